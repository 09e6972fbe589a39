/*
 * Deploys the example web application in embedded Jetty on a free local port and requests its page
 * over HTTP with basic authentication. A log4j appender added after start captures log lines as
 * app, environment and message, so the tests can check the start, parameter and end lines written
 * for a member and that a refused user is not logged. The server starts once for all tests and
 * stops after the last one.
 */
package edu.iu.uis.sit.util.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.ojb.broker.metadata.MetadataManager;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import edu.iu.uis.sit.util.web.PathInformation;

/**
 * Deploys the example web application (example/) in an embedded Jetty, against the stand-in
 * directory and MariaDB, and asks for its page as a member of the group and as another user.
 */
public class ExampleWebAppTest {

    private static Server server;

    private static final StringWriter LOG = new StringWriter();

    @BeforeClass
    public static void deployExample() throws Exception {
        // Port 0 lets the system choose a free port; server.getURI reports it, so every URL is
        // built from it.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext example = new WebAppContext("example", "/");
        // A webapp that fails to start makes server.start throw, so setup errors surface in
        // deployExample instead of as 404s later.
        example.setThrowUnavailableOnStartupException(true);
        server.setHandler(example);
        server.start();
        // Added after start, so lines logged during startup are not captured; the pattern puts the
        // MDC values app and environment before each message.
        Logger.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%X{app} %X{environment} %m%n"), LOG));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static int get(String pathAndQuery, String user) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getURI().resolve(pathAndQuery).toString()).openConnection();
        // The password equals the user name; only the user decides membership.
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes("UTF-8")));
        return connection.getResponseCode();
    }

    /** Whether the log holds the text; the end line may follow the response by a moment. */
    private static boolean logged(String text) throws InterruptedException {
        // Polls at most 50 times at 100 ms, about 5 seconds, before giving up.
        for (int i = 0; i < 50 && !LOG.toString().contains(text); i++) {
            Thread.sleep(100);
        }
        return LOG.toString().contains(text);
    }

    @Test
    public void startsFromItsSettings() {
        // The webapp's startup, running in this JVM, must have set the settings path with its
        // trailing slash and made the example alias OJB's default key.
        assertEquals("example/settings/", PathInformation.getInstance().getPathToSettings());
        assertEquals("example", MetadataManager.getInstance().getDefaultPBKey().getAlias());
    }

    @Test
    public void memberPassesWithStartParameterAndEndLines() throws Exception {
        assertEquals(200, get("/index.html?course=Algebra", "jdoe"));
        String url = server.getURI().resolve("/index.html").toString();
        // Three lines are expected in order: start with user, group and URL, the query parameter,
        // then end; logged waits because the end line may come after the response.
        assertTrue(LOG.toString(), logged("example dev start/jdoe/UITS-APP-USERS//" + url + "\n"
                + "example dev course=Algebra\n" + "example dev end/jdoe/UITS-APP-USERS//" + url + "\n"));
    }

    @Test
    public void otherUserIsRefused() throws Exception {
        // A user outside the group gets 403, and no captured line may contain that user name.
        assertEquals(403, get("/index.html", "bsmith"));
        assertFalse(LOG.toString().contains("bsmith"));
    }

    @Test
    public void parameterWithALineBreakIsLoggedOnOneLine() throws Exception {
        assertEquals(200, get("/index.html?note=one%0D%0Atwo", "jdoe"));
        // The CR LF sent in the query must appear as the literal text \r\n, so the parameter stays
        // on one log line.
        assertTrue(logged("example dev note=one\\r\\ntwo\n"));
    }
}
