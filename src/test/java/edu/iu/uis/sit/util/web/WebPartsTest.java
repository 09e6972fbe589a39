/*
 * Each test builds a ServletContextHandler from init parameters, adds one listener, servlet or
 * filter, and starts it in an embedded Jetty on a free loopback port, capturing any startup
 * exception instead of failing. Effects are read back through log4j's static logger state and the
 * PathInformation instance, both of which outlive a single test, which is why the log4j
 * configuration is reset before each test and the server is stopped after it. The level of the
 * "configured" logger shows which log4j.properties was loaded, since each settings directory
 * writes a different level for it.
 */
package edu.iu.uis.sit.util.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.iu.uis.sit.util.filter.AdsGroupFilter;

/**
 * Starts the listener, servlets and filters one at a time in an embedded Jetty.
 */
public class WebPartsTest {

    /**
     * Gives each test its own directory for settings files, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Server server;

    @Before
    public void resetLog4j() {
        // log4j keeps its configuration in static state; without this reset, a level set by an
        // earlier test would make configuredLevel() report the wrong file or break an assertNull.
        LogManager.resetConfiguration();
    }

    @After
    public void stop() throws Exception {
        // Null when the test never started a server.
        if (server != null) {
            server.stop();
        }
    }

    /** A settings directory whose log4j.properties sets the level of the "configured" logger. */
    private String settings(String name, String level) throws IOException {
        File directory = folder.newFolder(name);
        write(new File(directory, "log4j.properties"), "log4j.logger.configured=" + level);
        // The path ends with a slash, in the same form as the other path parameters, such as
        // /secure/.
        return directory.getPath() + "/";
    }

    private static void write(File file, String text) throws IOException {
        // Creating the parent directories lets nested paths like security/prd/abc/a.properties be
        // written in one call.
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    private static ServletContextHandler context(String... parameters) {
        ServletContextHandler context = new ServletContextHandler();
        // Parameters come as name/value pairs: context("a", "1", "b", "2") sets a=1 and b=2, and
        // an odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < parameters.length; i += 2) {
            context.setInitParameter(parameters[i], parameters[i + 1]);
        }
        return context;
    }

    private static ServletContextHandler withLoadedServlet(ServletContextHandler context, Class servlet) {
        // Init order 1 makes the servlet load and init when the context starts, not on its first
        // request, so its init errors surface in start().
        context.addServlet(servlet, "/init").setInitOrder(1);
        return context;
    }

    /** Starts the context and returns what its start threw, or null. */
    private Throwable start(ServletContextHandler context) {
        // Port 0 lets the system pick a free port, which server.getURI() later reports; the field
        // is set before starting so that stop() in @After still stops a server whose start failed.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(context);
        try {
            server.start();
            return null;
        } catch (Exception e) {
            // Tests that expect a refusal look for their message in what is returned here.
            return e;
        }
    }

    private static String message(Throwable thrown) {
        // A start that threw nothing gives "started", so a contains() check for an expected error
        // fails rather than throwing a NullPointerException.
        return thrown == null ? "started" : thrown.toString();
    }

    private static Level configuredLevel() {
        // Null means no level was set on this logger, that is, no settings file with the
        // log4j.logger.configured entry was loaded.
        return Logger.getLogger("configured").getLevel();
    }

    @Test
    public void listenerSetsPathInformationAndConfiguresLog4j() throws Exception {
        String settings = settings("settings", "ERROR");
        ServletContextHandler context = context("PathToSecurity", "/secure/", "PathToSettings", settings, "LOG4J_FILENAME",
                "log4j.properties", "LOG4J_RELOAD_INTERVAL", "abc");
        context.addEventListener(new ApplicationInitializeListener());
        assertNull(start(context));
        assertEquals("/secure/", PathInformation.getInstance().getPathToSecurity());
        assertEquals(settings, PathInformation.getInstance().getPathToSettings());
        assertEquals(Level.ERROR, configuredLevel());
    }

    @Test
    public void listenerFallsBackToTheBasicConfiguration() throws Exception {
        // The first context lacks PathToSecurity and LOG4J_FILENAME, and the second names a
        // settings directory that does not exist; in both, the listener must start, leave the
        // configured logger unset and give the root logger an appender.
        String[][] contexts = { { "PathToSettings", settings("missing-parameter", "ERROR") },
                { "PathToSecurity", "/secure/", "PathToSettings", "/no/such/dir/", "LOG4J_FILENAME", "log4j.properties" } };
        for (int i = 0; i < contexts.length; i++) {
            // Reset inside the loop because the first round adds a root appender that would make
            // the second round's appender check pass by itself.
            LogManager.resetConfiguration();
            ServletContextHandler context = context(contexts[i]);
            context.addEventListener(new ApplicationInitializeListener());
            assertNull(start(context));
            // Stopped here because the next start overwrites the server field, and @After only
            // stops the last server.
            server.stop();
            assertNull(configuredLevel());
            assertTrue(Logger.getRootLogger().getAllAppenders().hasMoreElements());
        }
    }

    @Test
    public void pathInformationLoadsItsFourFiles() throws Exception {
        File root = folder.getRoot();
        String[] files = { "security/a.properties", "security/prd/abc/a.properties", "settings/b.properties",
                "settings/prd/abc/b.properties", "security/dir/c.properties", "settings/dir/d.properties" };
        for (int i = 0; i < files.length; i++) {
            // Each file holds its own relative path under the key file, so every assertion shows
            // which location the lookup picked.
            write(new File(root, files[i]), "file=" + files[i]);
        }
        PathInformation paths = PathInformation.getInstance();
        paths.setPathToSecurity(root + "/security/");
        paths.setPathToSettings(root + "/settings/");
        assertEquals("security/a.properties", paths.getSecurityProperties("a.properties").getProperty("file"));
        assertEquals("settings/b.properties", paths.getSettingsProperties("b.properties").getProperty("file"));
        assertEquals("security/dir/c.properties", paths.getSecurityPropertiesSpecific("c.properties", "dir").getProperty("file"));
        assertEquals("settings/dir/d.properties", paths.getSettingsProperties("d.properties", "dir").getProperty("file"));
        // With environment and application code set, plain lookups move into the prd/abc
        // subdirectory: a.properties under security resolves to security/prd/abc/a.properties.
        paths.setEnvironment("prd");
        paths.setApplicationCode("abc");
        assertEquals("security/prd/abc/a.properties", paths.getSecurityProperties("a.properties").getProperty("file"));
        assertEquals("settings/prd/abc/b.properties", paths.getSettingsProperties("b.properties").getProperty("file"));
        // A file that does not exist gives null, not an exception.
        assertNull(paths.getSettingsProperties("missing.properties"));
    }

    @Test
    public void log4jInitServletConfiguresFromConfigDirOrPathToSettings() throws Exception {
        // Both directories hold a log4j.properties, WARN in config and FATAL in unused, and WARN
        // must win, so CONFIG_DIR comes before PathToSettings.
        assertNull(start(withLoadedServlet(context("CONFIG_DIR", settings("config", "WARN"), "PathToSettings",
                settings("unused", "FATAL"), "LOG4J_FILENAME", "log4j.properties"), Log4jInitServlet.class)));
        assertEquals(Level.WARN, configuredLevel());
        server.stop();
        // With only PathToSettings given, the servlet must load from there, which gives DEBUG.
        assertNull(start(withLoadedServlet(context("PathToSettings", settings("settings", "DEBUG"), "LOG4J_FILENAME", "log4j.properties",
                "LOG4J_RELOAD_INTERVAL", "1"), Log4jInitServlet.class)));
        assertEquals(Level.DEBUG, configuredLevel());
    }

    @Test
    public void log4jInitServletRefusesBadSettings() throws Exception {
        String settings = settings("settings", "WARN");
        // A reload interval that is not a number must stop the context from starting, with a
        // message containing "must be a number".
        assertTrue(message(start(withLoadedServlet(context("CONFIG_DIR", settings, "LOG4J_FILENAME", "log4j.properties",
                "LOG4J_RELOAD_INTERVAL", "five"), Log4jInitServlet.class))).contains("must be a number"));
        server.stop();
        // A log4j file name that is not in CONFIG_DIR must also stop the start.
        assertTrue(message(start(withLoadedServlet(context("CONFIG_DIR", settings, "LOG4J_FILENAME", "missing.properties"),
                Log4jInitServlet.class))).contains("Log4j Configuration file missing"));
        // Neither refused start may have configured log4j from the WARN file.
        assertNull(configuredLevel());
    }

    @Test
    public void log4JFilterPutsAppAndEnvironmentIntoTheLogLine() throws Exception {
        StringWriter log = new StringWriter();
        // The pattern prints the MDC keys app and environment, so the line is "demo/test: page
        // served" only if the filter put both into the MDC on the request thread before the
        // servlet logged.
        Logger.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%X{app}/%X{environment}: %m%n"), log));
        ServletContextHandler context = context();
        FilterHolder filter = context.addFilter(Log4JFilter.class, "/*", null);
        filter.setInitParameter("app", "demo");
        filter.setInitParameter("environment", "test");
        context.addServlet(new ServletHolder(new HttpServlet() {
            protected void doGet(HttpServletRequest request, HttpServletResponse response) {
                Logger.getLogger("page").info("page served");
            }
        }), "/page");
        assertNull(start(context));
        URL page = new URL(server.getURI().resolve("/page").toString());
        // getResponseCode sends the request; the servlet writes nothing, so 200 is the default
        // status.
        assertEquals(200, ((HttpURLConnection) page.openConnection()).getResponseCode());
        assertEquals("demo/test: page served", log.toString().trim());
    }

    @Test
    public void filtersRefuseToStartWithoutTheirSettings() throws Exception {
        // Three cases in order: no groupName, no adsPropertiesFile, and a properties file that
        // cannot be loaded; expected[i] is the text that case's start failure must contain.
        String[][] adsGroupParameters = { { "adsPropertiesFile", "example/security/ads.properties" },
                { "groupName", "UITS-APP-USERS" }, { "groupName", "UITS-APP-USERS", "adsPropertiesFile", "/no/such/ads.properties" } };
        String[] expected = { "groupName init parameter is required", "adsPropertiesFile init parameter is required",
                "could not load ads properties" };
        for (int i = 0; i < adsGroupParameters.length; i++) {
            ServletContextHandler context = context();
            FilterHolder filter = context.addFilter(AdsGroupFilter.class, "/*", null);
            for (int j = 0; j < adsGroupParameters[i].length; j += 2) {
                filter.setInitParameter(adsGroupParameters[i][j], adsGroupParameters[i][j + 1]);
            }
            String started = message(start(context));
            // The text from start is the assertion message, so a failure shows what the start
            // actually produced.
            assertTrue(started, started.contains(expected[i]));
            server.stop();
        }
        ServletContextHandler context = context();
        // Log4JFilter given only app and no environment must refuse to start.
        context.addFilter(Log4JFilter.class, "/*", null).setInitParameter("app", "demo");
        assertTrue(message(start(context)).contains("Log4JFilter requires init params"));
    }
}
