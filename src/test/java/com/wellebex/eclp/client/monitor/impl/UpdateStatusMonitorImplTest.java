/*
 * Drives UpdateStatusMonitorImpl against in-memory fakes of the status and permission services,
 * watching its background work through shared lists and latches. On a changed status it is
 * expected to load each code's index into MemData and acknowledge each code with time 42. On an
 * unchanged status it fetches and acknowledges nothing.
 */
package com.wellebex.eclp.client.monitor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.eclp.client.common.MemData;
import com.wellebex.eclp.client.remote.client.RemotePermissionUpdateStatusService;
import com.wellebex.eclp.client.remote.dto.ServerStatusDTO;
import com.wellebex.eclp.client.remote.dto.SubsystemPermissionSetDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UpdateStatusMonitorImplTest {

	/**
	 * Thread-safe lists, since the fakes are called off the test thread while the test reads them.
	 */
	private final List<String> acknowledged = new CopyOnWriteArrayList<String>();

	private final List<String> fetched = new CopyOnWriteArrayList<String>();

	/**
	 * A monitor whose server answers status changed, and whose polls count down polled.
	 */
	private UpdateStatusMonitorImpl monitor(final boolean changed, final CountDownLatch polled, long queryInterval) {
		UpdateStatusMonitorImpl monitor = new UpdateStatusMonitorImpl();
		monitor.setQueryInterval(queryInterval);
		monitor.setPermissionUpdateStatusService(new RemotePermissionUpdateStatusService() {
			public ServerStatusDTO getServerStatus(String subSystemCode, String serverIP, String serverPort) {
				polled.countDown();
				return new ServerStatusDTO(changed, 42L);
			}

			public boolean updateServerStatusToCompeleted(String subSystemCode, String serverIP, String serverPort, Long datetime) {
				acknowledged.add(subSystemCode + "@" + serverIP + ":" + serverPort + "=" + datetime);
				return true;
			}
		});
		// Returns both the DEMO and OA indexes whatever code it is asked for, recording each
		// request.
		monitor.setPermissionService(subsystemCode -> {
			fetched.add(subsystemCode);
			Map<String, Map<Integer, Integer>> map = new HashMap<String, Map<Integer, Integer>>();
			map.put("DEMO", Collections.singletonMap(1001, 0));
			map.put("OA", Collections.singletonMap(2001, 1));
			SubsystemPermissionSetDTO dto = new SubsystemPermissionSetDTO();
			dto.setSubsystemPermissionMap(map);
			return dto;
		});
		return monitor;
	}

	@Test
	public void changedStatusLoadsAndAcknowledgesEachCode() throws Exception {
		// An hour-long interval leaves room for only the first poll within the test.
		monitor(true, new CountDownLatch(1), 3600000L).start("DEMO,OA", "127.0.0.1", "8080");
		// Waits up to 100 × 50 ms = 5 s for both acknowledgements.
		for (int i = 0; i < 100 && acknowledged.size() < 2; i++)
			Thread.sleep(50);
		assertEquals(Collections.singletonMap(1001, 0), MemData.getPermissionSet("DEMO"));
		assertEquals(Collections.singletonMap(2001, 1), MemData.getPermissionSet("OA"));
		// One acknowledgement per code, in the order DEMO then OA, each carrying the status's 42.
		assertEquals(Arrays.asList("DEMO@127.0.0.1:8080=42", "OA@127.0.0.1:8080=42"), acknowledged);
	}

	@Test
	public void unchangedStatusFetchesNothing() throws Exception {
		CountDownLatch polled = new CountDownLatch(2);
		// A 100 ms interval and a latch of two show that at least two polls ran, yet nothing was
		// fetched.
		monitor(false, polled, 100L).start("DEMO", "127.0.0.1", "8080");
		assertTrue(polled.await(5, TimeUnit.SECONDS));
		assertTrue(fetched.isEmpty());
		assertTrue(acknowledged.isEmpty());
	}
}
