/*
 * Exercises AdsHelper end to end against a running directory server and a MariaDB historical
 * database. Tests cover person look-ups by network id, by another attribute and by wildcard; group
 * membership, group users and nested groups walked to a set depth; and the historical-data modes:
 * fallback when the directory has no match, inclusion in searches, and historical only. One test
 * reaches historical data through a JNDI name, one closes the pool and looks up again, and the
 * last drives AttributeHelper's ranged-attribute paging with a proxy DirContext. Multi-valued
 * results are compared as sets, so order does not matter.
 */
package edu.iu.uis.sit.util.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import org.apache.commons.dbcp.BasicDataSource;
import org.eclipse.jetty.plus.jndi.Resource;
import org.junit.Test;

/**
 * Runs AdsHelper against the stand-in directory and the historical data that stubs/start serves.
 */
public class AdsHelperTest {

    /**
     * Credentials the directory accepts; wrongPasswordIsRefused keeps the user and changes only
     * the password.
     */
    static final String ADS_USER = "adsuser";
    static final String ADS_PASSWORD = "adspass";
    static final String HISTORICAL_URL = "jdbc:mariadb://127.0.0.1:3306/ims";

    /**
     * Built without a historical URL, so every look-up through this helper goes to the directory
     * alone.
     */
    private final AdsHelper helper = new AdsHelper(ADS_USER, ADS_PASSWORD);

    private static Set set(List values) {
        return new HashSet(values);
    }

    private static Set set(String... values) {
        return new HashSet(Arrays.asList(values));
    }

    /**
     * As the tests below show, inSearch true adds historical matches to getAdsPersons, and only
     * true makes getAdsPerson skip the directory.
     */
    private static AdsHelper historicalHelper(boolean inSearch, boolean only) {
        return new AdsHelper(ADS_USER, ADS_PASSWORD, HISTORICAL_URL, "historical", "historical", inSearch, only);
    }

    @Test
    public void personByNetworkIdIsPopulated() throws Exception {
        AdsPerson person = helper.getAdsPerson("jdoe");
        assertEquals("jdoe", person.getUid());
        assertEquals("jdoe@university.example", person.getMail());
        assertEquals("Doe-Smith", person.getIuEduPreferredSN());
        assertEquals(set("BL", "IN"), set(person.getOus()));
        assertEquals(2, person.getIuEduJobs().size());
        // Index 1 is the person's second job value; its chart and org read back, and it is not the
        // primary job.
        IUEduJob encoded = (IUEduJob) person.getIuEduJobs().get(1);
        assertEquals("IN", encoded.getChart());
        assertEquals("MEDS", encoded.getOrg());
        assertFalse(encoded.isPrimary());
        // A job built from null must not throw and counts as not primary.
        assertFalse(new IUEduJob(null).isPrimary());
        assertEquals("AC", person.getIuEduEmployeePrimaryAppointmentType());
        assertEquals("BL", person.getIuEduEmployeePrimaryChart());
        assertEquals("UITS", person.getIuEduEmployeePrimaryOrg());
        IUEduCampusPersonAffiliation affiliation = (IUEduCampusPersonAffiliation) person.getIuEduCampusPersonAffiliations().get(1);
        assertEquals("IN", affiliation.getCampusCode());
        assertEquals("STUDENT", affiliation.getPersonAffiliation());
        assertEquals("IUINA", ((IUEduInstitution) person.getIuEduInstitutions().get(1)).getInstitution());
        // The person's flags restrict personal data and email but not address.
        assertTrue(person.isFerpaRestrictPersonal());
        assertTrue(person.isFerpaRestrictEmail());
        assertFalse(person.isFerpaRestrictAddr());
        // Found in the directory, so not flagged historical.
        assertFalse(person.isHistoricalPerson());
    }

    @Test
    public void personByAnotherKeyAndWildcardSearch() throws Exception {
        assertEquals("bsmith", helper.getAdsPerson("mail", "bsmith@university.example").getUid());
        // Only mail is requested, so attributes such as sn stay null.
        AdsPerson mailOnly = helper.getAdsPersonWithReturnedAttributes("jdoe", new String[] { "mail" });
        assertEquals("jdoe@university.example", mailOnly.getMail());
        assertNull(mailOnly.getSn());
        // The map key names the attribute and the value may hold wildcards; "*o*" must match
        // exactly these two users.
        List persons = helper.getAdsPersons(Collections.singletonMap("givenName", "*o*"));
        Set uids = new HashSet();
        for (Object person : persons) {
            uids.add(((AdsPerson) person).getUid());
        }
        assertEquals(set("bsmith", "cjones"), uids);
    }

    @Test
    public void personWithGroups() throws Exception {
        // Depth -1 walks every level, so all three groups come back.
        assertEquals(set("UITS-APP-USERS", "UITS-STAFF", "UITS-ALL"), set(helper.getAdsPersonWithGroups("jdoe", -1).getGroups()));
        AdsPerson person = helper.getAdsPersonWithGroupsReturnedAttributes("mail", "jdoe@university.example", 0, new String[] { "mail" });
        assertEquals(set("UITS-APP-USERS"), set(person.getGroups()));
        assertEquals("jdoe@university.example", person.getMail());
    }

    @Test
    public void groupsAndMembershipFollowTheDepth() throws Exception {
        // Depth 0 gives only the direct group, and each further level adds the groups those groups
        // belong to: 1, 2 and then 3 groups for depths 0, 1 and -1.
        assertEquals(set("UITS-APP-USERS"), set(helper.getGroups("jdoe", 0)));
        assertEquals(set("UITS-APP-USERS", "UITS-STAFF"), set(helper.getGroups("jdoe", 1)));
        assertEquals(set("UITS-APP-USERS", "UITS-STAFF", "UITS-ALL"), set(helper.getGroups("jdoe", -1)));
        // The lower-case name must match the upper-case group, and uits-all sits two levels above
        // the direct group, so depth 1 does not reach it.
        assertTrue(helper.isMember("jdoe", "uits-all", AdsHelper.INFINITE_GROUP_DEPTH));
        assertFalse(helper.isMember("jdoe", "uits-all", 1));
    }

    @Test
    public void validGroupName() throws Exception {
        assertTrue(helper.isValidGroupName("uits-staff"));
        assertFalse(helper.isValidGroupName("no-such-group"));
    }

    @Test
    public void groupUsersFollowTheDepth() throws Exception {
        // Members come back upper-case, and depth walks downward: the direct member at 0, members
        // of the nested group at 1, and every nested member at -1.
        assertEquals(set("CJONES"), set(helper.getGroupUsers("uits-all", 0)));
        assertEquals(set("CJONES", "BSMITH"), set(helper.getGroupUsers("uits-all", 1)));
        assertEquals(set("CJONES", "BSMITH", "JDOE"), set(helper.getGroupUsers("uits-all", -1)));
    }

    @Test
    public void groupsGroups() throws Exception {
        // The same depth rule for nested groups: the direct child at 0 and the child's child as
        // well at -1.
        assertEquals(set("UITS-STAFF"), set(helper.getGroupsGroups("uits-all", 0)));
        assertEquals(set("UITS-STAFF", "UITS-APP-USERS"), set(helper.getGroupsGroups("uits-all", -1)));
    }

    @Test
    public void historicalDataAsFallback() throws Exception {
        // The five-argument constructor turns on fallback only; ggone is not in the directory, so
        // the answer comes from historical data and is flagged as such.
        AdsHelper fallback = new AdsHelper(ADS_USER, ADS_PASSWORD, HISTORICAL_URL, "historical", "historical");
        AdsPerson gone = fallback.getAdsPerson("ggone");
        assertTrue(gone.isHistoricalPerson());
        assertEquals("ggone@university.example", gone.getMail());
        assertEquals("0009999991", gone.getIuEduPSEMPLID());
        assertEquals("jdoe", fallback.getAdsPerson("jdoe").getUid());
        // Fallback also covers look-ups by another attribute, here the employee id.
        assertEquals("Greta", fallback.getAdsPerson("iuEduPSEMPLID", "0009999992").getIuEduPrimaryGivenName());
        // When neither source has the id, an empty person comes back instead of null or an
        // exception: uid null and not historical.
        AdsPerson unknown = fallback.getAdsPerson("nobody");
        assertNull(unknown.getUid());
        assertFalse(unknown.isHistoricalPerson());
    }

    @Test
    public void historicalDataInSearch() throws Exception {
        List persons = historicalHelper(true, false).getAdsPersons(Collections.singletonMap("iuEduPrimarySN", "gone*"));
        assertEquals(2, persons.size());
        assertTrue(((AdsPerson) persons.get(0)).isHistoricalPerson());
        // With inSearch false, historical rows are not added and the directory has no match, so
        // the list is empty.
        assertTrue(historicalHelper(false, false).getAdsPersons(Collections.singletonMap("iuEduPrimarySN", "gone*")).isEmpty());
        // A LinkedHashMap keeps the blank mail entry first; neither it nor the displayName entry
        // may change the result from the same two historical rows.
        Map blankFirstAndUnmapped = new LinkedHashMap();
        blankFirstAndUnmapped.put("mail", "");
        blankFirstAndUnmapped.put("iuEduPrimarySN", "gone*");
        blankFirstAndUnmapped.put("displayName", "G*");
        assertEquals(2, historicalHelper(true, false).getAdsPersons(blankFirstAndUnmapped).size());
    }

    @Test
    public void historicalDataOnly() throws Exception {
        AdsHelper only = historicalHelper(false, true);
        // In historical-only mode even a directory person is not found.
        assertNull(only.getAdsPerson("jdoe").getUid());
        assertTrue(only.getAdsPerson("ggone").isHistoricalPerson());
    }

    @Test
    public void historicalDataThroughJndi() throws Exception {
        BasicDataSource dataSource = new BasicDataSource();
        dataSource.setUrl(HISTORICAL_URL);
        dataSource.setUsername("historical");
        dataSource.setPassword("historical");
        // Jetty's Resource constructor binds the data source under this JNDI name, which the
        // three-argument AdsHelper constructor takes in place of a URL.
        new Resource("jdbc/historicalData", dataSource);
        AdsPerson gone = new AdsHelper(ADS_USER, ADS_PASSWORD, "jdbc/historicalData").getAdsPerson("ggone");
        assertTrue(gone.isHistoricalPerson());
        assertEquals("Gordon", gone.getIuEduPrimaryGivenName());
        dataSource.close();
    }

    @Test
    public void shutdownClosesThePoolAndTheNextLookUpOpensIt() throws Exception {
        AdsHelper fallback = historicalHelper(false, false);
        assertTrue(fallback.getAdsPerson("ggone").isHistoricalPerson());
        // After shutdown the pooling driver no longer serves the historical pool, so a direct
        // connection through its URL must throw SQLException.
        fallback.shutdownHistoricalDatabasePool();
        try {
            DriverManager.getConnection("jdbc:apache:commons:dbcp:historicalData");
            fail("the pool is closed");
        } catch (SQLException expected) {
        }
        // The same helper must still find ggone, so the closed pool has to be opened again on
        // demand.
        assertTrue(fallback.getAdsPerson("ggone").isHistoricalPerson());
    }

    @Test(expected = AuthenticationException.class)
    public void wrongPasswordIsRefused() throws Exception {
        // The bind with the wrong password fails, and AuthenticationException must propagate out
        // of getAdsPerson.
        new AdsHelper(ADS_USER, "wrong").getAdsPerson("jdoe");
    }

    @Test
    public void rangedAttributeIsFetchedInParts() throws Exception {
        // The first response carries 1000 values under "member;range=0-999", the form Active
        // Directory uses when an attribute has more values than one reply holds.
        final Attributes first = new BasicAttributes(true);
        first.put("distinguishedname", "cn=big,ou=Groups,dc=ads,dc=iu,dc=edu");
        BasicAttribute firstPart = new BasicAttribute("member;range=0-999");
        for (int i = 0; i < 1000; i++) {
            firstPart.add("cn=user" + i);
        }
        first.put(firstPart);
        final Attributes rest = new BasicAttributes(true);
        // The "*" end marks the last part, so no further request should follow.
        rest.put("member;range=1000-*", "cn=user1000");
        // The proxy answers every call with the last part after checking the request: it must name
        // the entry's distinguishedname and ask for the next 1000 values, 1000 to 1999.
        DirContext server = (DirContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DirContext.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        assertEquals("cn=big,ou=Groups,dc=ads,dc=iu,dc=edu", args[0]);
                        assertEquals("member;range=1000-1999", ((String[]) args[1])[0]);
                        return rest;
                    }
                });
        // 1000 values from the first part plus 1 from the second make 1001, appended in order, so
        // index 1000 holds the last value.
        List members = AttributeHelper.retrievePotentiallyRangedAttribute(first, "member", server);
        assertEquals(1001, members.size());
        assertEquals("cn=user1000", members.get(1000));
    }
}
