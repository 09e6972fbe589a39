/*
 * On web application start, reads context parameters that name a security directory, a settings
 * directory, a log4j file name and a reload interval. It stores the two directories in the shared
 * PathInformation instance, then points log4j at the properties file and has it reread the file
 * periodically. A missing parameter or file makes it apply log4j's basic console configuration,
 * log an error and return early, so every later step is skipped. contextDestroyed does nothing.
 */
package edu.iu.uis.sit.util.web;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ApplicationInitializeListener extends HttpServlet implements ServletContextListener {
    /**
     * Default reload interval in minutes, used when LOG4J_RELOAD_INTERVAL is absent or not an
     * integer.
     */
    private int LOG4J_RELOAD_INTERVAL = 5;
    private static Logger LOG = Logger.getLogger(ApplicationInitializeListener.class.getName());
    private ServletContext app = null;

    public ApplicationInitializeListener() {
    }

    public void contextInitialized(ServletContextEvent sce) {
        app = sce.getServletContext();
        String pathToSecurity = app.getInitParameter("PathToSecurity");
        String pathToSettings = app.getInitParameter("PathToSettings");
        /*
         * Check the two necessary init parameters
         */
        boolean bad = false;
        // Both checks run before returning, so each missing parameter gets its own message on
        // standard error.
        if (pathToSecurity == null || pathToSecurity.length() == 0) {
            System.err.println("contextInitialized() Missing pathToSecurity parameter in web.xml");
            bad = true;
        }
        if (pathToSettings == null || pathToSettings.length() == 0) {
            System.err.println("contextInitialized() Missing pathToSettings parameter in web.xml");
            bad = true;
        }
        // Log4j has no configuration yet at this point, so the basic one is applied first and the
        // error below reaches the console.
        if (bad) {
           org.apache.log4j.BasicConfigurator.configure();
           LOG.error("contextInitialized() ERROR!  MISSING SETTINGS IN WEB.XML");
           return;
        }
        /*
         * Initialize the PathInformation Singleton
         */
        PathInformation pi = PathInformation.getInstance();
        // When this method returns above, this step never runs and the PathInformation getters
        // keep returning null.
        pi.setPathToSecurity(pathToSecurity);
        pi.setPathToSettings(pathToSettings);
        /*
         * Check application for the log4j filename and reload interval
         */
        String log4jFilename = app.getInitParameter("LOG4J_FILENAME");
        String log4jReload = app.getInitParameter("LOG4J_RELOAD_INTERVAL");
        if (log4jFilename == null || log4jFilename.length() == 0) {
            org.apache.log4j.BasicConfigurator.configure();
            LOG.error("contextInitialized() ERROR! log4jFilename MISSING IN WEB.XML");
            return;
        }
        // A missing or non-numeric interval falls back to the default; for example, "abc" gives 5
        // minutes.
        int l4jReloadMinutes;
        try {
            l4jReloadMinutes = Integer.parseInt(log4jReload);
        }
        catch (NumberFormatException ex) {
            l4jReloadMinutes = LOG4J_RELOAD_INTERVAL;
        }
        catch (NullPointerException ex) {
            l4jReloadMinutes = LOG4J_RELOAD_INTERVAL;
        }
        // The parts are joined with no separator, so PathToSettings must end with one: "/conf/" +
        // "log4j.properties" gives "/conf/log4j.properties".
        String log4jPropertiesFile = pathToSettings + log4jFilename;
        File f = new File(log4jPropertiesFile);
        if (!f.exists()) {
            org.apache.log4j.BasicConfigurator.configure();
            LOG.error("contextInitialized() ERROR! log4j config file missing: " + log4jPropertiesFile);
            return;
        }
        // Minutes become milliseconds here; 5 gives 5 * 60 * 1000 = 300000 between checks of the
        // file for changes.
        PropertyConfigurator.configureAndWatch(log4jPropertiesFile, l4jReloadMinutes * 60 * 1000);

    }

    public void contextDestroyed(ServletContextEvent sce) {
    }

}
