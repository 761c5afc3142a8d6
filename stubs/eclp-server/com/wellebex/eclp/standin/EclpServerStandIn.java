/*
 * Stand-in of the ECLP server, a sign-in and permission server that is not rebuilt here. It answers the
 * client's Hessian calls from eclp-server-data.properties, and its login page sets the eclpUserAgent
 * cookie. Members the client never calls throw UnsupportedOperationException.
 */
package com.wellebex.eclp.standin;

import com.wellebex.eclp.client.common.GenericUserAgent;
import com.wellebex.eclp.client.remote.client.RegisterResult;
import com.wellebex.eclp.client.remote.client.RemoteClientAutoRegisterService;
import com.wellebex.eclp.client.remote.client.RemotePermissionUpdateStatusService;
import com.wellebex.eclp.client.remote.client.RemoteSubsystemPermissionService;
import com.wellebex.eclp.client.remote.client.RemoteUserService;
import com.wellebex.eclp.client.remote.dto.OrgDTO;
import com.wellebex.eclp.client.remote.dto.ServerStatusDTO;
import com.wellebex.eclp.client.remote.dto.SubsystemPermissionSetDTO;
import com.wellebex.eclp.client.remote.dto.UserDTO;
import com.wellebex.eclp.client.remote.dto.UserResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.Resource;
import org.springframework.util.StringUtils;
import org.springframework.web.HttpRequestHandler;

public class EclpServerStandIn implements RemoteClientAutoRegisterService, RemotePermissionUpdateStatusService,
		RemoteSubsystemPermissionService, RemoteUserService, HttpRequestHandler {

	private static Log _log = LogFactory.getLog(EclpServerStandIn.class);

	private final Properties data = new Properties();

	// 数据载入时间, the update time every client acknowledges
	private long loadTime;

	// code@ip:port -> the update time that client acknowledged
	private final Map<String, Long> acknowledged = new ConcurrentHashMap<String, Long>();

	public void setData(Resource resource) throws IOException {
		try (Reader reader = new InputStreamReader(resource.getInputStream(), StandardCharsets.UTF_8)) {
			data.load(reader);
		}
		loadTime = System.currentTimeMillis();
	}

	// 客户端标识 code@ip:port, the key of acknowledged
	private static String client(String subsystemCode, String serverIP, String serverPort) {
		return subsystemCode + "@" + serverIP + ":" + serverPort;
	}

	// 逗号分隔的子系统代码, split as the client's monitor splits them
	private static String[] codes(String subsystemCodes) {
		return subsystemCodes.trim().split("\\s*,\\s*");
	}

	private String[] values(String key) {
		return StringUtils.commaDelimitedListToStringArray(data.getProperty(key, ""));
	}

	@Override
	public RegisterResult registerClient(String subsystemCode, String serverIP, String serverPort) {
		_log.info("client registered: " + subsystemCode + " at " + serverIP + ":" + serverPort);
		return new RegisterResult(true, new Date());
	}

	@Override
	public ServerStatusDTO getServerStatus(String subSystemCode, String serverIP, String serverPort) {
		boolean changed = false;
		for (String code : codes(subSystemCode)) {
			changed |= !Long.valueOf(loadTime).equals(acknowledged.get(client(code, serverIP, serverPort)));
		}
		return new ServerStatusDTO(changed, loadTime);
	}

	@Override
	public boolean updateServerStatusToCompeleted(String subSystemCode, String serverIP, String serverPort, Long datetime) {
		acknowledged.put(client(subSystemCode, serverIP, serverPort), datetime);
		return true;
	}

	@Override
	public SubsystemPermissionSetDTO getSubsystemPermissionSet(String subsystemCode) {
		Map<String, Map<Integer, Integer>> map = new HashMap<String, Map<Integer, Integer>>();
		for (String code : codes(subsystemCode)) {
			if (data.containsKey("permission." + code))
				map.put(code, permissionIndex(code));
		}
		SubsystemPermissionSetDTO dto = new SubsystemPermissionSetDTO();
		dto.setSubsystemPermissionMap(map);
		return dto;
	}

	// 权限ID -> 位置
	private Map<Integer, Integer> permissionIndex(String subsystemCode) {
		Map<Integer, Integer> index = new HashMap<Integer, Integer>();
		for (String item : values("permission." + subsystemCode)) {
			String[] idAndIndex = item.split(":");
			index.put(Integer.valueOf(idAndIndex[0]), Integer.valueOf(idAndIndex[1]));
		}
		return index;
	}

	@Override
	public BigInteger getUserPermissions(Long userId, String subSystemCode) {
		if (!data.containsKey("user." + userId))
			return null;
		Map<Integer, Integer> index = permissionIndex(subSystemCode);
		BigInteger permissions = BigInteger.ZERO;
		for (String id : values("user." + userId + "." + subSystemCode)) {
			permissions = permissions.setBit(index.get(Integer.valueOf(id)));
		}
		return permissions;
	}

	@Override
	public UserDTO getUserInfoByID(Long userId) {
		String[] user = values("user." + userId);
		return user.length == 0 ? null : new UserDTO(userId, user[0], user[1], Short.valueOf(user[2]), user[3]);
	}

	/**
	 * 登录页 /login?systemCode=...&amp;account=...: sets the eclpUserAgent cookie of that account.
	 */
	@Override
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String account = request.getParameter("account");
		for (String key : data.stringPropertyNames()) {
			String[] user = values(key);
			if (key.matches("user\\.\\d+") && user[0].equals(account)) {
				GenericUserAgent agent = new GenericUserAgent();
				agent.setId(Long.parseLong(key.substring("user.".length())));
				agent.setUserAccount(account);
				agent.setName(user[1]);
				agent.setCurrentSystemCode(request.getParameter("systemCode"));
				Cookie cookie = new Cookie("eclpUserAgent", agent.lieDown());
				cookie.setPath("/");
				response.addCookie(cookie);
				response.setContentType("text/plain;charset=UTF-8");
				response.getWriter().println("signed in: " + agent);
				return;
			}
		}
		response.sendError(HttpServletResponse.SC_FORBIDDEN, "unknown account: " + account);
	}

	@Override
	public RegisterResult unregisterClient(String subsystemCode, String serverIP, String serverPort) {
		throw new UnsupportedOperationException();
	}

	@Override
	public UserDTO getUserInfoByAccount(String account) {
		throw new UnsupportedOperationException();
	}

	@Override
	public UserResult getUserListBySubSystemCode(UserDTO userDTO) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Integer> getSubSystemPermissionListByUserId(Long userId, String subSystemCode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public OrgDTO getDeptInfoByUserId(Long userId) {
		throw new UnsupportedOperationException();
	}
}
