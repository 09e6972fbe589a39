package edu.iu.uis.sit.util.suds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Test;

/**
 * Asks the stand-in ca_org_t that stubs/start loads into MariaDB's suds database.
 */
public class FisValidOrgTest {

    private static boolean exists(String database, String chart, String org) throws Exception {
        Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + database, "root", "");
        try {
            FisValidOrg query = new FisValidOrg(chart, org);
            query.queryService(connection, null);
            return ((FisValidOrg.Result) query.getSudsResult()).exists();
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
            exists("test", "BL", "UITS");
            fail("the test database has no ca_org_t");
        } catch (SudsException expected) {
            assertTrue(expected.getMessage().endsWith("from ca_org_t where fin_coa_cd = ? and org_cd = ?"));
            assertTrue(expected.getRootException() instanceof SQLException);
        }
    }
}
