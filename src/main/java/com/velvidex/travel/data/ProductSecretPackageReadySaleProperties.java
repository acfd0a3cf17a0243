/*
 * Holds one key and value pair of strings, both null until set.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class ProductSecretPackageReadySaleProperties implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String key;
	public String value;
}
