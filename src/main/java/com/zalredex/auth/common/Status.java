/*
 * Integer flags for yes and no, stored as 1 and 0.
 */
package com.zalredex.auth.common;

public interface Status {

	public final static Integer YES = new Integer(1);

	public final static Integer NO = new Integer(0);

}
