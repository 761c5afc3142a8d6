/*
 * Result of a client register or unregister call: a success flag and a time. RegisterServiceImpl
 * also builds one locally, with false and the current time, when the remote call throws.
 */
package com.wellebex.eclp.client.remote.client;

import com.wellebex.eclp.client.remote.dto.BaseDTO;

import java.util.Date;

/**
 * 客户端注册或注销响应结果
 *
 */
public class RegisterResult extends BaseDTO{

	
	private static final long serialVersionUID = 2170137446492963559L;
	
	private boolean result;
	
	private Date registerTime;

	
	public RegisterResult(boolean result, Date registerTime) {
		this.result = result;
		this.registerTime = registerTime;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public Date getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(Date registerTime) {
		this.registerTime = registerTime;
	}
	
}
