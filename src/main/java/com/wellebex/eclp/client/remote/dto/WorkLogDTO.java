/*
 * Work-log data object with no fields beyond its serializable base.
 */
package com.wellebex.eclp.client.remote.dto;

/**
 * 工作日志
 */
public class WorkLogDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;
}
