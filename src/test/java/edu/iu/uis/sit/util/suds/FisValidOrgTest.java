package edu.iu.uis.sit.util.suds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Asks the stand-in ca_org_t that stubs/start loads into MariaDB's suds database.
 */
public class FisValidOrgTest {

    /** Runs the query on a connection that keeps the statement it makes, which must be closed afterwards, and reads the result back serialized. */
    private static boolean exists(String database, String chart, String org) throws Exception {
        Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + database, "root", "");
        List statements = new ArrayList();
        // Each call on the proxy is forwarded to the real connection and its return value
        // recorded, so statements.get(0) is whatever the first call made by queryService returned,
        // expected to be its statement.
        Connection watched = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class },
                (proxy, method, args) -> {
                    Object made = method.invoke(connection, args);
                    statements.add(made);
                    return made;
                });
        try {
            FisValidOrg query = new FisValidOrg(chart, org);
            try {
                query.queryService(watched, null);
            } finally {
                // Placed in finally so the close check also runs when the query fails, which the
                // SQL failure test relies on; if it passes, the original exception still
                // propagates.
                assertTrue(((Statement) statements.get(0)).isClosed());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(query.getSudsResult());
            return ((FisValidOrg.Result) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject()).exists();
        } finally {
            connection.close();
        }
    }

    @Test
    public void chartAndOrgPairExistsOrNot() throws Exception {
        assertTrue(exists("suds", "BL", "UITS"));
        assertFalse(exists("suds", "BL", "MEDS"));
    }

    @Test
    public void sqlFailureComesBackAsSudsException() throws Exception {
        try {
            // The test database has no ca_org_t, so the query fails, and queryService must wrap
            // the SQLException in a SudsException whose message ends with the SQL text.
            exists("test", "BL", "UITS");
            fail("the test database has no ca_org_t");
        } catch (SudsException expected) {
            assertTrue(expected.getMessage().endsWith("from ca_org_t where fin_coa_cd = ? and org_cd = ?"));
            assertTrue(expected.getRootException() instanceof SQLException);
        }
    }
}
