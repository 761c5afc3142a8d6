package com.wellebex.eclp.client.remote.client;

import com.wellebex.eclp.client.remote.dto.SubsystemPermissionSetDTO;

/**
 * 子系统权限服务
 *
 */
public interface RemoteSubsystemPermissionService {

	/**
	 * 获得子系统权限信息
	 * @param subsystemCode 子系统代码
	 */
	SubsystemPermissionSetDTO getSubsystemPermissionSet(String subsystemCode);
}
