/*
 * Stand-in of the maker's common library (melody), which no registry serves: only what the client calls.
 */
package com.wellebex.network.melody.common.web.cookyjar;

/**
 * An object that writes itself into one cookie value and reads itself back.
 */
public interface SelfDependence {

	String lieDown();

	SelfDependence riseUp(String value);
}
