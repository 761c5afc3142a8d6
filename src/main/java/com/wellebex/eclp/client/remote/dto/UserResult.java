/*
 * User query result with no fields beyond its serializable base.
 */
package com.wellebex.eclp.client.remote.dto;

/**
 * 用户查询结果
 */
public class UserResult extends BaseDTO {

	private static final long serialVersionUID = 1L;
}
