/*
 * Remote calls the monitor uses: getServerStatus says whether this client's permissions changed,
 * and updateServerStatusToCompeleted acknowledges one update time.
 */
package com.wellebex.eclp.client.remote.client;

import com.wellebex.eclp.client.remote.dto.ServerStatusDTO;

/**
 * 系统间权限更新状态
 *
 */
public interface RemotePermissionUpdateStatusService {
	
	ServerStatusDTO getServerStatus(String subSystemCode, String serverIP, String serverPort);
	
	boolean updateServerStatusToCompeleted(String subSystemCode, String serverIP, String serverPort, Long datetime);
}
