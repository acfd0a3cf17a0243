/*
 * Runtime annotation for fields with four independent boolean flags, all false by default, that
 * select the click, long-click, item-click and item-long-click listeners for the field.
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
public @interface Listener {
	/** 注入点击监听事件 */
	boolean click() default false;
	/** 注入长按监听事件 */
	boolean longClick() default false;
	/** 注入条目点击监听事件 */
	boolean itemClick() default false;
	/** 注入条目长按监听事件 */
	boolean itemLongClick() default false;
}
