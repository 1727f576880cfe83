/*
 * A raw HashMap subclass, so keys and values go in unchecked.
 */
package com.dalvovik.framework.utility;

import java.util.HashMap;

/**
 * 通用键值映射，用于在Action、标签和控件之间传递数据
 */
@SuppressWarnings("rawtypes")
public class Mapx extends HashMap {

	private static final long serialVersionUID = 1L;
}
