/*
 * Starts the databases through OjbDataBaseStarter during servlet init, passing it three context
 * parameters as given. Any failure stops the servlet from initializing.
 */
package edu.iu.uis.sit.util.web;

import edu.iu.uis.sit.util.data.OjbDataBaseStarter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class OjbInitServlet extends HttpServlet
{

	public OjbInitServlet()
	{
		super();
	}
	
	public void init() throws ServletException
	{
		try
		{
			OjbDataBaseStarter.startDatabases(
					this.getServletContext().getInitParameter("FullPathToSettings"),
					 this.getServletContext().getInitParameter("FullPathToSecurity"),
					 this.getServletContext().getInitParameter("DatabasePropertyFileNames"));
		}
		catch (Exception e)
		{
			// The message goes to both standard output and standard error, then the exception is
			// wrapped in a ServletException so the container sees the init failure.
			System.out.println("Could not start ojb databases: " + e.getMessage());
            System.err.println("Could not start ojb databases: " + e.getMessage());
            throw new ServletException("Could not start ojb databases: " + e.getMessage(), e);
		}

	}
}
