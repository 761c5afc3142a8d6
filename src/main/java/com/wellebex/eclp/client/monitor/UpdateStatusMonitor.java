package com.wellebex.eclp.client.monitor;

/**
 * Polls for permission changes and acknowledges them; subsystemCode may list several codes
 * separated by commas.
 */
public interface UpdateStatusMonitor {

	/**
	 * 启动事件监视线程
	 * @param subsystemCode 子系统代码
	 * @param serverIP 客户端ip
	 * @param serverPort 客户端端口
	 */
	void start(String subsystemCode, String serverIP, String serverPort);
	
	/**
	 * 更新完成状态
	 * @param subsystemCode 子系统代码
	 * @param serverIP 客户端ip
	 * @param serverPort 客户端端口
	 * @param permissionUpdateTime 权限更新时间
	 */
	boolean updateCompeletedStatus(String subsystemCode, String serverIP, String serverPort, long permissionUpdateTime);

}
