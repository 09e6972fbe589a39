/*
 * Configures log4j from an external properties file named by context parameters, and has log4j
 * watch that file for changes. Unlike ApplicationInitializeListener, every invalid or missing
 * setting throws ServletException, so the servlet fails to initialize instead of falling back to a
 * basic configuration.
 */
package edu.iu.uis.sit.util.web;

import java.io.File;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.PropertyConfigurator;

/**
 * The Log4jInitServlet reads the external location of your log4j configuration
 * file from the web.xml context-params, along with the reload interval, and
 * calls the configureAndWatch() method of the PropertyConfigurator class so that
 * changes to the log4j config file are picked up without restarting the server.
 */
public class Log4jInitServlet extends HttpServlet
{

	public Log4jInitServlet()
	{
		super();
	}
	
	public void init() throws ServletException
	{
		/*
		 * Get the applicaiton relative path to the configuration directory
		 */
		String configDirectory = this.getServletContext().getInitParameter("CONFIG_DIR");
		/*
		 * Fall back to the PathToSettings property.
		 */
		if (configDirectory == null || configDirectory.length() == 0)
		{
			// CONFIG_DIR wins; PathToSettings is used only when CONFIG_DIR is absent or empty, and
			// both being empty is an error.
			configDirectory = this.getServletContext().getInitParameter("PathToSettings");
			if (configDirectory == null || configDirectory.length() == 0)
				throw new ServletException("Invalid CONFIG_DIR context-param in web.xml");
		}
		/*
		 * Get the log4j filename
		 */
		String log4jFile = this.getServletContext().getInitParameter("LOG4J_FILENAME");
		if (log4jFile == null || log4jFile.length() == 0)
			throw new ServletException("Invalid LOG4J_FILENAME context-param in web.xml");
		
		/*
		 * Get the reload interval
		 */
		String l4jReloadInterval = this.getServletContext().getInitParameter("LOG4J_RELOAD_INTERVAL");
		// Only an absent or empty interval defaults to 5 minutes; a value that is present but not
		// numeric, such as "x", is rejected below.
		if (l4jReloadInterval == null || l4jReloadInterval.length() == 0)
			l4jReloadInterval = "5";
		
		int l4jReloadMinutes = 0;

		try
		{
			l4jReloadMinutes = Integer.parseInt(l4jReloadInterval);
		}
		catch (Exception e)
		{
			throw new ServletException("Invalid LOG4J_RELOAD_INTERVAL context-param in web.xml (must be a number)");
		}
		
		// Directory and file name are joined with no separator, so the directory value must end
		// with one.
		String log4jPropertiesFile = configDirectory + log4jFile;		

		File f = new File(log4jPropertiesFile);
		if (f.exists())
		{
			// The interval is converted to milliseconds; 5 minutes gives 300000 between checks of
			// the file.
			PropertyConfigurator.configureAndWatch(log4jPropertiesFile, l4jReloadMinutes * 60 * 1000);
		}
		else
		{
			throw new ServletException("Log4j Configuration file missing " + log4jPropertiesFile);
		}
	}
}
