/*
 * Checks that afterPropertiesSet registers with the server and starts the monitor with the whole
 * code list, this host's IP and the port. A throwing registration is retried after the interval,
 * and destroy stops further retries. The fake register service throws on its first failures calls;
 * the fake monitor records starts and releases the latch.
 */
package com.wellebex.eclp.client.register.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.eclp.client.monitor.UpdateStatusMonitor;
import com.wellebex.eclp.client.remote.client.RegisterResult;
import com.wellebex.eclp.client.remote.client.RemoteClientAutoRegisterService;
import com.wellebex.eclp.client.util.ServerInfoHelper;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class RegisterServiceImplTest {

	private final List<String> starts = new CopyOnWriteArrayList<String>();

	private final CountDownLatch started = new CountDownLatch(1);

	private final AtomicInteger calls = new AtomicInteger();

	/**
	 * 注册服务: the first failures calls throw, then each answers true
	 */
	private RegisterServiceImpl registerService(final int failures) {
		RegisterServiceImpl service = new RegisterServiceImpl();
		service.setSubsystemCode("DEMO,OA");
		service.setServerPort("8080");
		// The retry test treats this as milliseconds, expecting at least 300 ms before the monitor
		// starts.
		service.setIntervalTime(300);
		service.setRegisterService(new RemoteClientAutoRegisterService() {
			public RegisterResult registerClient(String subsystemCode, String serverIP, String serverPort) {
				// incrementAndGet counts from 1, so with failures 1 only the first call throws.
				if (calls.incrementAndGet() <= failures)
					throw new IllegalStateException("server is starting");
				return new RegisterResult(true, new Date());
			}

			public RegisterResult unregisterClient(String subsystemCode, String serverIP, String serverPort) {
				throw new UnsupportedOperationException();
			}
		});
		service.setMonitor(new UpdateStatusMonitor() {
			public void start(String subsystemCode, String serverIP, String serverPort) {
				starts.add(subsystemCode + "@" + serverIP + ":" + serverPort);
				started.countDown();
			}

			public boolean updateCompeletedStatus(String subsystemCode, String serverIP, String serverPort, long time) {
				throw new UnsupportedOperationException();
			}
		});
		return service;
	}

	@Test
	public void registeredClientStartsTheMonitor() throws Exception {
		registerService(0).afterPropertiesSet();
		// With no failure, the monitor starts before afterPropertiesSet returns, once, with
		// "DEMO,OA" unsplit.
		assertEquals(Collections.singletonList("DEMO,OA@" + ServerInfoHelper.getIPAddress() + ":8080"), starts);
	}

	@Test
	public void failedRegistrationIsRetriedAfterTheInterval() throws Exception {
		long begin = System.currentTimeMillis();
		registerService(1).afterPropertiesSet();
		// A failed first attempt must not start the monitor, and the retry must not block
		// afterPropertiesSet.
		assertTrue(starts.isEmpty());
		assertTrue(started.await(5, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - begin >= 300);
		// After more intervals pass, the counts show that success ended the retries: one start and
		// two calls.
		Thread.sleep(700);
		assertEquals(1, starts.size());
		assertEquals(2, calls.get());
	}

	@Test
	public void destroyStopsTheRetries() throws Exception {
		// With Integer.MAX_VALUE failures every call throws, so one call afterwards means destroy
		// stopped all retries.
		RegisterServiceImpl service = registerService(Integer.MAX_VALUE);
		service.afterPropertiesSet();
		service.destroy();
		Thread.sleep(700);
		assertEquals(1, calls.get());
	}
}
