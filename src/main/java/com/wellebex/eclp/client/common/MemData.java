package com.wellebex.eclp.client.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存中的权限数据
 * 
 */
public class MemData {
	// 此权限数据集合最后一次更新的时间
	private static long permissionUpdateTime = -1;
	// 本地权限集合.包含当前各个子系统的权限Set 数据结构为子系统代码/权限Id的集合/权限Id位置
	private static Map<String, Map<Integer, Integer>> permissionSetMap = new HashMap<String, Map<Integer, Integer>>();

	public MemData() {

	}

	/**
	 * @return permissionUpdateTime
	 */
	public static long getPermissionUpdateTime() {
		return permissionUpdateTime;
	}

	/**
	 * @param permissionUpdateTime
	 *            要设置的 permissionUpdateTime
	 */
	public static void setPermissionUpdateTime(long permissionUpdateTime) {
		MemData.permissionUpdateTime = permissionUpdateTime;
	}

	/**
	 * 通过子系统代码获取所在子系统的所有权限.key为权限ID,Value为权限ID的位置
	 * 
	 * @param subsystemCode
	 *            子系统代码
	 * @return 权限集合
	 */
	public static Map<Integer, Integer> getPermissionSet(String subsystemCode) {
		return permissionSetMap.get(subsystemCode);
	}

	/**
	 * 添加指定子系统中所有权限
	 * 
	 * @param subsystemCode
	 *            子系统代码
	 * @param permissionSet
	 *            权限集合
	 */
	public static void setPermissionSet(String subsystemCode, Map<Integer, Integer> permissionSet) {
		MemData.getPermissionSetMap().put(subsystemCode, permissionSet);
	}

	/**
	 * 获取子系统所有权限集合
	 * 
	 * @return the permissionSetMap
	 */
	public static Map<String, Map<Integer, Integer>> getPermissionSetMap() {
		return permissionSetMap;
	}

	/**
	 * 设置global.permissionSetMap.
	 * 
	 * @param permissionSetMap
	 *            the permissionSetMap to set
	 */
	public static void setPermissionSetMap(Map<String, Map<Integer, Integer>> permissionSetMap) {
		MemData.permissionSetMap = permissionSetMap;
	}


}
