/*
 * Checks the OjbDataObjectHelper finders against three courses written straight into a MariaDB
 * table before OJB starts. The class setup recreates the table over JDBC, then calls
 * OjbDataBaseStarter with the example settings and security directories, so the one named database
 * becomes OJB's default broker key. Each test then reads through the helper's default broker or
 * through a broker the test opens and closes. Results are reduced to sorted name sets, so
 * comparisons do not depend on row order.
 */
package edu.iu.uis.sit.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.ojb.broker.PersistenceBroker;
import org.apache.ojb.broker.query.Criteria;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts OJB's connection to MariaDB from the example's files, the way OjbInitServlet does, then reads through every finder.
 */
public class OjbDataObjectHelperTest {

    /**
     * Relative to the working directory; startDatabases joins it with "/" and the file name, so
     * the settings file read is example/settings/example-db.properties.
     */
    static final String EXAMPLE_DIR = "example/";

    /**
     * Runs once before any test, because the rows must exist and OJB must hold its default
     * connection before any finder is called.
     */
    @BeforeClass
    public static void storeCoursesAndStartOjb() throws Exception {
        Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
        try {
            // CREATE OR REPLACE drops rows left by an earlier run, so inserting ids 1 to 3 never
            // clashes with the primary key.
            connection.createStatement().execute("CREATE OR REPLACE TABLE ojb_course (id INT PRIMARY KEY, name VARCHAR(40))");
            PreparedStatement insert = connection.prepareStatement("INSERT INTO ojb_course (id, name) VALUES (?, ?)");
            String[] names = { "Algebra", "Biology", "Botany" };
            for (int i = 0; i < names.length; i++) {
                // Ids start at 1, giving Algebra 1, Biology 2 and Botany 3; the identity look-ups
                // below depend on these numbers.
                insert.setInt(1, i + 1);
                insert.setString(2, names[i]);
                insert.executeUpdate();
            }
        } finally {
            // Closing in finally releases the connection even when a statement throws.
            connection.close();
        }
        // Only one file is named, so it is index 0 and becomes OJB's default connection, which the
        // finders without a broker argument use.
        OjbDataBaseStarter.startDatabases(EXAMPLE_DIR + "settings", EXAMPLE_DIR + "security", "example-db.properties");
    }

    /**
     * A TreeSet sorts the names, so toString gives a fixed text such as "[Algebra, Biology,
     * Botany]" whatever order rows arrive in; equal names would collapse into one.
     */
    private static TreeSet names(Iterator courses) {
        TreeSet names = new TreeSet();
        while (courses.hasNext()) {
            names.add(((Course) courses.next()).getName());
        }
        return names;
    }

    private static TreeSet names(Collection courses) {
        return names(courses.iterator());
    }

    /**
     * addLike takes an SQL LIKE pattern, so "B%" matches Biology and Botany but not Algebra.
     */
    private static Criteria nameLike(String pattern) {
        Criteria criteria = new Criteria();
        criteria.addLike("name", pattern);
        return criteria;
    }

    @Test
    public void defaultBrokerFindersReturnTheStoredRows() {
        String all = "[Algebra, Biology, Botany]";
        // Only the name is set; the expected single Biology row shows that the null id does not
        // take part in the example match.
        Course biology = new Course(null, "Biology");
        assertEquals("[Biology]", names(OjbDataObjectHelper.findCollectionByExample(biology)).toString());
        assertEquals("[Biology]", names(OjbDataObjectHelper.findIteratorByExample(biology)).toString());
        assertEquals(all, names(OjbDataObjectHelper.findAllCollection(Course.class)).toString());
        assertEquals(all, names(OjbDataObjectHelper.findAllIterator(Course.class)).toString());
        assertEquals("[Biology, Botany]", names(OjbDataObjectHelper.findCollectionByCriteria(Course.class, nameLike("B%"))).toString());
        assertEquals("[Biology, Botany]", names(OjbDataObjectHelper.findIteratorByCriteria(Course.class, nameLike("B%"))).toString());
        // A null criteria is accepted and matches every row, unlike a null class, which the null
        // test refuses.
        assertEquals(all, names(OjbDataObjectHelper.findCollectionByCriteria(Course.class, null)).toString());
        // The identity look-up uses the primary key alone: id 1 is the first row inserted,
        // Algebra.
        assertEquals("Algebra", ((Course) OjbDataObjectHelper.findObjectByIdentity(new Course(1, null))).getName());
    }

    @Test
    public void givenBrokerFindersReturnTheStoredRows() {
        // All finders in this test share one broker, which is closed in the finally block once
        // they are done.
        PersistenceBroker broker = OjbDataObjectHelper.getDefaultPersistenceBroker();
        try {
            String all = "[Algebra, Biology, Botany]";
            Course botany = new Course(null, "Botany");
            assertEquals("[Botany]", names(OjbDataObjectHelper.findCollectionByExample(botany, broker)).toString());
            assertEquals("[Botany]", names(OjbDataObjectHelper.findIteratorByExample(botany, broker)).toString());
            assertEquals(all, names(OjbDataObjectHelper.findAllCollection(Course.class, broker)).toString());
            assertEquals(all, names(OjbDataObjectHelper.findAllIterator(Course.class, broker)).toString());
            assertEquals("[Algebra]", names(OjbDataObjectHelper.findCollectionByCriteria(Course.class, nameLike("A%"), broker)).toString());
            assertEquals("[Algebra]", names(OjbDataObjectHelper.findIteratorByCriteria(Course.class, nameLike("A%"), broker)).toString());
            // Id 3 is the third row inserted, Botany.
            assertEquals("Botany", ((Course) OjbDataObjectHelper.findObjectByIdentity(new Course(3, null), broker)).getName());
        } finally {
            broker.close();
        }
    }

    @Test
    public void nullArgumentsAreRefused() {
        PersistenceBroker broker = OjbDataObjectHelper.getDefaultPersistenceBroker();
        // Finders that accept a null are collected rather than asserted one by one, so a single
        // run reports all of them and the final assertion expects an empty list.
        List calls = new ArrayList();
        try {
            // Each call has one null argument: class, example, identity or broker. The criteria
            // calls also pass a null criteria, which is accepted, so the refusal must come from
            // the null class.
            Runnable[] finders = {
                    () -> OjbDataObjectHelper.findIteratorByExample(null),
                    () -> OjbDataObjectHelper.findCollectionByExample(new Course(), null),
                    () -> OjbDataObjectHelper.findAllIterator(null),
                    () -> OjbDataObjectHelper.findAllCollection(Course.class, null),
                    () -> OjbDataObjectHelper.findIteratorByCriteria(null, null, broker),
                    () -> OjbDataObjectHelper.findCollectionByCriteria(null, null),
                    () -> OjbDataObjectHelper.findObjectByIdentity(null),
                    () -> OjbDataObjectHelper.findObjectByIdentity(new Course(1, null), null) };
            for (int i = 0; i < finders.length; i++) {
                try {
                    finders[i].run();
                    // Reached only when the finder returned normally; an exception other than
                    // IllegalArgumentException escapes the loop and fails the test.
                    calls.add("finder " + i + " accepted a null");
                } catch (IllegalArgumentException expected) {
                }
            }
        } finally {
            broker.close();
        }
        assertEquals("[]", calls.toString());
    }

    @Test
    public void missingDatabaseFileRefusesToStart() throws Exception {
        try {
            // The settings file is opened first and does not exist, so FileInputStream throws
            // before any descriptor is added.
            OjbDataBaseStarter.startDatabases(EXAMPLE_DIR + "settings", EXAMPLE_DIR + "security", "missing.properties");
            fail("missing.properties does not exist");
        } catch (FileNotFoundException expected) {
        }
    }
}
