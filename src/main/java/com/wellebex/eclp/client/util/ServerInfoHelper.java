/*
 * Finds this host's IP address as text by walking network interfaces and their addresses in
 * enumeration order. It logs and falls back when the interfaces cannot be read.
 */
package com.wellebex.eclp.client.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 本机服务器信息
 */
public class ServerInfoHelper {

	private static Log _log = LogFactory.getLog(ServerInfoHelper.class);

	/**
	 * 获取本机IP: the first non-loopback IPv4 address, else the loopback address
	 * 
	 * @return IP地址
	 */
	public static String getIPAddress() {
		try {
			for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(network.getInetAddresses())) {
					// IPv6 and loopback addresses are skipped, so with several IPv4 addresses the
					// first interface in order wins.
					if (address instanceof Inet4Address && !address.isLoopbackAddress())
						return address.getHostAddress();
				}
			}
		} catch (SocketException e) {
			_log.error("can't read the network interfaces ...", e);
		}
		// Reached after a SocketException, or when no interface has a non-loopback IPv4 address.
		return InetAddress.getLoopbackAddress().getHostAddress();
	}
}
