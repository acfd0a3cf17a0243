/*
 * Walks the target's class hierarchy from its own class upward. For each field carrying From, it
 * looks up the view with that id in the target and writes it into the field through reflection.
 * Fields of subclasses are set before those of superclasses.
 */
package com.velvidex.travel.inject;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 按 @From 注解把视图注入字段: 目标可以是 Activity, View 或 Fragment(从 getView() 查找).
 * 子类和父类中的字段(含 private)都会注入; 找不到视图时, 只有 canBeNull 的字段可以为 null.
 */
public final class Injector {

	private Injector() {
	}

	public static void inject(Object target) {
		for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
			String name = cls.getName();
			// 框架类中没有注解字段
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			for (Field field : cls.getDeclaredFields()) {
				From from = field.getAnnotation(From.class);
				if (from == null) {
					continue;
				}
				View view = findView(target, from.value());
				// Fails fast with the id in hex and the field, e.g. id 2131361792 prints as
				// 0x7f0a0000.
				if (view == null && !from.canBeNull()) {
					throw new IllegalStateException("@From: no view 0x"
							+ Integer.toHexString(from.value()) + " for " + name
							+ "." + field.getName());
				}
				try {
					// Makes private fields writable for the set call below.
					field.setAccessible(true);
					field.set(target, view);
				} catch (Exception e) {
					throw new IllegalStateException("@From: cannot set " + name + "."
							+ field.getName() + " to " + view, e);
				}
			}
		}
	}

	private static View findView(Object target, int id) {
		if (target instanceof Activity) {
			return ((Activity) target).findViewById(id);
		}
		if (target instanceof View) {
			return ((View) target).findViewById(id);
		}
		if (target instanceof Fragment) {
			View root = ((Fragment) target).getView();
			// A Fragment whose view has not been created yet gives null for every id.
			return root == null ? null : root.findViewById(id);
		}
		// Any other target type finds nothing, so only canBeNull fields can be set on it, and they
		// get null.
		return null;
	}
}
