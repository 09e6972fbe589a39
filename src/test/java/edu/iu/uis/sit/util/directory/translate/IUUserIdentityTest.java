/*
 * Checks that IUUserIdentity, given a JDBC connection to the sh_translate database and any one of
 * four id types, fills in the other three. It also checks that unknown ids raise
 * UserNotFoundException and that each id type's constructor refuses badly formed values. Each test
 * opens its own connection in the constructor and closes it afterwards.
 */
package edu.iu.uis.sit.util.directory.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.After;
import org.junit.Test;

/**
 * Translates ids through the stand-in sh_translate procedures that stubs/start loads into MariaDB.
 */
public class IUUserIdentityTest {

    private final Connection connection;

    public IUUserIdentityTest() throws Exception {
        connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/sh_translate", "root", "");
    }

    @After
    public void close() throws Exception {
        connection.close();
    }

    private void assertJaneDoe(IUUserIdentity identity) {
        assertEquals("jdoe", identity.getNetworkId());
        assertEquals("10000000001", identity.getSequenceId());
        assertEquals("0001234567", identity.getEmployeeId());
        assertEquals("1234567890", identity.getUUId());
    }

    @Test
    public void eachIdTranslatesIntoTheOtherThree() throws Exception {
        // The same person is reached from each of the four ids, and every case must yield the same
        // four values.
        assertJaneDoe(new IUUserIdentity(connection, new UserNetworkId("jdoe")));
        assertJaneDoe(new IUUserIdentity(connection, new UserEmployeeId("0001234567")));
        assertJaneDoe(new IUUserIdentity(connection, new UserSequenceNumberId("10000000001")));
        assertJaneDoe(new IUUserIdentity(connection, new UserUUId("1234567890")));
    }

    @Test
    public void unknownOrSharedIdIsNotFound() {
        // Each id must raise UserNotFoundException rather than return a partly filled identity.
        IUserIdentity[] ids = { new UserNetworkId("nobody"), new UserEmployeeId("0005555555") };
        for (int i = 0; i < ids.length; i++) {
            try {
                new IUUserIdentity(connection, ids[i]);
                // fail throws an AssertionError, which the catch below does not take, so an id
                // that is found fails the test.
                fail(ids[i] + " should not be found");
            } catch (UserNotFoundException expected) {
            }
        }
    }

    @Test
    public void badIdFormatsAreRefused() {
        // Each row pairs an id type with a value its constructor must refuse, such as an overlong
        // or empty network id, a nine-digit employee id, or a sequence number with a letter in it.
        String[][] refused = { { "network", "toolongid" }, { "network", "" }, { "employee", "123456789" },
                { "sequence", "1234" }, { "sequence", "1234567890x" }, { "uuid", "1000000000" }, { "uuid", "12345678901" } };
        for (int i = 0; i < refused.length; i++) {
            try {
                String id = refused[i][1];
                if (refused[i][0].equals("network")) {
                    new UserNetworkId(id);
                } else if (refused[i][0].equals("employee")) {
                    new UserEmployeeId(id);
                } else if (refused[i][0].equals("sequence")) {
                    new UserSequenceNumberId(id);
                } else {
                    new UserUUId(id);
                }
                // Any unchecked exception counts as refusal; the AssertionError from fail is an
                // Error, so it passes through and fails the test.
                fail(refused[i][0] + " " + refused[i][1] + " should be refused");
            } catch (RuntimeException expected) {
            }
        }
    }
}
