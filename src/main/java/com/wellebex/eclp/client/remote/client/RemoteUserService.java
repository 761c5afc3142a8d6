/*
 * Remote queries for user data: lookups by id or account, a subsystem's user list for a given
 * UserDTO, a user's department, and the user's permissions in a subsystem as a BigInteger or an
 * integer list.
 */
package com.wellebex.eclp.client.remote.client;

import com.wellebex.eclp.client.remote.dto.OrgDTO;
import com.wellebex.eclp.client.remote.dto.UserDTO;
import com.wellebex.eclp.client.remote.dto.UserResult;

import java.math.BigInteger;
import java.util.List;

public interface RemoteUserService {
	
	UserDTO getUserInfoByID(Long userId);
	
	BigInteger getUserPermissions(Long userId, String subSystemCode);
	
	UserDTO getUserInfoByAccount(String account);
	
	UserResult getUserListBySubSystemCode(UserDTO userDTO);
	
	List<Integer> getSubSystemPermissionListByUserId(Long userId, String subSystemCode);
	
	public OrgDTO getDeptInfoByUserId(Long userId);
	
}
