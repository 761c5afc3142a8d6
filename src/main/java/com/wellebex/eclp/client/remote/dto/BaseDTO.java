/*
 * Common serializable parent of every remote-call data object.
 */
package com.wellebex.eclp.client.remote.dto;

import java.io.Serializable;

/**
 * 远程调用DTO的基类 (Hessian needs Serializable)
 */
public class BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
