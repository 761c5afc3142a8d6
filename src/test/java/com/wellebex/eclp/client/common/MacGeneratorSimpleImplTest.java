/*
 * Expects the simple MAC generator to give one character per request header it reads. A bare
 * request gives one character; adding Accept and Accept-Language gives three, and the first
 * character stays the same.
 */
package com.wellebex.eclp.client.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class MacGeneratorSimpleImplTest {

	@Test
	public void oneCharacterForEachHeaderPresent() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		MacGenerator generator = new MacGeneratorSimpleImpl();
		String hostOnly = generator.getMac(request);
		assertEquals(1, hostOnly.length());
		request.addHeader("Accept", "text/html");
		request.addHeader("Accept-Language", "zh-CN");
		String mac = generator.getMac(request);
		assertEquals(3, mac.length());
		assertEquals(hostOnly.charAt(0), mac.charAt(0));
	}
}
