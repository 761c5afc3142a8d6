/*
 * Resolves cookie settings for a subsystem through Spring. Spring must call
 * `setApplicationContext` before any lookup, because each call fetches the "cookyjarConfigure"
 * bean from that context. The configuration returned is the one that bean gives for the subsystem
 * name.
 */
package com.wellebex.eclp.client.common;

import com.wellebex.network.melody.common.web.cookyjar.CookieConfigure;
import com.wellebex.network.melody.common.web.cookyjar.CookyjarConfigure;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class UserAgentProxy implements ApplicationContextAware {

	private ApplicationContext applicationContext;
	
	/**
	 * 根据Sub-System名称（subSystem），获得相应的CookieConfigure
	 * 
	 * @param subSystem  子系统的名称
	 * @param target 相应请求的Request
	 * @return CookieConfigure
	 * @see com.wellebex.network.melody.common.web.cookyjar.CookieConfigure
	 */
	public CookieConfigure getCookieConfigureByName(String subSystem, HttpServletRequest target) {
		//得到cookyjarconf对象
		CookyjarConfigure cookyjarConfigure = applicationContext.getBean("cookyjarConfigure", CookyjarConfigure.class);
		//根据名称得到对应cookie的conf
		return cookyjarConfigure.getConfByName(subSystem);
	}
	
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
