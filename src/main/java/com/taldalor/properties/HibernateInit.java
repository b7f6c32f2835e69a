/*
 * Servlet startup hook that warms up the backend. It creates a UserServiceImp through the web
 * context's autowire factory and runs one lookup so persistence initializes, then creates a
 * CacheServiceImp and loads all caches. Each step has its own try, so the cache load still runs if
 * the lookup fails; errors are only printed.
 */
package com.taldalor.properties;

import com.taldalor.eams.nopaper.service.CacheService;
import com.taldalor.eams.nopaper.service.imp.CacheServiceImp;
import com.taldalor.eams.sys.service.UserService;
import com.taldalor.eams.sys.service.imp.UserServiceImp;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class HibernateInit extends HttpServlet{

	private static final long serialVersionUID = 2174816371684930114L;

	@Override
	public void init() throws ServletException {
        System.out.println("");
        ApplicationContext appContext = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
        try {
        	UserService userService = (UserService)appContext.getAutowireCapableBeanFactory().createBean(UserServiceImp.class);
 			// The result is discarded; the query only forces initialization.
 			userService.findUserById(1L);//Spring初始化会自动启动hb。
		} catch (Exception e){
			System.out.println("" + e.getMessage());
		}
        System.out.println("");
        try {
        	CacheService cacheService = (CacheService)appContext.getAutowireCapableBeanFactory().createBean(CacheServiceImp.class);
        	cacheService.putAllCache();
		} catch (Exception e){
			System.out.println("" + e.getMessage());
		}
        System.out.println("");
	}
}
