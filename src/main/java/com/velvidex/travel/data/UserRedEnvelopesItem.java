/*
 * Holds a red envelope's ID and its message text, both empty by default.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class UserRedEnvelopesItem implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	public String hongBaoId = ""; // 红包ID

	public String message = ""; // 红包提示信息
}
