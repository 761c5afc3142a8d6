/*
 * Polls a remote status service on a java.util.Timer and, when it reports a permission change,
 * fetches the permission set, stores each listed subsystem's map in MemData and reports completion
 * back to the server. start schedules the polling task, each tick calls updateCompeletedStatus to
 * send that report, and destroy cancels the timer. Both remote services must be injected before
 * start runs.
 */
package com.wellebex.eclp.client.monitor.impl;

import com.wellebex.eclp.client.common.MemData;
import com.wellebex.eclp.client.monitor.UpdateStatusMonitor;
import com.wellebex.eclp.client.remote.client.RemotePermissionUpdateStatusService;
import com.wellebex.eclp.client.remote.client.RemoteSubsystemPermissionService;
import com.wellebex.eclp.client.remote.dto.ServerStatusDTO;
import com.wellebex.eclp.client.remote.dto.SubsystemPermissionSetDTO;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;

public class UpdateStatusMonitorImpl implements UpdateStatusMonitor, DisposableBean {

	private static Log _log = LogFactory.getLog(UpdateStatusMonitorImpl.class);

	/**
	 * Polling period in ms, read only when start schedules the task, so changing it later affects
	 * only later start calls; 30000 means one poll every 30 seconds.
	 */
	private long queryInterval = 30000L; // 定期请求服务器更新状态的周期

	private RemotePermissionUpdateStatusService permissionUpdateStatusService;

	private RemoteSubsystemPermissionService permissionService;

	// 查询的timer, cancelled at destroy
	private Timer queryTimer;

	@Override
	public void start(final String subsystemCode, final String serverIP, final String serverPort) {

		_log.debug("setting timer ...");

		// Each start call schedules its own polling task on the one timer, so calling start twice
		// runs two polling loops; destroy stops them all.
		if (queryTimer == null)
			queryTimer = new Timer();

		TimerTask queryTask = new TimerTask() {

			@Override
			public void run() {

				_log.debug("begin query server status ...");

				try {

					// Each tick asks the server whether permissions changed for this client,
					// identified by subsystem code, IP and port.
					ServerStatusDTO statusDTO = permissionUpdateStatusService.getServerStatus(subsystemCode, serverIP, serverPort);

					if (statusDTO.getStatus()) {

						_log.info("permission is updated, start to get the newest permission information ...");

						// The whole, possibly comma-separated, code string goes out in one
						// request; the split into single codes happens below.
						SubsystemPermissionSetDTO permissionSetDTO = permissionService.getSubsystemPermissionSet(subsystemCode);
						// 子系统代码可用逗号分隔多个,逐个更新
						if (permissionSetDTO.getSubsystemPermissionMap() != null) {

							// Spaces around each comma are dropped with it.
							String[] subSystemArray = subsystemCode.trim().split("\\s*,\\s*");

							for (String sc : subSystemArray) {

								_log.info("get the [" + sc + "] permission information, updating ...");

								// For a code string "a, b" the loop looks up "a" and then "b"; a
								// code absent from the server's map yields null, and that null is
								// passed on to MemData.
								Map<Integer, Integer> permissionIndexMap = permissionSetDTO.getPermissionMapBySubsystemCode(sc);
								// 将权限信息放入共享数据池
								MemData.setPermissionSet(sc, permissionIndexMap);

								_log.info("update the client [" + sc + "] update status ...");

								// Completion is reported once per code, each time with the update
								// time taken from this tick's status reply.
								boolean feedbackSuccess = updateCompeletedStatus(sc, serverIP, serverPort, statusDTO.getPermissionUpdateTime());

								if (feedbackSuccess) {
									_log.info("feedback the client [" + sc + "] update permission status successfully ...");
								} else {
									_log.warn("feedback the client [" + sc + "] update permission status failed ...");
								}
							}

						}
					} else {
						_log.debug("permission is not updated ...");
					}

				} catch (Exception e) {
					// Every failure is caught and logged here, which keeps the timer thread alive,
					// because an exception escaping a TimerTask would cancel the whole Timer.
					_log.error("hessian can't connect server ...", e);
				}

			}
		};

		// The first poll runs after 2000 ms; later polls run queryInterval ms after the previous
		// one started, with fixed-delay timing.
		queryTimer.schedule(queryTask, 2000, queryInterval);
	}

	@Override
	public boolean updateCompeletedStatus(String subsystemCode, String serverIP, String serverPort, long datetime) {

		// The primitive update time is autoboxed to the Long that the remote service takes.
		return permissionUpdateStatusService.updateServerStatusToCompeleted(subsystemCode, serverIP, serverPort, datetime);
	}

	/**
	 * Spring calls this at shutdown: the polling stops.
	 */
	public void destroy() throws Exception {
		// The timer is null when start never ran; start must not run after destroy, since a
		// cancelled Timer rejects new tasks.
		if (queryTimer != null)
			queryTimer.cancel();
	}

	public long getQueryInterval() {
		return queryInterval;
	}

	public void setQueryInterval(long queryInterval) {
		this.queryInterval = queryInterval;
	}

	public RemotePermissionUpdateStatusService getPermissionUpdateStatusService() {
		return permissionUpdateStatusService;
	}

	public void setPermissionUpdateStatusService(RemotePermissionUpdateStatusService permissionUpdateStatusService) {
		this.permissionUpdateStatusService = permissionUpdateStatusService;
	}

	public RemoteSubsystemPermissionService getPermissionService() {
		return permissionService;
	}

	public void setPermissionService(RemoteSubsystemPermissionService permissionService) {
		this.permissionService = permissionService;
	}

}
