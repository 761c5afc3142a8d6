/*
 * Stand-in of the maker's common library (melody), which no registry serves: only what the client calls.
 */
package com.wellebex.network.melody.common.web.cookyjar;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeanUtils;

/**
 * The request's cookie objects: each configured cookie rises into its class, and set writes one back.
 */
public class Cookyjar {

	private final Map<String, SelfDependence> objects = new HashMap<String, SelfDependence>();

	private final CookyjarConfigure configure;

	private final HttpServletResponse response;

	public Cookyjar(CookyjarConfigure configure, HttpServletRequest request, HttpServletResponse response) {
		this.configure = configure;
		this.response = response;
		if (request.getCookies() == null)
			return;
		for (Cookie cookie : request.getCookies()) {
			CookieConfigure conf = configure.getConfByName(cookie.getName());
			if (conf != null) {
				SelfDependence object = (SelfDependence) BeanUtils.instantiateClass(conf.getSelfDependenceClass());
				objects.put(conf.getName(), object.riseUp(cookie.getValue()));
			}
		}
	}

	public SelfDependence getObject(String name) {
		return objects.get(name);
	}

	/**
	 * 保存对象并写入其cookie: the cookie whose configure names the object's class
	 */
	public void set(SelfDependence object) {
		for (CookieConfigure conf : configure.getCookieConfigures()) {
			if (conf.getSelfDependenceClass() == object.getClass()) {
				objects.put(conf.getName(), object);
				Cookie cookie = new Cookie(conf.getName(), object.lieDown());
				cookie.setPath("/");
				response.addCookie(cookie);
			}
		}
	}
}
