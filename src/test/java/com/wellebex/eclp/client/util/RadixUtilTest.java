/*
 * Base 36: 35 is "z", "zz" is 35 × 36 + 35 = 1295, and "!" throws NumberFormatException.
 */
package com.wellebex.eclp.client.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RadixUtilTest {

	@Test
	public void convertsToAndFromBase36() {
		assertEquals("z", RadixUtil.to36Radix(35));
		assertEquals(1295, RadixUtil.from36Radix("zz"));
	}

	@Test(expected = NumberFormatException.class)
	public void refusesBadDigits() {
		RadixUtil.from36Radix("z!");
	}
}
