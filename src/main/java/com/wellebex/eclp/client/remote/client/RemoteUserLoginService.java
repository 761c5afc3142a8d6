/*
 * Remote login by account and password, returning the user's details.
 */
package com.wellebex.eclp.client.remote.client;

import com.wellebex.eclp.client.remote.dto.UserDTO;

public interface RemoteUserLoginService {
	
	UserDTO login(String account, String password);	
}
