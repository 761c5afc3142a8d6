/*
 * Contract for telling a client when permissions were last updated.
 */
package com.wellebex.eclp.client.remote.service;

public interface PermissionSynchronize {

	public boolean notifyPermissionUpdated(long notifyTime);
}
