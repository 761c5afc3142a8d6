package com.wellebex.eclp.client.remote.client;

/**
 * Registration calls made by the client; the same three values identify a client for both register
 * and unregister.
 */
public interface RemoteClientAutoRegisterService {

	/**
	 * 注册客户端
	 * @param subsystemCode 客户端所属子系统代码
	 * @param serverIP 客户端ip
	 * @param serverPort 客户端服务端口
	 */
	RegisterResult registerClient(String subsystemCode, String serverIP, String serverPort);
	
	/**
	 * 注销客户端
	 * @param subsystemCode 客户端所属子系统代码
	 * @param serverIP 客户端ip
	 * @param serverPort 客户端服务端口
	 */
	RegisterResult unregisterClient(String subsystemCode, String serverIP, String serverPort);
}
