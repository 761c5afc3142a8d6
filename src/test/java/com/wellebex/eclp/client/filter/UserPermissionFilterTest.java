/*
 * Runs UserPermissionFilter on mock requests carrying an eclpUserAgent cookie. The remote user
 * service is a dynamic proxy that counts permission lookups and answers fixed user details. Each
 * test follows one route: redirect to login, creation of the application agent, or a refetch once
 * MemData's update time moves. setUp rewrites the static DEMO index before every test.
 */
package com.wellebex.eclp.client.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.eclp.client.common.GenericUserAgent;
import com.wellebex.eclp.client.common.MemData;
import com.wellebex.eclp.client.common.UserAgentProxy;
import com.wellebex.eclp.client.remote.client.RemoteUserService;
import com.wellebex.eclp.client.remote.dto.UserDTO;
import com.wellebex.network.melody.common.web.cookyjar.CookieConfigure;
import com.wellebex.network.melody.common.web.cookyjar.Cookyjar;
import com.wellebex.network.melody.common.web.cookyjar.CookyjarConfigure;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class UserPermissionFilterTest {

	/**
	 * 应用自己的useragent
	 */
	public static class AppAgent extends GenericUserAgent {
	}

	/**
	 * Shared by the agent proxy, through the Spring context, and by every Cookyjar the helper
	 * builds, so both see the same two cookie names.
	 */
	private final CookyjarConfigure configure = new CookyjarConfigure();

	private final UserPermissionFilter filter = new UserPermissionFilter();

	// 服务器返回的权限, and how often it was asked
	private BigInteger permissions;

	private int permissionCalls;

	private MockHttpServletRequest request;

	private MockHttpServletResponse response;

	private Cookyjar cookyjar;

	private MockFilterChain chain;

	@Before
	public void setUp() throws Exception {
		Map<Integer, Integer> index = new HashMap<Integer, Integer>();
		index.put(1001, 0);
		index.put(1002, 1);
		// Position 32 lies just past the low 32 bits, which the expiry test relies on.
		index.put(1003, 32);
		MemData.setPermissionSet("DEMO", index);
		configure.setCookieConfigures(new HashSet<CookieConfigure>());
		addCookie("eclpUserAgent", GenericUserAgent.class);
		addCookie("appUserAgent", AppAgent.class);
		// Spring refuses bean lookups on a context that was never refreshed, so refresh comes
		// before the proxy receives it.
		StaticApplicationContext context = new StaticApplicationContext();
		context.getBeanFactory().registerSingleton("cookyjarConfigure", configure);
		context.refresh();
		UserAgentProxy agentProxy = new UserAgentProxy();
		agentProxy.setApplicationContext(context);

		filter.setCurrentSystemCode("DEMO");
		filter.setPlantformLoginUrl("/login");
		filter.setAgentName("appUserAgent");
		filter.setAgentProxy(agentProxy);
		// Any method other than getUserPermissions is answered as a user lookup: a UserDTO whose
		// id is the first argument, with account zhang and IP 127.0.0.1.
		filter.setRemoteUserService((RemoteUserService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { RemoteUserService.class }, (proxy, method, args) -> {
					if (method.getName().equals("getUserPermissions")) {
						permissionCalls++;
						return permissions;
					}
					return new UserDTO((Long) args[0], "zhang", "张三", (short) 2, "127.0.0.1");
				}));
		Map<String, String> extendProperty = new HashMap<String, String>();
		extendProperty.put("lastLoginIp", "lastLoginIp");
		extendProperty.put("userType", "userType:Short");
		filter.setExtendProperty(extendProperty);
		filter.afterPropertiesSet();
	}

	private void addCookie(String name, Class<?> selfDependenceClass) {
		CookieConfigure conf = new CookieConfigure();
		conf.setName(name);
		conf.setSelfDependenceClass(selfDependenceClass);
		configure.getCookieConfigures().add(conf);
	}

	/**
	 * Runs the filter on a request that carries these cookies, through a cookyjar when withCookyjar.
	 */
	private void filter(boolean withCookyjar, Cookie... cookies) throws Exception {
		request = new MockHttpServletRequest();
		request.setCookies(cookies);
		response = new MockHttpServletResponse();
		// The jar is built even when not attached to the request, so tests can read afterwards
		// what the filter stored in it.
		cookyjar = new Cookyjar(configure, request, response);
		if (withCookyjar)
			request.setAttribute("cookyjar", cookyjar);
		// A fresh chain per run: its getRequest stays null unless the filter passed the request
		// on.
		chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
	}

	/**
	 * The eclpUserAgent cookie of user 7, signed in to the given subsystem, carrying no
	 * permissions.
	 */
	private Cookie signedIn(String systemCode) {
		GenericUserAgent agent = new GenericUserAgent();
		agent.setId(7);
		agent.setName("张三");
		agent.setUserAccount("zhang");
		agent.setCurrentSystemCode(systemCode);
		return new Cookie("eclpUserAgent", agent.lieDown());
	}

	@Test
	public void redirectsToTheLoginWithoutCookyjarOrUserAgent() throws Exception {
		// 服务器没有这个用户的权限: the login of the user's subsystem
		filter(true, signedIn("OA"));
		// JUnit makes a new instance per test, so permissions is still null here, and null is the
		// server's answer.
		assertEquals("/login?systemCode=OA", response.getRedirectedUrl());
		// a request without user agent gets the filter's own code, not the last user's
		filter(false, signedIn("DEMO"));
		assertEquals("/login?systemCode=DEMO", response.getRedirectedUrl());
		filter(true);
		assertEquals("/login?systemCode=DEMO", response.getRedirectedUrl());
		assertNull(chain.getRequest());
	}

	@Test
	public void createsTheApplicationAgentWithPermissionsAndExtendedProperties() throws Exception {
		// Bit 0 is set, which the index maps to id 1001, so only 1001 is granted.
		permissions = BigInteger.valueOf(1);
		filter(true, signedIn("DEMO"));
		assertNotNull(chain.getRequest());
		AppAgent agent = (AppAgent) request.getAttribute("appUserAgent");
		assertEquals(7, agent.getId());
		assertEquals("zhang", agent.getUserAccount());
		assertEquals("127.0.0.1", agent.getLastLoginIp());
		assertEquals(Short.valueOf((short) 2), agent.getUserType());
		assertTrue(agent.havePermission(1001));
		assertFalse(agent.havePermission(1002));
		assertEquals(agent, cookyjar.getObject("appUserAgent"));
		assertEquals(2, response.getCookies().length);
	}

	@Test
	public void fetchesPermissionsAgainOnceExpired() throws Exception {
		// Shifting 1 left by 32 sets only position 32, which is id 1003.
		permissions = BigInteger.ONE.shiftLeft(32);
		filter(true, signedIn("DEMO"));
		// These are the cookies the first run wrote. On replay the filter is expected to reuse the
		// permissions they carry, so the server is asked only once.
		Cookie[] cookies = response.getCookies();
		filter(true, cookies);
		assertEquals(1, permissionCalls);
		assertTrue(((AppAgent) cookyjar.getObject("appUserAgent")).havePermission(1003));

		// Moving the update time to now should make the stored permissions stale and force a
		// second lookup.
		MemData.setPermissionUpdateTime(System.currentTimeMillis());
		// low 32 bits all set, which is not the -1 of "unchanged"
		permissions = BigInteger.valueOf(0xFFFFFFFFL);
		// 0xFFFFFFFF sets positions 0 to 31, so 1002 (position 1) is granted and 1003 (position
		// 32) is not.
		filter(true, cookies);
		assertEquals(2, permissionCalls);
		AppAgent agent = (AppAgent) cookyjar.getObject("appUserAgent");
		assertTrue(agent.havePermission(1002));
		assertFalse(agent.havePermission(1003));
		assertNotNull(chain.getRequest());

		// The replayed cookies are still older than the update time, so the filter asks again and
		// redirects on null.
		permissions = null;
		filter(true, cookies);
		assertEquals("/login?systemCode=DEMO", response.getRedirectedUrl());
	}
}
