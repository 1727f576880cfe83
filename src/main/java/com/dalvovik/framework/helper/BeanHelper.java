/*
 * Describes objects as "[field=value,...]" strings, and reads single properties, by calling each
 * field's public no-argument "get" method through reflection. The toString overloads all end in
 * the three-argument form, with showWarnings defaulting to false and ignoreFields to null. A
 * getter name is "get" followed by StringHelper.upperFirstChar of the field or property name.
 */
package com.dalvovik.framework.helper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BeanHelper {
	private static final Log logger = LogFactory.getLog(BeanHelper.class);

	/**
	 * 不允许实例化
	 */
	private BeanHelper() {
	}

	public static String toString(Object bean) {
		return toString(bean, false);
	}

	public static String toString(Object bean, String[] ignoreFields) {
		return toString(bean, false, ignoreFields);
	}

	/**
	 * 通过各字段的getter方法生成对象的描述字符串
	 * 
	 * @param bean
	 *            Object
	 */
	public static String toString(Object bean, boolean showWarnings,
			String[] ignoreFields) {
		StringBuffer desc = new StringBuffer();
		desc.append("[");
		Class clazz = bean.getClass();
		// getDeclaredFields lists only fields declared on the bean's own class, so superclass
		// fields never appear; a null bean throws NullPointerException at the line above.
		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			// The accessible flag is false on the Field copies that getDeclaredFields returns, so
			// every field reaches the checks below.
			if (field.isAccessible())
				continue;
			String fieldName = field.getName();
			// 如果是需要忽略的字段
			if (ignoreFields != null
					&& ArrayHelper.isContains(ignoreFields, fieldName))
				continue;
			String methodName = new StringBuilder("get").append(
					StringHelper.upperFirstChar(fieldName)).toString();
			try {
				Method method = clazz.getMethod(methodName, null);
				// The name is written only after the getter is found, so a field without a getter
				// leaves no trace. For example, field a whose getter returns 1 plus field b with
				// no getter gives "[a=1,]", trailing comma included; a null value is written as
				// "null".
				desc.append(fieldName).append("=");
				desc.append(method.invoke(bean, null));
				desc.append(",");
			} catch (NoSuchMethodException e) {
				// Failures are skipped silently unless showWarnings is true. A SecurityException
				// is not caught and reaches the caller.
				if (showWarnings)
					logger.warn(new StringBuilder("toString(").append(
							bean.getClass().getName()).append(
							"):NoSuchMethodException-->")
							.append(e.getMessage()).toString());
			} catch (IllegalArgumentException e) {
				if (showWarnings)
					logger.warn(new StringBuilder("toString(").append(
							bean.getClass().getName()).append(
							"):IllegalArgumentException-->").append(
							e.getMessage()).toString());
			} catch (IllegalAccessException e) {
				if (showWarnings)
					logger.warn(new StringBuilder("toString(").append(
							bean.getClass().getName()).append(
							"):IllegalAccessException-->")
							.append(e.getMessage()).toString());
			} catch (InvocationTargetException e) {
				if (showWarnings)
					logger.warn(new StringBuilder("toString(").append(
							bean.getClass().getName()).append(
							"):InvocationTargetException-->").append(
							e.getMessage()).toString());
			}
		}
		desc.append("]");
		return desc.toString();
	}

	/**
	 * Describes every declared field that has a getter, with no fields ignored.
	 */
	public static String toString(Object bean, boolean showWarnings) {
		return toString(bean, showWarnings, null);
	}

	/**
	 * 使用反射机制，动态调用指定对象的指定属性方法，得到属性的值
	 * 
	 * @param bean
	 *            对象
	 * @param propertyName
	 *            属性名称
	 * @return 指定属性的值
	 */
	public static Object getProperty(Object bean, String propertyName)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		// 生成方法名称
		String methodName = new StringBuilder("get").append(
				StringHelper.upperFirstChar(propertyName)).toString();
		// 获取方法对象
		Method method = bean.getClass().getMethod(methodName, null);
		// 调用方法并返回结果
		return method.invoke(bean, null);
	}
}
