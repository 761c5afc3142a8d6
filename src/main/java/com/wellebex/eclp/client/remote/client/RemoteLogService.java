/*
 * Remote calls that record a login log or a subsystem's work log, each returning a boolean.
 */
package com.wellebex.eclp.client.remote.client;

import com.wellebex.eclp.client.remote.dto.LoginLogDTO;
import com.wellebex.eclp.client.remote.dto.WorkLogDTO;

public interface RemoteLogService {

	boolean writeLoginLog(LoginLogDTO loginLog);

	boolean writeWorkLog(WorkLogDTO workLog,String subsystemCode);

}
