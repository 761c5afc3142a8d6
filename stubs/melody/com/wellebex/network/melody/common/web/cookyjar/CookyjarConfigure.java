/*
 * Stand-in of the maker's common library (melody), which no registry serves: only what the client calls.
 */
package com.wellebex.network.melody.common.web.cookyjar;

import java.util.HashSet;
import java.util.Set;

public class CookyjarConfigure {

	private Set<CookieConfigure> cookieConfigures = new HashSet<CookieConfigure>();

	/**
	 * @return 该名称的cookie配置, null when none has it
	 */
	public CookieConfigure getConfByName(String name) {
		for (CookieConfigure conf : cookieConfigures) {
			if (conf.getName().equals(name))
				return conf;
		}
		return null;
	}

	public Set<CookieConfigure> getCookieConfigures() {
		return cookieConfigures;
	}

	public void setCookieConfigures(Set<CookieConfigure> cookieConfigures) {
		this.cookieConfigures = cookieConfigures;
	}
}
