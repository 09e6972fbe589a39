/*
 * Looks people up with TranslatePersonHelper over one LDAPS settings object. The first test checks
 * that each kind of identifiable attribute finds the same person, that her attributes read back,
 * and that an unknown id gives empty results rather than an exception. The second test rewrites
 * two campus entries' last enrollment semester through the same connection before it reads campus
 * associations, so it changes directory data that later runs also see.
 */
package edu.iu.uis.sit.util.directory.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import org.junit.Test;

/**
 * Runs TranslatePersonHelper against the people of the stand-in directory that stubs/start serves.
 */
public class TranslatePersonHelperTest {

    /**
     * The connection class is passed by name, here the simple-bind LdapTranslateConnection.
     */
    static final TranslateConnectionSettings SETTINGS = new TranslateConnectionSettings("uid=translate,ou=services,dc=iu,dc=edu",
            "translatepass", "ldaps://127.0.0.1:636", LdapTranslateConnection.class.getName());

    @Test
    public void personIsFoundByEachIdentifiableAttribute() throws Exception {
        TranslateIdentifiableAttribute[] ids = { new NetworkId("jdoe"), new IUEduEIDN("0001234567"), new IUEduSIDN("2000000001"),
                new IUEduSequenceNum("10000000001"), new IUEduUUID("1234567890") };
        for (int i = 0; i < ids.length; i++) {
            // The id's naming object is the failure message, so a failing assertion names the
            // attribute that missed.
            assertEquals(ids[i].getNamingObject(), "jdoe", new TranslatePersonHelper(SETTINGS, ids[i]).getNetworkId());
        }
        TranslatePersonHelper person = new TranslatePersonHelper(SETTINGS, new NetworkId("jdoe"));
        assertEquals("Jane", person.getFirstName());
        assertEquals("Doe", person.getLastName());
        assertEquals("Jane Doe", person.getFullName());
        assertEquals("jdoe@university.example", person.getEmailAddress());
        assertEquals("10000000001", person.getIUEduSequenceNum());
        assertEquals("active", person.getIUEduAccountStatus());
        assertEquals("2000000001", person.getIUEduSIDN());
        assertEquals("0001234567", person.getIUEduEIDN());
        assertEquals("1234567890", person.getIUEduUUID());
        assertEquals("BL", person.getCampus());
        // An unknown id yields a null network id and an empty, not null, list of campus
        // associations.
        TranslatePersonHelper nobody = new TranslatePersonHelper(SETTINGS, new NetworkId("nobody"));
        assertNull(nobody.getNetworkId());
        assertTrue(nobody.getCampusAssociations().isEmpty());
    }

    @Test
    public void campusAssociationsLeaveOutInactiveJobsAndOldSemesters() throws Exception {
        // The semesters are computed from the current year, so the data keeps the same age
        // whenever the test runs: for year Y the values are Y-2 and Y-3, each followed by "8".
        int year = Calendar.getInstance().get(Calendar.YEAR);
        DirContext directory = TranslateConnectionFactory.getDirContext(SETTINGS);
        try {
            // REPLACE_ATTRIBUTE overwrites any earlier value, so the result does not depend on
            // what a previous run left in the directory.
            directory.modifyAttributes("iuEduCampusId=1,ou=campuses,dc=iu,dc=edu", DirContext.REPLACE_ATTRIBUTE,
                    new BasicAttributes("iuEduLastEnrollSemester", (year - 2) + "8"));
            directory.modifyAttributes("iuEduCampusId=2,ou=campuses,dc=iu,dc=edu", DirContext.REPLACE_ATTRIBUTE,
                    new BasicAttributes("iuEduLastEnrollSemester", (year - 3) + "8"));
        } finally {
            // Closed before the helper runs; the helper opens its own context.
            directory.close();
        }
        TranslatePersonHelper person = new TranslatePersonHelper(SETTINGS, new NetworkId("jdoe"));
        // The set comparison ignores order, and the size check that follows catches a duplicate
        // the set would hide.
        assertEquals(new HashSet(Arrays.asList("BL-FACULTY", "IN-STAFF", "BL-STUDENT")), new HashSet(person.getCampusAssociations()));
        assertEquals(3, person.getCampusAssociations().size());
    }
}
