package com.dalvovik.framework.helper;

import java.util.LinkedList;
import java.util.List;

/**
 * 数组工具类
 */
public class ArrayHelper {
	/**
	 * 判断是否包含Integer
	 * 
	 * @param in
	 *            数组
	 * @param value
	 *            要匹配的值
	 * @return 包含返回true 否则false
	 */
	public static boolean isContains(Integer[] in, Integer value) {
		if (in != null && in.length > 0 && value != null) {
			for (int i = 0; i < in.length; i++) {
				if (in[i].intValue() == value.intValue()) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * 判断是否包含String
	 * 
	 * @param in
	 *            数组
	 * @param value
	 *            要匹配的值
	 * @return 包含返回true 否则false
	 */
	public static boolean isContains(String[] in, String value) {
		if (in != null && in.length > 0 && value != null) {
			for (int i = 0; i < in.length; i++) {
				if (value.equals(in[i])) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * 求两数组的差集
	 * 
	 * @param in1
	 *            作为被减数的数组
	 * @param in2
	 *            作为减数的数组
	 * @return 差集
	 */
	public static Integer[] subtract(Integer[] in1, Integer[] in2) {
		if (in1 == null || in1.length <= 0) {
			return null;
		}
		if (in2 == null || in2.length <= 0) {
			return in1;
		}
		// 存储中间结果
		List tmp = new LinkedList();
		for (int i = 0; i < in1.length; i++) {
			if (!isContains(in2, in1[i])) {
				// 如果集合2中不包含集合1中的对象
				tmp.add(in1[i]);
			}
		}
		// 生成结果数组
		Object[] tmp2 = tmp.toArray();
		// 真实结果
		Integer[] out = new Integer[tmp2.length];
		for (int i = 0; i < out.length; i++) {
			out[i] = (Integer) tmp2[i];
		}
		return out;
	}

	/**
	 * 求两数组的差集
	 * 
	 * @param in1
	 *            作为被减数的数组
	 * @param in2
	 *            作为减数的数组
	 * @return 差集
	 */
	public static String[] subtract(String[] in1, String[] in2) {
		if (in1 == null || in1.length <= 0) {
			return null;
		}
		if (in2 == null || in2.length <= 0) {
			return in1;
		}
		// 存储中间结果
		List tmp = new LinkedList();
		for (int i = 0; i < in1.length; i++) {
			if (!isContains(in2, in1[i])) {
				// 如果集合2中不包含集合1中的对象
				tmp.add(in1[i]);
			}
		}
		// 生成结果数组
		Object[] tmp2 = tmp.toArray();
		// 真实结果
		String[] out = new String[tmp2.length];
		for (int i = 0; i < out.length; i++) {
			out[i] = (String) tmp2[i];
		}
		return out;
	}

	public static void main(String[] args) {
		String[] in1 = { "1", "2", "3", "4" };
		String[] in2 = { "2", "5", "6" };
		System.out.println(StringHelper.toString(subtract(in1, in2)));
		System.out.println(StringHelper.toString(subtract(in2, in1)));
	}
}
