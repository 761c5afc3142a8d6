/*
 * Carries the server's permission maps, one per subsystem code, each mapping Integer to Integer.
 */
package com.wellebex.eclp.client.remote.dto;

import java.util.Map;

/**
 * 子系统权限
 * <p/>
 * <p>
 * 关系如下:
 * </p>
 * <ul>
 * <li>key: 子系统(模块)代码</li>
 * <li>value: 权限缓存Map</li>
 * </ul>
 *
 */
public class SubsystemPermissionSetDTO extends BaseDTO {

    private static final long serialVersionUID = -3642374745699142251L;

    // key: 子系统(模块)代码; value: 权限缓存Map<Integer, Integer>
    private Map<String, Map<Integer, Integer>> subsystemPermissionMap;

    public Map<String, Map<Integer, Integer>> getSubsystemPermissionMap() {
        return subsystemPermissionMap;
    }

    public void setSubsystemPermissionMap(Map<String, Map<Integer, Integer>> subsystemPermissionMap) {
        this.subsystemPermissionMap = subsystemPermissionMap;
    }

    public Map<Integer, Integer> getPermissionMapBySubsystemCode(String subsystemCode) {
        // Throws NullPointerException when the outer map was never set, so callers check
        // getSubsystemPermissionMap first; a code that is not a key returns null.
        return getSubsystemPermissionMap().get(subsystemCode);
    }
}
