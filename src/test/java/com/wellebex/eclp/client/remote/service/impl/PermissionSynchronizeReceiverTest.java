/*
 * Expects a positive update time to be stored in MemData with a true result. Zero returns false
 * and leaves the stored 1000 in place.
 */
package com.wellebex.eclp.client.remote.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.eclp.client.common.MemData;

import org.junit.Test;

public class PermissionSynchronizeReceiverTest {

	@Test
	public void storesOnlyPositiveNoticeTimes() {
		PermissionSynchronizeReceiver receiver = new PermissionSynchronizeReceiver();
		assertTrue(receiver.notifyPermissionUpdated(1000L));
		assertEquals(1000L, MemData.getPermissionUpdateTime());
		assertFalse(receiver.notifyPermissionUpdated(0L));
		assertEquals(1000L, MemData.getPermissionUpdateTime());
	}
}
