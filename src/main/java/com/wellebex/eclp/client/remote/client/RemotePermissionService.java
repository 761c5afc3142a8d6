/*
 * Remote lookup of a user's permission list, as integers, within one subsystem.
 */
package com.wellebex.eclp.client.remote.client;

import java.util.List;

/**
 * 用于权限数据请求
 */
public interface RemotePermissionService {

	List<Integer> getSubSystemPermissionListByUserId(Long userId,String subSystemCode);
	
}
