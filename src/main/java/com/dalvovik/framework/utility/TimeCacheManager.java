/*
 * Keeps one TimeCache per class name, creates it by reflection on the first request, and runs
 * doSync before returning whenever the cache has expired, so the refresh runs on the caller's
 * thread.
 */
package com.dalvovik.framework.utility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TimeCacheManager {
	
	private static final Object LOCK = new Object();
	
	private static final Log logger = LogFactory
			.getLog(TimeCacheManager.class);
	
	private static Map caches = new ConcurrentHashMap();
	
	public static TimeCache getCache(Class clazz){
		TimeCache cache = (TimeCache) caches.get(clazz.getName());
		if(cache == null){
			// The map is read again inside the lock, so a class gets one instance only.
			synchronized (LOCK) {
				try {
					cache = (TimeCache) caches.get(clazz.getName());
					// The class needs an accessible no-argument constructor. When creation fails,
					// the error is logged and null is returned, and a class that is not a
					// TimeCache throws ClassCastException.
					if(cache == null) cache = (TimeCache) Class.forName(clazz.getName()).newInstance();
					caches.put(clazz.getName(),cache);
				} catch (InstantiationException e) {
					logger.error(new StringBuilder("ERROR:InstantiationException-->")
							.append(e.getMessage()).toString(), e);
				} catch (IllegalAccessException e) {
					logger.error(new StringBuilder("ERROR:IllegalAccessException-->")
							.append(e.getMessage()).toString(), e);
				} catch (ClassNotFoundException e) {
					logger.error(new StringBuilder("ERROR:ClassNotFoundException-->")
							.append(e.getMessage()).toString(), e);
				}
			}
		}
		if(cache!=null && cache.isExpired()){
			cache.doSync();
		}
		return cache;
	}
}
