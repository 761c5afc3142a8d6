/*
 * Servlet filter that checks a per-request cookyjar for the shared "eclpUserAgent", loads that
 * user's permission bits for the current subsystem from the remote user service, and builds the
 * subsystem's own user agent by reflection. doFilter reads the cookyjar from a request attribute
 * placed by an earlier filter and redirects to the platform login page when the cookyjar, the
 * agent or the permissions are missing. Otherwise it reuses, refreshes or creates the subsystem
 * agent stored under agentName, then continues the chain. A static permission update time in
 * MemData is reset to -1 in initFilterBean and compared with each agent's last login time to
 * decide when to refetch. agentProxy, agentName, remoteUserService and plantformLoginUrl must be
 * injected before the first request.
 */
package com.wellebex.eclp.client.filter;

import com.wellebex.eclp.client.common.GenericUserAgent;
import com.wellebex.eclp.client.common.MemData;
import com.wellebex.eclp.client.common.UserAgentProxy;
import com.wellebex.eclp.client.remote.client.RemoteUserService;
import com.wellebex.eclp.client.remote.dto.UserDTO;
import com.wellebex.network.melody.common.util.DateUtil;
import com.wellebex.network.melody.common.util.StringUtil;
import com.wellebex.network.melody.common.web.cookyjar.CookieConfigure;
import com.wellebex.network.melody.common.web.cookyjar.Cookyjar;
import com.wellebex.network.melody.common.web.cookyjar.SelfDependence;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.filter.GenericFilterBean;

public class UserPermissionFilter extends GenericFilterBean implements Filter {

	private static Log _log = LogFactory.getLog(UserPermissionFilter.class);
	
	/** 当前的子系统名称 **/
	private String currentSystemCode;
	/** 门户系统login地址 **/
	private String plantformLoginUrl;
	/** 代表当前应用的SelfDependence的id **/
	private String agentName;
	
	private RemoteUserService remoteUserService;
	private UserAgentProxy agentProxy;
	
	// 定义用户的扩展属性
	private Map<String,String> extendProperty;
	
	/**
	 * Separator inside extendProperty values, which take the form "field", "field:type" or
	 * ":type"; the key is a UserDTO map key, and ":type" reuses that key as the target field name.
	 */
	private static final String splitChar = ":";
	
	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
			throws IOException, ServletException {
		
		_log.debug("begin UserPermissionFilter ...");
		// The configuration is looked up before the null checks but is only used later, by
		// setNewUserAgent, to find the class to instantiate.
		CookieConfigure configure=agentProxy.getCookieConfigureByName(agentName,(HttpServletRequest) request);
		
		//这里只做权限判断和useragent子系统controller保存工作,其它cookyjar序列化到cookie操作由cookyjar filter中处理
		Cookyjar cookyjar = (Cookyjar) request.getAttribute("cookyjar");
		// Without a cookyjar nothing can be checked, so the response is redirected and the chain
		// is not called; the login URL uses the configured field, because no agent is available to
		// supply a code.
		if(cookyjar==null){
			_log.warn("cookyjar is null ...");
			redirectUrl(response,getParamLoginUrl(this.currentSystemCode));
			return;
		}
		
		GenericUserAgent genericUserAgent = (GenericUserAgent) cookyjar.getObject("eclpUserAgent");
		
		if(genericUserAgent==null){
			_log.debug("genericUserAgent is null...");
			redirectUrl(response,getParamLoginUrl(this.currentSystemCode));
			return;
		}
		if(_log.isDebugEnabled()){
			_log.debug("get eclpUserAgent from cookie : "+genericUserAgent.toString());
		}

		// 本次请求的子系统, a local: the field is shared by all requests
		String currentSystemCode=genericUserAgent.getCurrentSystemCode();
				
		// A null code skips every permission step: the error is logged and the request still goes
		// down the chain unchecked.
		if(currentSystemCode != null) {
			BigInteger permissionList= null;
			// A generic agent that carries no permissions for this subsystem while a subsystem
			// agent already sits under agentName is treated as a cookie name clash, so it is
			// logged and passed through without fetching.
			if(genericUserAgent.getSubsystemPermission(currentSystemCode)== null){
				if(cookyjar.getObject(agentName)!=null){
					if(_log.isErrorEnabled())
						_log.error("there are two subsystems have the same useragent cookie name["+agentName+"], that's uncorrect ..." );
					filterChain.doFilter(request, response);
					return;
				}
				if(_log.isDebugEnabled())
					_log.debug("there is no permission information of subsystem["+currentSystemCode+"] in cookyjar, getting from eclp server ... ");
				//get the authorities
				permissionList= remoteUserService.getUserPermissions(genericUserAgent.getId(),currentSystemCode);
				if(_log.isDebugEnabled()){
					_log.debug("get permission string : "+permissionList);
				}
				// A null result from the remote service is taken as not allowed, and the user is
				// redirected to log in for the requested subsystem.
				if(permissionList==null){
					redirectUrl(response,getParamLoginUrl(currentSystemCode));
					return;
				}
				// The generic agent is saved back with the new bits, and control falls through to
				// setNewUserAgent to build the subsystem agent.
				genericUserAgent.setSubsystemPermission(permissionList,currentSystemCode);
				cookyjar.set(genericUserAgent);
			}else{
				// Permissions are already cached. Only an existing subsystem agent with the same
				// id is reused; a missing one or one with another id falls through to
				// setNewUserAgent.
				if(cookyjar.getObject(agentName)!=null){
					GenericUserAgent oldUserAgent = (GenericUserAgent)cookyjar.getObject(agentName);
					if(oldUserAgent.getId()==genericUserAgent.getId()){
						// A refetch happens when the user switched subsystem since the stored
						// agent was built, or when MemData records a permission update newer than
						// the agent's last login time.
						if(!currentSystemCode.equals(oldUserAgent.getCurrentSystemCode()) || isPermissionExpired(genericUserAgent)){
							//get the authorities
							permissionList= remoteUserService.getUserPermissions(genericUserAgent.getId(),currentSystemCode);
							if(permissionList==null){
								redirectUrl(response,getParamLoginUrl(currentSystemCode));
								return;
							}
							// The service answers -1 when nothing changed; both agents are left as
							// they are.
							if(permissionList.equals(new BigInteger("-1"))){//没有改变，不处理
								_log.debug("UserPermissionFilter do nothing ...");
								filterChain.doFilter(request, response);
								return;
							}
							genericUserAgent.setSubsystemPermission(permissionList,currentSystemCode);
							// Stamping the login time with now makes isPermissionExpired return
							// false until MemData records a later update time.
							genericUserAgent.setEclpLastLoginTime(System.currentTimeMillis());
							cookyjar.set(genericUserAgent);
							oldUserAgent.setPermissions(permissionList);
							oldUserAgent.setCurrentSystemCode(currentSystemCode);
							cookyjar.set(oldUserAgent);
							filterChain.doFilter(request, response);
							return;
						}
						
						_log.debug("UserPermissionFilter do nothing ...");
						filterChain.doFilter(request, response);
						return;
					}
				}
			}
			
			setNewUserAgent(request, configure, cookyjar,genericUserAgent);
		}else{
			_log.error("curSubsystemCode is null, please checkout the web-beans.xml setting ...");
		}
		filterChain.doFilter(request, response);
		
	}
	
	
	/**
	 * Creates the configured class through its no-arg constructor and fills it through public
	 * setters found by name and exact parameter type. It is stored both as a request attribute and
	 * in the cookyjar, under agentName. Reflection failures are logged and swallowed, so the
	 * request continues without a subsystem agent.
	 */
	private void setNewUserAgent(ServletRequest request,CookieConfigure configure,Cookyjar cookyjar,GenericUserAgent genericUserAgent){
		if(_log.isDebugEnabled())
			_log.debug("Can't get cookie named ["+getAgentName()+"],  create the useragent instance...");
		
		Class clazz = configure.getSelfDependenceClass();
		try {
			Object object = clazz.newInstance();
			//设置权限
			Method m = clazz.getMethod(getSetMethodByFieldName("permissions"),BigInteger.class);
			m.invoke(object, genericUserAgent.getSubsystemPermission(genericUserAgent.getCurrentSystemCode()));
			//设置id
			m = clazz.getMethod(getSetMethodByFieldName("id"),long.class);
			m.invoke(object,genericUserAgent.getId());
			//设置name
			m = clazz.getMethod(getSetMethodByFieldName("name"),String.class);
			m.invoke(object,genericUserAgent.getName());
			//设置当前系统代码
			m = clazz.getMethod(getSetMethodByFieldName("currentSystemCode"),String.class);
			m.invoke(object,genericUserAgent.getCurrentSystemCode());
			//设置登录用户账号
			m = clazz.getMethod(getSetMethodByFieldName("userAccount"),String.class);
			m.invoke(object,genericUserAgent.getUserAccount());
			//设置用户扩展信息
			if(extendProperty!=null){
				_log.debug("begin get user information ...");
				UserDTO user =remoteUserService.getUserInfoByID(genericUserAgent.getId());
				if(_log.isDebugEnabled() && user!=null){
					_log.debug("get userDTO : "+user.toMap().toString());
				}
				if(user!=null){
					Iterator<Entry<String, String>> it = extendProperty.entrySet().iterator();
					while(it.hasNext()){
						Map.Entry<String, String> entry = it.next();
						if(StringUtil.isNotEmpty(entry.getValue())){
							if(entry.getValue().contains(splitChar)){
								String [] values = entry.getValue().split(splitChar);
								// Example: key "age" with value "userAge:int" calls
								// setUserAge(int) with Integer.parseInt of the map value. Because
								// split drops trailing empty strings, a value like "name:" yields
								// one part and falls to the else branch, where the whole value,
								// colon included, names the setter.
								if(values.length>1){
									if(StringUtil.isEmpty(values[0])){
										m = clazz.getMethod(getSetMethodByFieldName(entry.getKey()),getParamClass(values[1]));
									}else{
										m = clazz.getMethod(getSetMethodByFieldName(values[0]),getParamClass(values[1]));
									}
									// The map value must be a String or null; a null or "null"
									// value becomes null, and passing null to a primitive setter
									// raises IllegalArgumentException, which is caught and logged.
									m.invoke(object,getValue(values[1], (String) user.toMap().get(entry.getKey())));
								}else{
									m = clazz.getMethod(getSetMethodByFieldName(entry.getValue()),String.class);
									m.invoke(object,(String) user.toMap().get(entry.getKey()));
								}
							}else{
								m = clazz.getMethod(getSetMethodByFieldName(entry.getValue()),String.class);
								m.invoke(object,(String) user.toMap().get(entry.getKey()));
							}
						}
					}
				}
			}
			
			request.setAttribute(agentName, object);
			// The cast requires the configured class to implement SelfDependence; a
			// ClassCastException is not among the caught exceptions.
			cookyjar.set((SelfDependence)object);
		} catch (InstantiationException e) {
			_log.error("实例化失败……", e);
		} catch (IllegalAccessException e) {
			_log.error(e);
		} catch (SecurityException e) {
			_log.error(e);
		} catch (NoSuchMethodException e) {
			_log.error(e);
		} catch (IllegalArgumentException e) {
			_log.error(e);
		} catch (InvocationTargetException e) {
			_log.error(e);
		} 
	}
	
	/**
	 * -1 means no update has been recorded. Example: update time 1000 and last login 900 give
	 * true; update time 900 and last login 1000 give false.
	 */
	private boolean isPermissionExpired(GenericUserAgent genericUserAgent){
		if(MemData.getPermissionUpdateTime()!=-1
				&& MemData.getPermissionUpdateTime()>genericUserAgent.getEclpLastLoginTime()){
			return true;
		}
		return false;
	}
	
	/**
	 * 权限未过期时返回-1
	 * 
	 * @param genericUserAgent
	 * @return
	 */
	private BigInteger permissionExpiredCheck(GenericUserAgent genericUserAgent){
		// Same staleness test as isPermissionExpired, but it also fetches fresh bits, returning
		// them, or -1 when the agent is still current.
		if(MemData.getPermissionUpdateTime()!=-1
				&& MemData.getPermissionUpdateTime()>genericUserAgent.getEclpLastLoginTime()){
			_log.debug("update permission information ...");
			//get the authorities
			BigInteger permissionList= remoteUserService.getUserPermissions(genericUserAgent.getId(),genericUserAgent.getCurrentSystemCode());
			if(_log.isDebugEnabled()){
				_log.debug("get permission string : "+permissionList);
			}
			return permissionList;
		}
		return new BigInteger("-1");
	}
	
	/**
	 * Appends the code as a query string, so the configured URL must not already contain one; a
	 * null code yields "systemCode=null".
	 */
	private String getParamLoginUrl(String systemCode){
		return plantformLoginUrl+"?systemCode="+systemCode;
	}
	
	
	/**
	 * Type names match here without regard to case. Empty or "null" input gives null, and an
	 * unknown type returns the string unchanged. Dates must match "yyyy-MM-dd HH:mm:ss", and a
	 * parse failure gives null, while a bad number throws NumberFormatException, which is not
	 * caught by the caller.
	 */
	private Object getValue(String type,String value){
		if(StringUtil.isEmpty(value) || "null".equalsIgnoreCase(value))
			return null;
		if(type.equalsIgnoreCase("int") || type.equalsIgnoreCase("integer")){
			return Integer.parseInt(value);
		}else if(type.equalsIgnoreCase("long")){
			return Long.parseLong(value);
		}else if(type.equalsIgnoreCase("short")){
			return Short.parseShort(value);
		}else if(type.equalsIgnoreCase("boolean")){
			return Boolean.parseBoolean(value);
		}else if(type.equalsIgnoreCase("float")){
			return Float.parseFloat(value);
		}else if(type.equalsIgnoreCase("double")){
			return Double.parseDouble(value);
		}else if(type.equalsIgnoreCase("char")){
			return value.charAt(0);
		}else if(type.equalsIgnoreCase("date")){
			try {
				return DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", value);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}
		return value;
	}
	
	/**
	 * Unlike getValue, primitive names must match exactly. Other names are capitalized and tried
	 * in java.lang, then java.util: "integer" gives java.lang.Integer, and "date" misses java.lang
	 * and gives java.util.Date. Anything else falls back to String after logging.
	 */
	private Class getParamClass(String name){
		if(StringUtil.isEmpty(name)) return String.class;
		if (name.equals("byte")) {
			return byte.class;
		} else if (name.equals("short")) {
			return short.class;
		} else if (name.equals("int")) {
			return int.class;
		} else if (name.equals("long")) {
			return long.class;
		} else if (name.equals("char")) {
			return char.class;
		} else if (name.equals("float")) {
			return float.class;
		} else if (name.equals("double")) {
			return double.class;
		} else if (name.equals("boolean")) {
			return boolean.class;
		} else if (name.equals("void")) {
			return void.class;
		}else{
			try {
				return Class.forName("java.lang."+StringUtil.capitalize(name));
			} catch (ClassNotFoundException e) {
				try {
					return Class.forName("java.util."+StringUtil.capitalize(name));
				} catch (ClassNotFoundException e1) {
					_log.error(e1);
					return String.class;
				}
			}
		}
	}
	
	@Override
	public void initFilterBean() throws ServletException {
		// Clears the shared update time, so isPermissionExpired reports nothing as stale until
		// MemData is set elsewhere.
		MemData.setPermissionUpdateTime(-1);
	}
	private void redirectUrl(ServletResponse response,String url) throws IOException{
		HttpServletResponse httpResponse = (HttpServletResponse)response;
		httpResponse.sendRedirect(url);
	}
	
	/**
	 * Example: "userAccount" gives "setUserAccount".
	 */
	private String getSetMethodByFieldName(String fieldName){
		return "set"+StringUtil.capitalize(fieldName);
	}
	
	/**
	 * This configured code only builds the login URL when no cookyjar or generic agent exists;
	 * permission checks use the code carried by the agent.
	 */
	public String getCurrentSystemCode() {
		return currentSystemCode;
	}

	public void setCurrentSystemCode(String currentSystemCode) {
		this.currentSystemCode = currentSystemCode;
	}

	public String getPlantformLoginUrl() {
		return plantformLoginUrl;
	}

	public void setPlantformLoginUrl(String plantformLoginUrl) {
		this.plantformLoginUrl = plantformLoginUrl;
	}

	public RemoteUserService getRemoteUserService() {
		return remoteUserService;
	}

	public void setRemoteUserService(RemoteUserService remoteUserService) {
		this.remoteUserService = remoteUserService;
	}

	public Map<String, String> getExtendProperty() {
		return extendProperty;
	}

	public void setExtendProperty(Map<String, String> extendProperty) {
		this.extendProperty = extendProperty;
	}

	public String getAgentName() {
		return agentName;
	}

	/**
	 * agentName is both the cookyjar key and the request attribute name for the subsystem agent,
	 * so two subsystems sharing it trigger the clash branch in doFilter.
	 */
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public UserAgentProxy getAgentProxy() {
		return agentProxy;
	}

	public void setAgentProxy(UserAgentProxy agentProxy) {
		this.agentProxy = agentProxy;
	}

	
	
	
}
