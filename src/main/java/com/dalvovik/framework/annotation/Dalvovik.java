/*
 * Annotation kept at runtime, so its settings can be read by reflection, that describes how a
 * value is coded, formatted, required, shown as a checkbox, converted and rounded.
 */
package com.dalvovik.framework.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With no target restriction it can be placed on any declaration; dot defaults to 2 places and
 * takes effect alongside dotFlag.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Dalvovik {
	/**代码*/
	public String code() default "";
	/**格式**/
	public String format() default "";
	/**是否必填**/
	public boolean notNull() default false;
	/**是否复选框**/
	public boolean checkbox() default false;	
	/**代码转换*/
	public String codeName() default "";
	/**小数位数*/
	public int dot() default 2;
	/**是否转换双精度*/
	public boolean dotFlag() default false;
}
