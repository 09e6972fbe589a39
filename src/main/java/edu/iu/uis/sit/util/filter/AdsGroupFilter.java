/*
 * Admits a request only if the caller belongs to one configured directory group. init reads the
 * group name and a credentials properties file and builds the AdsHelper used for lookups. doFilter
 * looks up the caller's groups once per HTTP session and caches them, then either passes the
 * request down the chain or answers 403. Each allowed request is logged as a start line, one line
 * per request parameter, and an end line that is written even if later processing throws. The user
 * name used for the lookup and the logs is whatever FilterCAS.getRemoteUser returns for the
 * request.
 */
package edu.iu.uis.sit.util.filter;

import edu.iu.uis.cas.filter.FilterCAS;
import edu.iu.uis.sit.util.directory.AdsHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 
 *  Filter that only lets through users that are part of a predefined
 *  ADS group, and logs the start and end of each request together with
 *  its parameters.
 * 
 */
public class AdsGroupFilter implements Filter {

    private static Logger LOG = Logger.getLogger(AdsGroupFilter.class);
    /**
     * Group the caller must belong to. It is set once in init and matched by exact string equality
     * against each entry of the looked-up group list.
     */
    private String groupName;
    private String adsPropertiesFile;

    private static List usersInGroup;
    private static String adsUsername;
    private static String adsPassword;
    /**
     * Built once in init from the credentials in the properties file and used by doFilter for
     * every group lookup, so init must succeed before any request is filtered.
     */
    private static AdsHelper adsHelper;

    /**
     * 
     * Reads the groupName and adsPropertiesFile init parameters and loads the
     * ADS credentials from the properties file. If something isn't configured
     * correctly a ServletException is thrown.
     * 
     * @param filterConfig 	This context provides an easy way to
     * retrieve init parameters via the getInitParameter method.
     * @throws ServletException
     * 
     * @see javax.servlet.FilterConfig#getInitParameter(java.lang.String)
     */
    public void init(FilterConfig filterConfig) throws ServletException {
    	
        groupName = filterConfig.getInitParameter("groupName");
        // Missing and empty values are both rejected, so the filter fails to start rather than
        // comparing groups against an empty name.
        if (groupName == null || "".equals(groupName)) {
        	throw new ServletException("groupName init parameter is required for the AdsGroupFilter");
        }
        
        adsPropertiesFile = filterConfig.getInitParameter("adsPropertiesFile");
        
        
        if (adsPropertiesFile == null || "".equals(adsPropertiesFile)) {
        	throw new ServletException("adsPropertiesFile init parameter is required for the AdsGroupFilter");
        }
        
        
        Properties properties = new Properties();

        try {
            // The file is read from the path given in the init parameter. Any failure, including a
            // missing file, becomes a ServletException, so the filter is not put into service.
            FileInputStream in = new FileInputStream(
            		adsPropertiesFile);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            // An absent key gives a null credential here without raising an error.
            adsUsername = properties.getProperty("username");
            adsPassword = properties.getProperty("password");
            
        } catch (Exception e) {
        	e.printStackTrace();
            throw new ServletException("could not load ads properties " +
                "file from /opt/sa_forms/java/environment/ads.properties");
        }    
        // create the AdsHelper object
        adsHelper = new AdsHelper(adsUsername, adsPassword);
        
    }
    
    public void destroy() {
        groupName = null;
        usersInGroup = null;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException
    {
        HttpServletRequest hrequest = (HttpServletRequest) request;
        HttpServletResponse hrresponse = (HttpServletResponse) response;

        // getSession() creates a session when none exists, so every request has one to cache its
        // group list in.
        HttpSession session = hrequest.getSession();
        List groups = new ArrayList();

        // Groups are fetched only on the first request of a session and reused after that, so a
        // change in membership takes effect only in a new session.
        if (session.getAttribute("edu.iu.uis.sit.filter.AdsGroupFilter.groups") == null) {
            try {
                // If the lookup throws, groups stays the empty list created above.
                groups = adsHelper.getGroups(FilterCAS.getRemoteUser(hrequest), AdsHelper.INFINITE_GROUP_DEPTH);
            } catch (Exception e) {
                LOG.error("error while fetching ads groups", e);
            }
            // The list is stored even when it is empty. After a failed lookup the session
            // therefore has no groups, and every later request in it gets a 403.
            session.setAttribute("edu.iu.uis.sit.filter.AdsGroupFilter.groups", groups);
        } else {
            groups = (List) session.getAttribute("edu.iu.uis.sit.filter.AdsGroupFilter.groups");
        }
        
        // check to see if the specified user is in the groupName
        // that was specified in the init parameters of the filter
        if (groups.contains(groupName)) {
        	
        	// log that the user has accessed jmx and put the user, group, url, etc in the log file
        	String adminString = "";
        	// This only records in the log whether the caller also holds the hard-coded admin
        	// group. It grants no extra access.
        	if (groups.contains("IU-UITS-JBOSS-APP-ADMIN")) {
        		adminString = "IU-UITS-JBOSS-APP-ADMIN";
        	}
	        
	        // The URL is built from scheme, server name, port, context path and servlet path. Path
	        // info and the query string are left out, so parameters appear only in the
	        // per-parameter lines below.
	        String requestUrl = hrequest.getScheme() + "://" + hrequest.getServerName() + ":" +  hrequest.getServerPort() + hrequest.getContextPath() + hrequest.getServletPath();
	    	
			// The fields are separated by slashes: user, required group, admin group or empty, and
			// URL. The end line uses the same layout, so start and end lines can be paired.
			LOG.info("start/" + FilterCAS.getRemoteUser(hrequest) + "/" + groupName + "/" + adminString + "/" + requestUrl);
			
			// list each key/value of the params for easy reading
			Enumeration requestParamNames = hrequest.getParameterNames();
	        while (requestParamNames.hasMoreElements()) {
	        	String requestParamName = (String) requestParamNames.nextElement();
	        	// getParameter returns only the first value of a repeated parameter, so any
	        	// further values are not logged.
	        	String requestParamValue = hrequest.getParameter(requestParamName);
	        	
	        	// Names and values are escaped so that a parameter containing line breaks cannot
	        	// split into several log lines.
	        	LOG.info(escapeLineBreaks(requestParamName) + "=" + escapeLineBreaks(requestParamValue));
	        }
	        
		    // The end line is logged in finally, so it is written even when a later filter or the
		    // servlet throws.
		    try {
		    	
		    	// forward processing to the next filter in the chain
		        chain.doFilter(request, response);
		    } finally {
		    	LOG.info("end/" + FilterCAS.getRemoteUser(hrequest) + "/" + groupName + "/" + adminString + "/" + requestUrl);
		    }
	     	
        } else {

            // The chain is never called for a refused user, so nothing downstream runs.
            hrresponse.sendError(HttpServletResponse.SC_FORBIDDEN, "Access Denied: user must be a member of " + groupName + " ads group to access this jmx console");
        }
    }

    /**
     * Turns each carriage return and line feed into the two characters backslash-r or backslash-n.
     * A value of a, CR, LF, b is therefore logged as the single line a\r\nb. Null is returned
     * unchanged and is then logged as the text null by string concatenation.
     */
    private static String escapeLineBreaks(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\r", "\\r").replace("\n", "\\n");
    }

}
