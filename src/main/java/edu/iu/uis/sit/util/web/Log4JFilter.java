/*
 * For every request, puts the application name and environment into log4j's mapped diagnostic
 * context before passing the request down the chain. Both values are read once from the filter's
 * init parameters. Log layouts can then include them in anything logged while the request is
 * handled. init must succeed before doFilter runs.
 */
package edu.iu.uis.sit.util.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.MDC;

public class Log4JFilter implements Filter {
	public static final String APP_VARIABLE_NAME = "app";
	public static final String ENVIRONMENT_VARIABLE_NAME = "environment";
		
	/**
	 * Static, so every instance of this filter shares the values stored by the most recent init.
	 */
	private static String app;
	private static String environment;
	
	public void init(FilterConfig filterConfig) throws ServletException {
		
		// Both parameters are required, and a missing one stops the filter from starting rather
		// than logging null values.
		if (filterConfig.getInitParameter(APP_VARIABLE_NAME) == null || filterConfig.getInitParameter(ENVIRONMENT_VARIABLE_NAME) == null) {
			throw new ServletException("Log4JFilter requires init params: " + APP_VARIABLE_NAME + " and " + ENVIRONMENT_VARIABLE_NAME + "." + 
										"  Check your web.xml and ensure that these values are present as init params for the filter");
		}
		
		app = filterConfig.getInitParameter(APP_VARIABLE_NAME);
		environment = filterConfig.getInitParameter(ENVIRONMENT_VARIABLE_NAME);
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// MDC values belong to the current thread, so they are set again on each request for
		// whichever container thread handles it.
		MDC.put(APP_VARIABLE_NAME, app);
		MDC.put(ENVIRONMENT_VARIABLE_NAME, environment);
         
        // pass the request along the filter chain
        chain.doFilter(request, response);

	}

	public void destroy() {}
}
