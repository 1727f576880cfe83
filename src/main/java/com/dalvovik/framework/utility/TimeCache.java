/*
 * Base class for data that is refreshed on a timer. Subclasses load the data in sync and give a
 * life cycle in milliseconds, and the timestamp advances only after a sync that returns true.
 */
package com.dalvovik.framework.utility;

import java.util.Date;

public abstract class TimeCache {
	protected abstract boolean sync();
	
	
	public void doSync(){
		boolean isSync=sync();
		if(isSync)setTime(new Date(System.currentTimeMillis()));
		
	}
	
	private Date time = null;
	public void setTime(Date time) {
		this.time = time;
	}
	public Date getTime() {
		return time;
	}
	
	public abstract long getLifeCycle();
	
	public boolean isExpired(){
		if(getTime() == null)
			return true;
		else{
			// A cache counts as expired only when its age is strictly greater than the life cycle,
			// and a cache never synced is always expired.
			if(System.currentTimeMillis()-getTime().getTime() > getLifeCycle())
				return true;
			else
				return false;
		}
	}
	
	public static long ONE_SECOND = 1000;
	public static long ONE_MINUTE = 60*ONE_SECOND;
	public static long ONE_HOUR = 60*ONE_MINUTE;
	public static long ONE_DAY = 24*ONE_HOUR;
}
