/*
 * Checks that GenericUserAgent grants permissions through the subsystem index in MemData, and that
 * lieDown text rises into an equal agent. The first test writes MemData's static index for DEMO,
 * which is global state.
 */
package com.wellebex.eclp.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GenericUserAgentTest {

	@Test
	public void permissionsFollowTheSubsystemIndex() {
		Map<Integer, Integer> index = new HashMap<Integer, Integer>();
		index.put(1001, 0);
		index.put(1002, 5);
		MemData.setPermissionSet("DEMO", index);
		GenericUserAgent agent = new GenericUserAgent();
		agent.setCurrentSystemCode("DEMO");
		// Id 1002 sits at position 5, giving 2^5 = 32. Id 9999 is not in the index, so it is
		// refused and adds no bit.
		assertTrue(agent.setPermission(1002));
		assertFalse(agent.setPermission(9999));
		assertEquals(BigInteger.valueOf(32), agent.getPermissions());
		assertTrue(agent.havePermission(1002));
		assertFalse(agent.havePermission(1001));
		assertFalse(agent.havePermission(9999));
		// With a system code that has no index, even the set bit is expected not to grant 1002.
		agent.setCurrentSystemCode("NONE");
		assertFalse(agent.havePermission(1002));
	}

	@Test
	public void liesDownAndRisesUp() {
		GenericUserAgent agent = new GenericUserAgent();
		agent.setId(7);
		// The name holds Chinese, a vertical bar and an apostrophe, and the IP is empty, so the
		// round trip must keep such text intact.
		agent.setName("张三 | O'Brien");
		agent.setUserAccount("zhang");
		agent.setCurrentSystemCode("DEMO");
		agent.setPermissions(new BigInteger("123456789012345678901234567890"));
		agent.setSubsystemPermission(BigInteger.valueOf(5), "DEMO");
		agent.setSubsystemPermission(BigInteger.valueOf(2), "OA");
		agent.setEclpLastLoginTime(1234L);
		agent.setUserType((short) 2);
		agent.setLastLoginIp("");
		agent.setSuperUser(true);
		GenericUserAgent risen = (GenericUserAgent) new GenericUserAgent().riseUp(agent.lieDown());
		assertEquals(agent.toString(), risen.toString());
		assertEquals(agent.getPermissionsMap(), risen.getPermissionsMap());
		assertEquals(Long.valueOf(1234L), risen.getEclpLastLoginTime());
		assertEquals(Short.valueOf((short) 2), risen.getUserType());
		assertEquals("", risen.getLastLoginIp());
		assertTrue(risen.isSuperUser());

		// An agent with nothing set is expected to rise with id -1, a null userType and no
		// subsystem permissions.
		GenericUserAgent empty = (GenericUserAgent) new GenericUserAgent().riseUp(new GenericUserAgent().lieDown());
		assertEquals(-1, empty.getId());
		assertNull(empty.getUserType());
		assertTrue(empty.getPermissionsMap().isEmpty());
	}
}
