/*
 * Registers this client with the remote server as soon as Spring has set its properties, then
 * starts the update-status monitor. afterPropertiesSet calls register; if the first attempt fails,
 * a timer runs RegisterTask every intervalTime ms until one doRegister succeeds, then cancels
 * itself and starts the monitor. subsystemCode, serverPort, registerService and monitor must be
 * injected before that, and the IP is looked up afresh on every attempt.
 */
package com.wellebex.eclp.client.register.impl;

import com.wellebex.eclp.client.monitor.UpdateStatusMonitor;
import com.wellebex.eclp.client.register.RegisterService;
import com.wellebex.eclp.client.remote.client.RegisterResult;
import com.wellebex.eclp.client.remote.client.RemoteClientAutoRegisterService;
import com.wellebex.eclp.client.util.ServerInfoHelper;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class RegisterServiceImpl implements RegisterService, InitializingBean, DisposableBean {

	private static Log _log = LogFactory.getLog(RegisterServiceImpl.class);

	private String subsystemCode;

	private String serverPort;

	/**
	 * Retry period in ms, read once when the retry timer is scheduled.
	 */
	private long intervalTime = 3000L;

	private RemoteClientAutoRegisterService registerService;

	private UpdateStatusMonitor monitor;

	// 注册重试的timer, cancelled at destroy
	private Timer registerTimer;

	public RegisterServiceImpl() {

	}

	public String getSubsystemCode() {
		return subsystemCode;
	}

	public void setSubsystemCode(String subsystemCode) {
		this.subsystemCode = subsystemCode;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public long getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}

	public void register() {
		_log.info("begin regiester the client server...");
		// This first attempt runs on the Spring initialization thread, so bean setup waits for the
		// remote call to return.
		RegisterResult result = doRegister();
		if (_log.isInfoEnabled())
			_log.info("eclp server return the result :" + result.getResult());
		if (result.getResult()) {
			queryPermissionUpdateStatus();
		} else {
			if (_log.isWarnEnabled())
				_log.warn("register the client server failed, waiting for next register request in " + intervalTime + "ms ...");
			// The timer is created only on failure, so after a first-try success destroy finds it
			// null.
			registerTimer = new Timer();
			// The first retry runs after intervalTime ms (default 3000), then every intervalTime ms.
			registerTimer.schedule(new RegisterTask(registerTimer), intervalTime, intervalTime);
		}
	}

	private RegisterResult doRegister() {
		String serverIP = ServerInfoHelper.getIPAddress();
		try {
			return registerService.registerClient(subsystemCode, serverIP, serverPort);
		} catch (Exception e) {
			_log.error("register client error, maybe the network is broken...", e);
			// An exception becomes a false result stamped with the current time, so callers only
			// test the boolean and retries keep going.
			return new RegisterResult(false, new Date());
		}
	}

	private void queryPermissionUpdateStatus() {
		_log.info("register the client server is sccessful... start the monitor...");
		monitor.start(subsystemCode, ServerInfoHelper.getIPAddress(), serverPort);
	}

	class RegisterTask extends TimerTask {

		/**
		 * The task keeps its timer so it can stop its own schedule; cancel prevents later runs
		 * while the current run goes on to start the monitor.
		 */
		private Timer parentTimer;

		public RegisterTask(Timer timer) {
			parentTimer = timer;
		}

		@Override
		public void run() {
			// Retries log nothing on a plain false result; only exceptions are logged, in
			// doRegister.
			RegisterResult result = doRegister();
			if (result.getResult()) {
				parentTimer.cancel();
				queryPermissionUpdateStatus();
			}
		}
	}

	public RemoteClientAutoRegisterService getRegisterService() {
		return registerService;
	}

	public void setRegisterService(RemoteClientAutoRegisterService registerService) {
		this.registerService = registerService;
	}

	public UpdateStatusMonitor getMonitor() {
		return monitor;
	}

	public void setMonitor(UpdateStatusMonitor monitor) {
		this.monitor = monitor;
	}

	public void afterPropertiesSet() throws Exception {
		// Registration starts the moment property injection ends, which is why every setter above
		// has to be configured.
		register();
	}

	/**
	 * Spring calls this at shutdown: the registration retries stop.
	 */
	public void destroy() throws Exception {
		if (registerTimer != null)
			registerTimer.cancel();
	}
}
