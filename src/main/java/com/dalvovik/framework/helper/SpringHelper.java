package com.dalvovik.framework.helper;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Gives static code the beans of the Spring context that declares this class as a bean
 * (applicationContext.xml); the context is kept when Spring creates that bean.
 */
public class SpringHelper implements ApplicationContextAware {

    private static ApplicationContext context = null;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static Object getBean(String name) {
        if (context == null) {
            throw new IllegalStateException("SpringHelper is not declared in the Spring context");
        }
        return context.getBean(name);
    }
}
