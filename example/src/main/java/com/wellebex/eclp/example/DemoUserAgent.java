package com.wellebex.eclp.example;

import com.wellebex.eclp.client.common.GenericUserAgent;

/**
 * 本应用的用户身份 (cookie demoUserAgent), with the extended properties the filter sets
 */
public class DemoUserAgent extends GenericUserAgent {

	@Override
	public String toString() {
		return super.toString() + " lastLoginIp=<" + lastLoginIp + "> userType=<" + userType + ">";
	}
}
