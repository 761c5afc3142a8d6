/*
 * Organization data object with no fields beyond its serializable base.
 */
package com.wellebex.eclp.client.remote.dto;

/**
 * 机构
 */
public class OrgDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;
}
