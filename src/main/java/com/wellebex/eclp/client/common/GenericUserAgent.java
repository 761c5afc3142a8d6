/*
 * Holds a logged-in user's identity and permission bits, and turns them into a delimited string
 * and back. Permission checks read the shared MemData table, which maps each action id of a
 * subsystem to a bit position, and then test that bit in the single `permissions` number. So
 * `havePermission` and `setPermission` work on whatever `currentSystemCode` is set to, and they
 * rely on MemData having been filled for it. `lieDown` writes the fields in a fixed slot order
 * through SelfUtil, and `riseUp` reads them back by the same indexes, so the two must change
 * together.
 */
package com.wellebex.eclp.client.common;

import com.wellebex.network.melody.common.util.StringUtil;
import com.wellebex.network.melody.common.web.cookyjar.SelfDependence;
import com.wellebex.network.melody.common.web.cookyjar.util.SelfUtil;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 通用的用户身份类
 * 
 * 
 */
public class GenericUserAgent implements SelfDependence {
	/**
	 * One logger is shared by all instances; debug output is built only when debug is enabled,
	 * because some of it walks the whole map.
	 */
	static private Log _log = LogFactory.getLog(GenericUserAgent.class);
	/**
	 * 用户ID
	 */
	protected long id = -1;
	/**
	 * 用户名称
	 */
	protected String name = "";
	/**
	 * 用户权限集,(权限编号+模块编号=权限) 模块1:权限编号1...... 模块1:权限集合1/模块2:权限集合2/...
	 */
	protected Map<String, BigInteger> permissionsMap = new HashMap<String, BigInteger>();

	/**
	 * A bit set, not a count: bit n is on when the user holds the action that MemData places at
	 * position n.
	 */
	protected BigInteger permissions = BigInteger.ZERO;
	/**
	 * eclp上次登录时间
	 */
	protected Long eclpLastLoginTime = -1L;
	/**
	 * 当前子系统
	 */
	protected String currentSystemCode;

	/**
	 * 用户登录账号
	 */
	protected String userAccount;
	
	/**
	 * Stays null unless it is set, or unless `riseUp` finds a non-empty value other than "null".
	 */
	protected Short userType;
	
	/**
	 * 登录失败次数
	 */
	protected int loginFailedTimes = 0;
	
	/**
	 * 上次登录ip
	 */
	protected String lastLoginIp;

	/**
	 * 是否超级用户
	 */
	protected boolean isSuperUser = false;

	public GenericUserAgent() {
	}

	/**
	 * 获取用户ID
	 * 
	 * @return 用户ID
	 */
	public long getId() {
		return id;
	}

	/**
	 * 设置用户ID
	 * 
	 * @param id
	 *            用户ID
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * 获取用户名称
	 * 
	 * @return 用户名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置用户名称
	 * 
	 * @param name
	 *            用户名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取权限集
	 * 
	 * @return permissions 权限集
	 */
	public BigInteger getPermissions() {
		return permissions;
	}

	/**
	 * 设置权限集
	 * 
	 * @param permissions
	 *            权限集
	 */
	public void setPermissions(BigInteger permissions) {
		this.permissions = permissions;
	}

	/**
	 * 获取当前子系统
	 * 
	 * @return 当前子系统
	 */
	public String getCurrentSystemCode() {
		return currentSystemCode;
	}

	/**
	 * 设置当前子系统
	 * 
	 * @param currentSystemCode
	 *            当前子系统
	 */
	public void setCurrentSystemCode(String currentSystemCode) {
		this.currentSystemCode = currentSystemCode;
	}

	/**
	 * 获取ELCP(业务系统)上次登录时间
	 * 
	 * @return eclpLastLoginTime
	 */
	public Long getEclpLastLoginTime() {
		return eclpLastLoginTime;
	}

	/**
	 * 设置ELCP(业务系统)上次登录时间
	 * 
	 * @param eclpLastLoginTime
	 *            ELCP(业务系统)上次登录时间
	 */
	public void setEclpLastLoginTime(Long eclpLastLoginTime) {
		this.eclpLastLoginTime = eclpLastLoginTime;
	}

	/**
	 * 设置指定子系统中的用户权限
	 * 
	 * @param permission
	 *            权限集合
	 * @param subsystemCode
	 *            子系统编号
	 */
	public void setSubsystemPermission(BigInteger permission, String subsystemCode) {
		permissionsMap.put(subsystemCode, permission);
	}

	/**
	 * 获取指定子系统中的用户权限
	 * 
	 * @param subsystemCode
	 *            子系统编号
	 * @return 权限集合
	 */
	public BigInteger getSubsystemPermission(String subsystemCode) {
		return permissionsMap.get(subsystemCode);
	}

	/**
	 * 针对用户是否具有权限
	 * 
	 * @param action
	 *            权限点
	 * @return 是/否
	 */
	public final boolean havePermission(int action) {
		// Returns false, with an error logged, when MemData has no table for the current
		// subsystem, and also when the action is not in that table. Otherwise it tests the mapped
		// bit. For example, with a table {101→4} and permissions of 16 (binary 10000), action 101
		// gives true and action 102 gives false.
		if (_log.isDebugEnabled()) {
			_log.debug("check permission in subSystem[" + this.currentSystemCode + "]");
		}
		// 如果在内存中找不到此系统代码的权限集合
		if (MemData.getPermissionSet(currentSystemCode) == null) {
			_log.error("Can't find the permission collection for subsystem[" + this.currentSystemCode
					+ "] in the client memory ...");
			return false;
		} else {
			if (_log.isDebugEnabled()) {
				for (Map.Entry<String, BigInteger> item : this.permissionsMap.entrySet()) {
					_log.debug(item.getKey() + "-----" + item.getValue());
				}
				_log.debug("action need permission :" + action + " index :"
						+ MemData.getPermissionSet(currentSystemCode).get(action));
				_log.debug("all permission list:" + MemData.getPermissionSet(currentSystemCode));
				_log.debug("all system permission :" + permissions);
			}
			// 此权限点编号对应的位数不为空
			if (MemData.getPermissionSet(currentSystemCode).get(action) != null) {
				if (_log.isDebugEnabled()) {
					_log.debug("user have permission : "
							+ this.permissions.testBit(MemData.getPermissionSet(currentSystemCode).get(action)));
				}
				return this.permissions.testBit(MemData.getPermissionSet(currentSystemCode).get(action));
			}
		}
		return false;
	}

	/**
	 * 设置权限位
	 * 
	 * @param action
	 *            权限点
	 */
	public boolean setPermission(int action) {
		// `BigInteger` is immutable, so the result of `setBit` must be stored back. For example,
		// with permissions 0 and an action mapped to 2, permissions becomes 4. It returns false
		// and leaves the bits untouched when the action is unknown.
		if (MemData.getPermissionSet(currentSystemCode).get(action) != null) {
			permissions = permissions.setBit(MemData.getPermissionSet(currentSystemCode).get(action));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回权限字符串
	 * 
	 * @param radix
	 *            radix
	 * @return 权限集词符串
	 */
	public final String getPermissionString(final int radix) {
		// Writes each subsystem as "code:value/" with the value in the given radix, in HashMap
		// order. Null values are skipped with a warning. For example, {A→35} in radix 36 gives
		// "A:z".
		StringBuffer sb = new StringBuffer();
		for (String key : permissionsMap.keySet()) {
			BigInteger big = permissionsMap.get(key);
			if (big != null)
				sb.append(key).append(":").append(big.toString(radix)).append("/");
			else if (_log.isWarnEnabled())
				_log.warn("something wrong with permissionMap in GenericUserAgent, "
						+ "can't get the permission of subsystem(" + key + ")");
		}
		String result = sb.toString();
		if (StringUtil.isNotEmpty(result)) {
			// Drops the trailing slash; an empty map yields "".
			return result.substring(0, result.lastIndexOf("/"));
		} else
			return "";
	}

	/**
	 * 重构一个权限集合
	 */
	public final Map<String, BigInteger> getPermissionMapFromString(String permissionString) {
		// Always parses in radix 36, so it only reverses `getPermissionString(36)`, which is the
		// form `lieDown` writes. For example, "A:z/B:10" gives {A→35, B→36}. Items without a colon
		// are logged and skipped, and empty input gives a new empty map.
		if (StringUtil.isEmpty(permissionString))
			return new HashMap<String, BigInteger>();
		String[] items = permissionString.split("/");
		Map<String, BigInteger> map = new HashMap<String, BigInteger>();
		for (String item : items) {
			String[] codeAndPermission = item.split(":");
			if (codeAndPermission.length > 1) {
				map.put(codeAndPermission[0], new BigInteger(codeAndPermission[1], 36));
			} else if (_log.isWarnEnabled())
				_log.warn("when riseup from cookie, "
						+ "permissionMap found an unexpect value[" + item + "]");
		}
		return map;
	}

	/**
	 * 填充基本信息
	 * 
	 * @return 基本信息字符串
	 */
	@Override
	public String lieDown() {
		// The slot order here is the index contract for `riseUp`. Slot 8 is always "-1" and is
		// ignored on read. A null `currentSystemCode` becomes the text "null", which `riseUp`
		// checks for.
		return SelfUtil.format(new String[] { id + "", name, this.getPermissionString(36), permissions.toString(36), eclpLastLoginTime + "",
				currentSystemCode + "", userAccount, loginFailedTimes + "", "-1", lastLoginIp, userType + "", String.valueOf(isSuperUser) });
	}

	/**
	 * 返回谁的信息
	 * 
	 * @param value
	 *            值
	 * @return 返回谁的信息
	 */
	@Override
	public SelfDependence riseUp(String value) {
		// Fills this instance in place and returns it. Slots 1, 6 and 9 are copied as they are,
		// and slot 3 is always parsed as radix 36.
		String[] values = SelfUtil.recover(value);

		// 依次解析参数
		if (StringUtil.isNotEmpty(values[0]) && !"null".equalsIgnoreCase(values[0]))
			this.id = Long.parseLong(values[0]);
		this.name = values[1];
		this.permissionsMap = this.getPermissionMapFromString(values[2]);
		this.permissions = new BigInteger(values[3], 36);
		
		if (StringUtil.isNotEmpty(values[4]))
			this.eclpLastLoginTime = Long.parseLong(values[4]);
		// The text "null" leaves the subsystem as it was; any other value, including empty, is
		// assigned.
		if (!"null".equalsIgnoreCase(values[5]))
			this.currentSystemCode = values[5];
		this.userAccount = values[6];
		if (StringUtil.isNotEmpty(values[7]))
			this.loginFailedTimes = Integer.parseInt(values[7]);
		// values[8] 不使用
		this.lastLoginIp = values[9];
		if (StringUtil.isNotEmpty(values[10]) && !"null".equalsIgnoreCase(values[10]))
			this.userType = Short.parseShort(values[10]);
		// Only a literal true or false, in any case, changes the flag; any other value keeps the
		// current one.
		if (StringUtil.isNotEmpty(values[11]) && (values[11].equalsIgnoreCase("true") || values[11].equalsIgnoreCase("false"))) {
			this.isSuperUser = Boolean.valueOf(values[11]);
		}
		return this;
	}

	/**
	 * Shows the permissions in radix 36, the same form `lieDown` stores.
	 */
	@Override
	public String toString() {
		return "currentSystemCode=<" + this.currentSystemCode + ">  id=<" + this.id + ">  userAccount=<" + this.userAccount + ">   name=<"
				+ this.name + ">  permissionsStr=<" + this.permissions.toString(36) + "> permissionMap=<" + this.getPermissionString(36) + ">";
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	/**
	 * Returns the live map, so changes made by the caller affect `getPermissionString` and
	 * `lieDown`.
	 */
	public Map<String, BigInteger> getPermissionsMap() {
		return permissionsMap;
	}

	/**
	 * Replaces the map outright. `havePermission` only logs this map; it grants nothing.
	 */
	public void setPermissionsMap(Map<String, BigInteger> permissionsMap) {
		this.permissionsMap = permissionsMap;
	}

	public Short getUserType() {
		return userType;
	}

	public void setUserType(Short userType) {
		this.userType = userType;
	}

	public int getLoginFailedTimes() {
		return loginFailedTimes;
	}

	public void setLoginFailedTimes(int loginFailedTimes) {
		this.loginFailedTimes = loginFailedTimes;
	}

	public String getLastLoginIp() {
		return lastLoginIp;
	}

	public void setLastLoginIp(String lastLoginIp) {
		this.lastLoginIp = lastLoginIp;
	}

	public boolean isSuperUser() {
		return isSuperUser;
	}

	public void setSuperUser(boolean isSuperUser) {
		this.isSuperUser = isSuperUser;
	}

}
