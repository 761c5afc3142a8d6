/*
 * Stand-in of the maker's common library (melody), which no registry serves: only what the client calls.
 */
package com.wellebex.network.melody.common.web.cookyjar;

/**
 * One cookie: its name and the SelfDependence class its value rises into.
 */
public class CookieConfigure {

	private String name;

	private Class<?> selfDependenceClass;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Class<?> getSelfDependenceClass() {
		return selfDependenceClass;
	}

	public void setSelfDependenceClass(Class<?> selfDependenceClass) {
		this.selfDependenceClass = selfDependenceClass;
	}
}
