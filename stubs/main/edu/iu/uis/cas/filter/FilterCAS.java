/*
 * Stand-in for the campus CAS sign-in client, which cannot be had here. It signs no one in: it
 * returns the user that the servlet container itself authenticated. Compiled with the build, left
 * out of the library's jar.
 */
package edu.iu.uis.cas.filter;

import javax.servlet.http.HttpServletRequest;

public class FilterCAS {

    public static String getRemoteUser(HttpServletRequest request) {
        return request.getRemoteUser();
    }
}
