package com.wellebex.eclp.client.register;

/**
 * 客户端注册接口类
 * 
 * 相关功能说明：
 * 1、客户端启动时要第一时间向eclp server进行注册(注册包括:客户端服务器地址、端口,客户端所属子系统代码)
 * 2、注册服务接口采用hessian方式
 * 3、注册失败要重复注册,注册成功后要开始启动权限更新线程
 * 4、第一次未注册成功时要记录日志，注册成功后要记录成功日志
 *
 */
public interface RegisterService {

	/**
	 * 注册
	 */
	void register();
	

}
