/*
 * Serializable user record, filled once through its constructor. toMap renders it as property name
 * to text, turning the numeric id and userType into strings. Nulls are kept as null values, not
 * dropped.
 */
package com.wellebex.eclp.client.remote.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */
public class UserDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String account;

	private String name;

	private Short userType;

	private String lastLoginIp;

	public UserDTO(Long id, String account, String name, Short userType, String lastLoginIp) {
		this.id = id;
		this.account = account;
		this.name = name;
		this.userType = userType;
		this.lastLoginIp = lastLoginIp;
	}

	/**
	 * @return 属性名到属性值文本, null where unset
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id == null ? null : id.toString());
		map.put("account", account);
		map.put("name", name);
		// Short 2 becomes "2"; all five keys are present in every map.
		map.put("userType", userType == null ? null : userType.toString());
		map.put("lastLoginIp", lastLoginIp);
		return map;
	}
}
