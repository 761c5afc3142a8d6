/*
 * Login-log data object with no fields beyond its serializable base.
 */
package com.wellebex.eclp.client.remote.dto;

/**
 * 登录日志
 */
public class LoginLogDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;
}
