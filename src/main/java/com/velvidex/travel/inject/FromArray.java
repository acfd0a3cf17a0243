/*
 * Runtime annotation for fields that carries an int array of keys and a canBeNull flag, which is
 * false unless set.
 */
package com.velvidex.travel.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface FromArray {
	/** 获取data序列化数的key名列表 */
	int[] value();
	/** 标示这个变量设置成功字符串为空或者null */
	boolean canBeNull() default false;
}
