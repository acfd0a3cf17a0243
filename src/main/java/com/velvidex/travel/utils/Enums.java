/*
 * Groups two small interfaces that enums implement, so code can read a numeric code and, for
 * IType, a description.
 */
package com.velvidex.travel.utils;

/**
 * 枚举类型共用的接口
 */
public final class Enums {

	private Enums() {
	}

	/** 带描述和类型码的枚举(ServiceMap) */
	public interface IType {
		String getDesc();

		int getCode();
	}

	/** 只带码的枚举(Request.RequestFeature) */
	public interface ITypeCode {
		int getCode();
	}
}
