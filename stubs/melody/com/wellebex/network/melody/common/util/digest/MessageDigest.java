/*
 * Stand-in of the maker's common library (melody), which no registry serves: only what the client calls.
 */
package com.wellebex.network.melody.common.util.digest;

public interface MessageDigest {

	/**
	 * @return 摘要的十六进制文本
	 */
	String digest(String text);
}
