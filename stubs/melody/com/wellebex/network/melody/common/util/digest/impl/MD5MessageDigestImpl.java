/*
 * Stand-in of the maker's common library (melody), which no registry serves: only what the client calls.
 */
package com.wellebex.network.melody.common.util.digest.impl;

import com.wellebex.network.melody.common.util.digest.MessageDigest;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class MD5MessageDigestImpl implements MessageDigest {

	@Override
	public String digest(String text) {
		return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
	}
}
