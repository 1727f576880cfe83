/*
 * Builds a Spring context from the classpath XML named in APPLICATION_CONTEXT on the first lookup,
 * then serves beans by id from it. Changing that name has an effect only before the first load.
 */
package com.dalvovik.framework.utility;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ApplicationContext
{
	
	public static String APPLICATION_CONTEXT="applicationContext.xml";
	
	private static BeanFactory factory=null;
	
	public synchronized static void init()
	{
		ClassPathXmlApplicationContext applicationContext = new ClassPathXmlApplicationContext(
				new String[] { APPLICATION_CONTEXT });
		factory = applicationContext;
	}
	
	public static Object lookup(String id)
	{
		synchronized (ApplicationContext.class)
		{
			if(factory == null)
			{
				init();
			}
		}
		return factory.getBean(id);
	}
}
