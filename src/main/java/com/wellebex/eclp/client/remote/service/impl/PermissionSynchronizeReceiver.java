/*
 * Accepts a permission-update signal, logs when it arrived, and stores the signalled time in
 * MemData only when that time is positive.
 */
package com.wellebex.eclp.client.remote.service.impl;

import com.wellebex.eclp.client.common.MemData;
import com.wellebex.eclp.client.remote.service.PermissionSynchronize;
import com.wellebex.network.melody.common.util.DateUtil;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PermissionSynchronizeReceiver implements PermissionSynchronize {

	private static Log log = LogFactory.getLog(PermissionSynchronizeReceiver.class);

	@Override
	public boolean notifyPermissionUpdated(long notifyTime) {
		log.debug("Get notifyPermissionUpdated signal at " + DateUtil.getTimeNow(new Date()));
		// A zero or negative notifyTime leaves the stored time unchanged and returns false, so the
		// caller knows the signal was not applied.
		if (notifyTime > 0) {
        	MemData.setPermissionUpdateTime(notifyTime);
        	return true;
        } else
        	return false;
	}
}
