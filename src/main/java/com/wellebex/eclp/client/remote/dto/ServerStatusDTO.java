/*
 * Immutable answer to a status poll: whether permissions changed since the last acknowledgement,
 * and the update time to acknowledge next.
 */
package com.wellebex.eclp.client.remote.dto;

/**
 * 服务器权限更新状态
 */
public class ServerStatusDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	// 自客户端上次确认后权限是否有更新
	private boolean status;

	// 需要确认的权限更新时间
	private long permissionUpdateTime;

	public ServerStatusDTO(boolean status, long permissionUpdateTime) {
		this.status = status;
		this.permissionUpdateTime = permissionUpdateTime;
	}

	public boolean getStatus() {
		return status;
	}

	public long getPermissionUpdateTime() {
		return permissionUpdateTime;
	}
}
