/*
 * Builds a short fingerprint of a request from the remote host and the Accept, User-Agent,
 * Accept-Encoding and Accept-Language headers. Each value that is present is hashed with the MD5
 * digest, and only the first character of the hash is kept. That gives up to five characters; a
 * missing value adds nothing, so the length varies.
 */
package com.wellebex.eclp.client.common;

import com.wellebex.network.melody.common.util.StringUtil;
import com.wellebex.network.melody.common.util.digest.MessageDigest;
import com.wellebex.network.melody.common.util.digest.impl.MD5MessageDigestImpl;

import javax.servlet.http.HttpServletRequest;

public class MacGeneratorSimpleImpl implements MacGenerator {

	/**
	 * 返回用户的MAC信息
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @return MAC信息
	 */
	@Override
	public String getMac(HttpServletRequest request) {
		String host = request.getRemoteHost();
		String accept = request.getHeader("Accept");
		String acceptLanguage = request.getHeader("Accept-Language");
		String acceptEncoding = request.getHeader("Accept-Encoding");
		String userAgent = request.getHeader("User-Agent");
		MessageDigest digest = new MD5MessageDigestImpl();
		StringBuffer mac = new StringBuffer();
		// The append order (host, Accept, User-Agent, Accept-Encoding, Accept-Language) differs
		// from the order the values are read in. Changing it changes every fingerprint.
		if (StringUtil.isNotEmpty(host)) {
			host = digest.digest(host);
			mac.append(host.charAt(0));
		}
		
		if (StringUtil.isNotEmpty(accept)) {
			accept = digest.digest(accept);
			mac.append(accept.charAt(0));
		}
		
		if (StringUtil.isNotEmpty(userAgent)) {
			userAgent = digest.digest(userAgent);
			mac.append(userAgent.charAt(0));
		}
		if (StringUtil.isNotEmpty(acceptEncoding)) {
			acceptEncoding = digest.digest(acceptEncoding);
			mac.append(acceptEncoding.charAt(0));
		}
		if (StringUtil.isNotEmpty(acceptLanguage)) {
			acceptLanguage = digest.digest(acceptLanguage);
			mac.append(acceptLanguage.charAt(0));
		}
		return mac.toString();
	}
}
