/*
 * Callback contract that receives an event source and a listener parameter object, both untyped.
 */
package com.dalvovik.framework.utility;

public abstract class ExitEventListener
{
	public abstract void onExit(Object src,Object listenerParams);
}
