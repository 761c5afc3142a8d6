package com.wellebex.eclp.client.common;

import javax.servlet.http.HttpServletRequest;

/**
 * 为获取用户身份信息的MAC值
 * 
 * 
 */
public interface MacGenerator {
	/**
	 * 根据当前请求HttpServletRequest返回用户的MAC信息
	 * 
	 * @param request
	 *            HttpServletRequest 请求HttpServletRequest
	 * @return MAC信息
	 */
	String getMac(HttpServletRequest request);
}
