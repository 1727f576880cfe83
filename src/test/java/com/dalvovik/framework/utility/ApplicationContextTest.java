/*
 * Loads applicationContext.xml through Spring's test runner and checks that
 * ApplicationContext.lookup returns an AdminDao from a second context. The finally block hands the
 * injected context back to SpringHelper so later tests in the same JVM use it.
 */
package com.dalvovik.framework.utility;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.dalvovik.framework.helper.SpringHelper;
import com.zalredex.auth.dao.AdminDao;

/**
 * ApplicationContext.lookup builds its own context from applicationContext.xml.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class ApplicationContextTest {

    @Autowired
    private org.springframework.context.ApplicationContext context;

    @Test
    public void lookupGivesABeanOfApplicationContextXml() {
        try {
            Object dao = ApplicationContext.lookup("adminDao");
            assertTrue(dao instanceof AdminDao);
            // assertNotSame proves the bean came from a separate context rather than the runner's.
            assertNotSame(context.getBean("adminDao"), dao);
        } finally {
            // the second context's SpringHelper bean took over: give the shared context back
            new SpringHelper().setApplicationContext(context);
        }
    }
}
