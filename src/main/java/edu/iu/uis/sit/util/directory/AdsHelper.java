package edu.iu.uis.sit.util.directory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * This class aids in the retrieval of information from an ADS server.
 * 
 */
public class AdsHelper {

    /**
     * Log4j logger instance
     */
    private Logger LOG = Logger.getLogger(AdsHelper.class.getName());

    /**
     * The username to look people up with.
     */
    private String username = "";

    /**
     * The password used to authenticate the AdsHelper.
     */
    private String password = "";

    /**
     * The ADS port that should be used when getting a DirContext.
     */
    private int port = 0;

    /**
     * Indicates if a historical data source has been configured.
     */
    private boolean useHistoricalData;

    /**
     * Historical data user
     */
    private String historicalDataUsername = "";

    /**
     * Historical data password
     */
    private String historicalDataPassword = "";

    /**
     * Indicates if historical data should be included in a search
     */
    private boolean useHistoricalDataInSearch;

    /**
     * Indicates if only historical data should be included in a search
     */
    private boolean useHistoricalDataOnly;

    /**
     * The Historical Data JDBC Connection URL.
     */
    private String connectionURL = "";

    /**
     * The number of Historical Data JDBC connections.
     */
    private int maxActive = 10;

    /**
     * The number of Idle Historical Data JDBC connections.
     */
    private int maxIdle = 1;

    /**
     * The maximum wait time for a Historical Data JDBC connection.
     */
    private long maxWait = 10000L;

    /**
     * The Historical Data JNDI name.
     */
    private String jndiName;

    /**
     * Indicates the search should continue until all users and groups
     * underneath this group are found.
     */
    public static final int INFINITE_GROUP_DEPTH = -1;

    /**
     * Indicates the search should not continue down the group structure.
     */
    public static final int NO_GROUP_DEPTH = 0;

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate the AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     */
    public AdsHelper(String adsUsername, String adsPassword) {
        this.setUsername(adsUsername);
        this.setPassword(adsPassword);
        this.useHistoricalData = false;
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate the AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param port
     *            The ADS server port used to retrieve the DirContext.
     */
    public AdsHelper(String adsUsername, String adsPassword, int port) {
        this(adsUsername, adsPassword);
        this.setPort(port);
        this.useHistoricalData = false;
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate the AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param jndiName
     *            String
     */
    public AdsHelper(String adsUsername, String adsPassword, String jndiName) {
        this(adsUsername, adsPassword);
        this.jndiName = jndiName;

        if ((jndiName != null) && (!"".equals(jndiName.trim()))) {
            useHistoricalData = true;
        }
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate the AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param port
     *            The ADS server port used to retrieve the DirContext.
     * @param jndiName
     *            String
     */
    public AdsHelper(String adsUsername, String adsPassword, String jndiName,
            int port) {
        this(adsUsername, adsPassword, jndiName);
        this.setPort(port);

        if ((jndiName != null) && (!"".equals(jndiName.trim()))) {
            useHistoricalData = true;
        }
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate the AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param jndiName
     *            String
     * @param useHistoricalDataInSearch
     *            boolean
     * @param useHistoricalDataOnly
     *            boolean
     */
    public AdsHelper(String adsUsername, String adsPassword, String jndiName,
            boolean useHistoricalDataInSearch, boolean useHistoricalDataOnly) {
        this(adsUsername, adsPassword);
        this.jndiName = jndiName;
        this.setUseHistoricalDataInSearch(useHistoricalDataInSearch);
        this.setUseHistoricalDataOnly(useHistoricalDataOnly);

        if ((jndiName != null) && (!"".equals(jndiName.trim()))) {
            useHistoricalData = true;
        }
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate the AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param jndiName
     *            String
     * @param port
     *            The ADS server port used to retrieve the DirContext.
     * @param useHistoricalDataInSearch
     *            boolean
     * @param useHistoricalDataOnly
     *            boolean
     */
    public AdsHelper(String adsUsername, String adsPassword, String jndiName,
            int port, boolean useHistoricalDataInSearch,
            boolean useHistoricalDataOnly) {
        this(adsUsername, adsPassword, jndiName, useHistoricalDataInSearch,
                useHistoricalDataOnly);
        this.setPort(port);

        if ((jndiName != null) && (!"".equals(jndiName.trim()))) {
            useHistoricalData = true;
        }
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate the AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param connectionURL
     *            The Historical Data JDBC URL.
     * @param historicalDataUsername
     *            The username used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param historicalDataPassword
     *            The password used to authenticate the AdsHelper to the
     *            Historical Data database.
     */
    public AdsHelper(String adsUsername, String adsPassword,
            String connectionURL, String historicalDataUsername,
            String historicalDataPassword) {
        this(adsUsername, adsPassword);
        this.setConnectionURL(connectionURL);
        this.setHistoricalDataUsername(historicalDataUsername);
        this.setHistoricalDataPassword(historicalDataPassword);

        if ((connectionURL != null) && (!"".equals(connectionURL.trim()))
                && (historicalDataUsername != null)
                && (!"".equals(historicalDataUsername.trim()))
                && (historicalDataPassword != null)
                && (!"".equals(historicalDataPassword.trim()))) {
            useHistoricalData = true;
        }
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param port
     *            The ADS server port used to retrieve the DirContext.
     * @param connectionURL
     *            The Historical Data JDBC URL.
     * @param historicalDataUsername
     *            The username used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param historicalDataPassword
     *            The password used to authenticate the AdsHelper to the
     *            Historical Data database.
     */
    public AdsHelper(String adsUsername, String adsPassword, int port,
            String connectionURL, String historicalDataUsername,
            String historicalDataPassword) {
        this(adsUsername, adsPassword, connectionURL, historicalDataUsername,
                historicalDataPassword);
        this.setPort(port);

        if ((connectionURL != null) && (!"".equals(connectionURL.trim()))
                && (historicalDataUsername != null)
                && (!"".equals(historicalDataUsername.trim()))
                && (historicalDataPassword != null)
                && (!"".equals(historicalDataPassword.trim()))) {
            useHistoricalData = true;
        }
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate the AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param connectionURL
     *            The Historical Data JDBC URL.
     * @param historicalDataUsername
     *            The username used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param historicalDataPassword
     *            The password used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param maxActive
     *            The number of Historical Data JDBC connections.
     * @param maxIdle
     *            The number of Idle Historical Data JDBC connections.
     * @param maxWait
     *            The maximum wait time for a connection
     */
    public AdsHelper(String adsUsername, String adsPassword,
            String connectionURL, String historicalDataUsername,
            String historicalDataPassword, int maxActive, int maxIdle,
            long maxWait) {
        this(adsUsername, adsPassword, connectionURL, historicalDataUsername,
                historicalDataPassword);
        this.setMaxActive(maxActive);
        this.setMaxIdle(maxIdle);
        this.setMaxWait(maxWait);

        if ((connectionURL != null) && (!"".equals(connectionURL.trim()))
                && (historicalDataUsername != null)
                && (!"".equals(historicalDataUsername.trim()))
                && (historicalDataPassword != null)
                && (!"".equals(historicalDataPassword.trim()))) {
            useHistoricalData = true;
        }
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate the AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param port
     *            The ADS server port used to retrieve the DirContext.
     * @param connectionURL
     *            The Historical Data JDBC URL.
     * @param historicalDataUsername
     *            The username used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param historicalDataPassword
     *            The password used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param maxActive
     *            The number of Historical Data JDBC connections.
     * @param maxIdle
     *            The number of Idle Historical Data JDBC connections.
     * @param maxWait
     *            The maximum wait time for a connection
     */
    public AdsHelper(String adsUsername, String adsPassword, int port,
            String connectionURL, String historicalDataUsername,
            String historicalDataPassword, int maxActive, int maxIdle,
            long maxWait) {
        this(adsUsername, adsPassword, connectionURL, historicalDataUsername,
                historicalDataPassword, maxActive, maxIdle, maxWait);
        this.setPort(port);

        if ((connectionURL != null) && (!"".equals(connectionURL.trim()))
                && (historicalDataUsername != null)
                && (!"".equals(historicalDataUsername.trim()))
                && (historicalDataPassword != null)
                && (!"".equals(historicalDataPassword.trim()))) {
            useHistoricalData = true;
        }
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate the AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param connectionURL
     *            The Historical Data JDBC URL.
     * @param historicalDataUsername
     *            The username used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param historicalDataPassword
     *            The password used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param useHistoricalDataInSearch
     *            boolean
     * @param useHistoricalDataOnly
     *            boolean
     */
    public AdsHelper(String adsUsername, String adsPassword,
            String connectionURL, String historicalDataUsername,
            String historicalDataPassword, boolean useHistoricalDataInSearch,
            boolean useHistoricalDataOnly) {
        this(adsUsername, adsPassword);
        this.setConnectionURL(connectionURL);
        this.setHistoricalDataUsername(historicalDataUsername);
        this.setHistoricalDataPassword(historicalDataPassword);
        this.setUseHistoricalDataInSearch(useHistoricalDataInSearch);
        this.setUseHistoricalDataOnly(useHistoricalDataOnly);

        if ((connectionURL != null) && (!"".equals(connectionURL.trim()))
                && (historicalDataUsername != null)
                && (!"".equals(historicalDataUsername.trim()))
                && (historicalDataPassword != null)
                && (!"".equals(historicalDataPassword.trim()))) {
            useHistoricalData = true;
        }
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param port
     *            The ADS server port used to retrieve the DirContext.
     * @param connectionURL
     *            The Historical Data JDBC URL.
     * @param historicalDataUsername
     *            The username used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param historicalDataPassword
     *            The password used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param useHistoricalDataInSearch
     *            boolean
     * @param useHistoricalDataOnly
     *            boolean
     */
    public AdsHelper(String adsUsername, String adsPassword, int port,
            String connectionURL, String historicalDataUsername,
            String historicalDataPassword, boolean useHistoricalDataInSearch,
            boolean useHistoricalDataOnly) {
        this(adsUsername, adsPassword, connectionURL, historicalDataUsername,
                historicalDataPassword, useHistoricalDataInSearch,
                useHistoricalDataOnly);
        this.setPort(port);

        if ((connectionURL != null) && (!"".equals(connectionURL.trim()))
                && (historicalDataUsername != null)
                && (!"".equals(historicalDataUsername.trim()))
                && (historicalDataPassword != null)
                && (!"".equals(historicalDataPassword.trim()))) {
            useHistoricalData = true;
        }
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate the AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param connectionURL
     *            The Historical Data JDBC URL.
     * @param historicalDataUsername
     *            The username used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param historicalDataPassword
     *            The password used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param useHistoricalDataInSearch
     *            boolean
     * @param useHistoricalDataOnly
     *            boolean
     * @param maxActive
     *            The number of Historical Data JDBC connections.
     * @param maxIdle
     *            The number of Idle Historical Data JDBC connections.
     * @param maxWait
     *            The maximum wait time for a connection
     */
    public AdsHelper(String adsUsername, String adsPassword,
            String connectionURL, String historicalDataUsername,
            String historicalDataPassword, boolean useHistoricalDataInSearch,
            boolean useHistoricalDataOnly, int maxActive, int maxIdle,
            long maxWait) {
        this(adsUsername, adsPassword, connectionURL, historicalDataUsername,
                historicalDataPassword, useHistoricalDataInSearch,
                useHistoricalDataOnly);
        this.setMaxActive(maxActive);
        this.setMaxIdle(maxIdle);
        this.setMaxWait(maxWait);

        if ((connectionURL != null) && (!"".equals(connectionURL.trim()))
                && (historicalDataUsername != null)
                && (!"".equals(historicalDataUsername.trim()))
                && (historicalDataPassword != null)
                && (!"".equals(historicalDataPassword.trim()))) {
            useHistoricalData = true;
        }
    }

    /**
     * Creates a new AdsHelper instance.
     * 
     * @param adsUsername
     *            The username used to authenticate AdsHelper.
     * @param adsPassword
     *            The password used to authenticate the AdsHelper.
     * @param port
     *            The ADS server port used to retrieve the DirContext.
     * @param connectionURL
     *            The Historical Data JDBC URL.
     * @param historicalDataUsername
     *            The username used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param historicalDataPassword
     *            The password used to authenticate the AdsHelper to the
     *            Historical Data database.
     * @param useHistoricalDataInSearch
     *            boolean
     * @param useHistoricalDataOnly
     *            boolean
     * @param maxActive
     *            The number of Historical Data JDBC connections.
     * @param maxIdle
     *            The number of Idle Historical Data JDBC connections.
     * @param maxWait
     *            The maximum wait time for a connection
     */
    public AdsHelper(String adsUsername, String adsPassword, int port,
            String connectionURL, String historicalDataUsername,
            String historicalDataPassword, boolean useHistoricalDataInSearch,
            boolean useHistoricalDataOnly, int maxActive, int maxIdle,
            long maxWait) {
        this(adsUsername, adsPassword, connectionURL, historicalDataUsername,
                historicalDataPassword, useHistoricalDataInSearch,
                useHistoricalDataOnly, maxActive, maxIdle, maxWait);
        this.setPort(port);

        if ((connectionURL != null) && (!"".equals(connectionURL.trim()))
                && (historicalDataUsername != null)
                && (!"".equals(historicalDataUsername.trim()))
                && (historicalDataPassword != null)
                && (!"".equals(historicalDataPassword.trim()))) {
            useHistoricalData = true;
        }
    }

    /**
     * Given a Groups NetID, indicate if the given user belongs to the group.
     * 
     * @param userNetId
     *            The netId for the user that will be used to check group
     *            membership.
     * @param groupName
     *            The nested group name. Example: IUADTest-L1
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @return Indicates if the given user belongs to the group.
     * @throws AuthenticationException
     *             The user's ADS credentials were not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public boolean isMember(String userNetId, String groupName,
            int maximumGroupDepth) throws AuthenticationException,
            NamingException {
        return getGroups(userNetId, maximumGroupDepth).contains(
                groupName.toUpperCase());
    }

    /**
     * Given a group name, check the directory to see if it exists.
     * 
     * @param groupName
     *            The group name being searched for.
     * 
     * @return boolean
     * @throws AuthenticationException
     *             AuthenticationException
     * @throws NamingException
     *             NamingException
     */
    public boolean isValidGroupName(String groupName)
            throws AuthenticationException, NamingException {
        LOG.debug("isValidGroupName(String groupName) started with: "
                + groupName);

        boolean isValid = false;

        DirContext ctx = AdsConnectionFactory.getDirContext(username, password,
                port);
        SearchControls ctls = new SearchControls();

        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        String filter = "(&(objectCategory=CN=Group,CN=Schema,CN=Configuration,DC=ads,DC=iu,DC=edu)(cn={0}))";

        try {
            NamingEnumeration<SearchResult> answer =
                ctx.search("dc=ads,dc=iu,dc=edu", filter,
                        new Object[] { groupName }, ctls);

            if ((answer != null) && (answer.hasMore())) {
                // found something
                isValid = true;
            }
        } catch (PartialResultException pre) {
            // do nothing
        } finally {
            ctx.close();
        }

        LOG.debug("isValidGroupName(String groupName) returned: " + isValid);

        return isValid;
    }

    /**
     * Given a Groups NetID, return a list of all the users in that group. This
     * will return users that are in any nested groups.
     * 
     * @param groupName
     *            The nested group name. Example: IUADTest-L1
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @return A list of all the users who are part of the specified group and
     *         any nested groups.
     * @throws AuthenticationException
     *             The user's ADS credentials were not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public Vector getGroupUsers(String groupName, int maximumGroupDepth)
            throws AuthenticationException, NamingException {
        Set distinctUsers = new HashSet();
        Set distinctGroups = new HashSet();
        Vector v = new Vector();

        DirContext ctx = AdsConnectionFactory.getDirContext(username, password,
                port);

        String[] attributesToGet = new String[5];

        attributesToGet[0] = "member";
        attributesToGet[1] = "member;range=0-999";
        attributesToGet[2] = "cn";
        attributesToGet[3] = "objectCategory";
        attributesToGet[4] = "distinguishedname";

        try {
            SearchControls ctls = new SearchControls();

            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            ctls.setReturningAttributes(attributesToGet);

            String filter = "(&(objectCategory=CN=Group,CN=Schema,CN=Configuration,DC=ads,DC=iu,DC=edu)(cn={0}))";
            NamingEnumeration<SearchResult> answer =
                ctx.search("dc=ads,dc=iu,dc=edu", filter,
                        new Object[] { groupName }, ctls);
            List users = null;
            SearchResult searchResult = null;

            if (answer.hasMore()) { // found something
                searchResult = answer.next();

                Attributes groupAttributes = searchResult.getAttributes();

                distinctGroups.add(groupAttributes.get("cn").get().toString()
                        .toUpperCase());

                users =
                    AttributeHelper.retrievePotentiallyRangedAttribute(
                            groupAttributes, "member", ctx);

            }

            if (users != null) {
                Iterator userIterator = users.iterator();

                while (userIterator.hasNext()) {
                    String userName = (String) userIterator.next();
                    Attributes userAttributes =
                        addCurrentLevelUserName(distinctUsers,
                                attributesToGet, userName, ctx);

                    if ((maximumGroupDepth != NO_GROUP_DEPTH)
                            && (isGroup(userAttributes.get("objectCategory")))) {
                        getUsersRecursive(distinctUsers, distinctGroups,
                                attributesToGet, userAttributes, ctx,
                                maximumGroupDepth, 1);
                    }

                }
            }
        } finally {
            ctx.close();
        }

        if (distinctUsers != null) {
            v.addAll(distinctUsers);
        }

        LOG.debug("getGroups: Returning users");

        return v;
    }

    /**
     * This will go into ADS and find sub groups in a group name that is
     * specified.
     * 
     * @param groupName
     *            The group name being searched for.
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @throws AuthenticationException
     *             Error retrieving information from the ADS directory.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     * @return List
     */
    public List getGroupsGroups(String groupName, int maximumGroupDepth)
            throws AuthenticationException, NamingException {
        Set distinctGroups = new HashSet();
        Vector v = new Vector();

        DirContext ctx = AdsConnectionFactory.getDirContext(username, password,
                port);

        String[] attributesToGet = new String[5];

        attributesToGet[0] = "member";
        attributesToGet[1] = "member;range=0-999";
        attributesToGet[2] = "cn";
        attributesToGet[3] = "distinguishedname";
        attributesToGet[4] = "objectCategory";

        SearchControls ctls = new SearchControls();

        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        String filter = "(&(objectCategory=CN=Group,CN=Schema,CN=Configuration,DC=ads,DC=iu,DC=edu)(cn={0}))";

        ctls.setReturningAttributes(attributesToGet);

        try {
            NamingEnumeration<SearchResult> answer =
                ctx.search("dc=ads,dc=iu,dc=edu", filter,
                        new Object[] { groupName }, ctls);

            if ((answer != null) && (answer.hasMore())) {
                SearchResult searchResult = answer.next();
                Attributes attributes = searchResult.getAttributes();
                List groups = null;

                if (attributes != null) {
                    groups =
                        AttributeHelper.retrievePotentiallyRangedAttribute(
                                attributes, "member", ctx);
                }

                if (groups != null) {
                    Iterator groupIterator = groups.iterator();

                    while (groupIterator.hasNext()) {
                        String group = (String) groupIterator.next();
                        Attributes groupAttributes = null;

                        try {
                            groupAttributes =
                                addCurrentLevelGroupName(distinctGroups,
                                        attributesToGet, group, ctx);
                        } catch (Exception e) {
                            LOG
                                    .warn(
                                            "Error getting a groups attributes",
                                            e);
                        }

                        if ((maximumGroupDepth != NO_GROUP_DEPTH)
                                && (groupAttributes != null)) {
                            getGroupsGroupsRecursive(distinctGroups,
                                    attributesToGet, groupAttributes, ctx,
                                    maximumGroupDepth, 1);
                        }
                    }
                }
            }
        } finally {
            ctx.close();
        }

        if (distinctGroups != null) {
            v.addAll(distinctGroups);
        }

        LOG.debug("getGroups: Returning groups");

        return v;
    }

    /**
     * Given an user's NetID, retrieve the person's information.
     * 
     * @param userNetId
     *            The netId for the user being looked up.
     * @return An AdsPerson object with the person's information.
     * @throws AuthenticationException
     *             The user's ADS credentials were not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public AdsPerson getAdsPerson(String userNetId)
            throws AuthenticationException, NamingException {
        return getAdsPerson("sAMAccountName", userNetId);
    }

    /**
     * Given a search key and value, return the corresponding user from ADS. If
     * an account is not found, an AdsPerson with all null values is returned.
     * If multiple users are matched, only the first is returned.
     * @param key
     *            The ADS key to search on.
     * @param value
     *            The value of the attribute to search on.
     * @return An AdsPerson object that contains the matching user's information
     *         if they are found. If the user is not found an empty AdsPerson
     *         is returned.
     * @throws AuthenticationException
     *             User's ADS credentials are not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public AdsPerson getAdsPerson(String key, String value)
            throws AuthenticationException, NamingException {
        Map keyValues = new HashMap();
        keyValues.put(key, value);

        List adsPersons = getAdsPersons(keyValues);
        if (adsPersons.size() > 0) {
            return (AdsPerson) adsPersons.get(0);
        } else {
            return new AdsPerson();
        }
    }

    /**
     * Given a user's NetID, and an array of desired return attributes, retrieve
     * the person's information. Only the passed in attributes are requested
     * from ADS. This is not a user or group search, instead the filter is
     * (objectClass=user)
     * 
     * @param userNetId
     *            The netId for the user being looked up.
     * @param returnedAttributes
     *            String[] of ADS keys that are requested for the person.
     * @return An AdsPerson object with the person's information.
     * @throws AuthenticationException
     *             The user's ADS credentials were not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public AdsPerson getAdsPersonWithReturnedAttributes(String userNetId,
            String[] returnedAttributes) throws AuthenticationException,
            NamingException {
        return getAdsPersonWithReturnedAttributes("sAMAccountName", userNetId,
                returnedAttributes);
    }

    /**
     * Given a user's NetID, and an array of desired return attributes, retrieve
     * the person's information. Only the passed in attributes are requested
     * from ADS. This is not a user or group search, instead the filter is
     * (objectClass=user) If a match is found, the first is returned.  If a match
     * is not found, an AdsPerson with all null values is returned.
     * @param key
     *            The ADS key to search on.
     * @param value
     *            The value of the attribute to search on.
     * @param returnedAttributes
     *            String[] of ADS keys that are requested for the person.
     * @return An AdsPerson object that contains the matching user's information
     *         if they are found. If the user is not found an empty AdsPerson
     *         is returned.
     * @throws AuthenticationException
     *             User's ADS credentials are not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public AdsPerson getAdsPersonWithReturnedAttributes(String key,
            String value, String[] returnedAttributes)
            throws AuthenticationException, NamingException {
        Map keyValues = new HashMap();
        keyValues.put(key, value);

        List adsPersons = getAdsPersonsReturnedAttributes(keyValues, returnedAttributes);
        if (adsPersons.size() > 0) {
            return (AdsPerson) adsPersons.get(0);
        } else {
            return new AdsPerson();
        }
    }

    /**
     * Given an user's NetID, retrieve the person's information as well as all
     * their group memberships.
     * 
     * @param userNetId
     *            The netId for the user being looked up.
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @return An AdsPerson object with the person's information.
     * @throws AuthenticationException
     *             The user's ADS credentials were not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public AdsPerson getAdsPersonWithGroups(String userNetId,
            int maximumGroupDepth) throws AuthenticationException,
            NamingException {
        return getAdsPersonWithGroups("sAMAccountName", userNetId, maximumGroupDepth);
    }

    /**
     * Given a search key and value, return the corresponding user from ADS. If
     * an account is not found, an AdsPerson with all null values is returned.
     * If multiple users are matched, only the first is returned.
     * @param key
     *            The ADS key to search on.
     * @param value
     *            The value of the attribute to search on.
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @return An AdsPerson object that contains the matching user's information
     *         if they are found. If the user is not found an empty AdsPerson
     *         is returned.
     * @throws AuthenticationException
     *             User's ADS credentials are not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public AdsPerson getAdsPersonWithGroups(String key, String value,
            int maximumGroupDepth) throws AuthenticationException,
            NamingException {
        Map keyValues = new HashMap();
        keyValues.put(key, value);

        List adsPersons = getAdsPersonsWithGroups(keyValues, maximumGroupDepth);
        if (adsPersons.size() > 0) {
            return (AdsPerson) adsPersons.get(0);
        } else {
            return new AdsPerson();
        }
    }

    /**
     * Given an user's NetID, and an array of desired return attributes,
     * retrieve the person's information as well as all their group memberships.
     * 
     * @param userNetId
     *            The netId for the user being looked up.
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @param returnedAttributes
     *            String[] of ADS keys that are requested for the person.
     * @return An AdsPerson object with the person's information.
     * @throws AuthenticationException
     *             The user's ADS credentials were not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public AdsPerson getAdsPersonWithGroupsReturnedAttributes(
            String userNetId, int maximumGroupDepth, String[] returnedAttributes)
            throws AuthenticationException, NamingException {
        return getAdsPersonWithGroupsReturnedAttributes("sAMAccountName", userNetId, maximumGroupDepth,
                returnedAttributes);
    }

    /**
     * Given a search key and value, return the corresponding user and their 
     * group memberships from ADS. If an account is not found, an AdsPerson 
     * with all null values is returned.  If multiple users are matched, only 
     * the first is returned.
     * @param key
     *            The ADS key to search on.
     * @param value
     *            The value of the attribute to search on.
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @param returnedAttributes
     *            String[] of ADS keys that are requested for the person.
     * @return An AdsPerson object that contains the matching user's information
     *         if they are found. If the user is not found an empty AdsPerson
     *         is returned.
     * @throws AuthenticationException
     *             User's ADS credentials are not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public AdsPerson getAdsPersonWithGroupsReturnedAttributes(String key,
            String value, int maximumGroupDepth, String[] returnedAttributes)
            throws AuthenticationException, NamingException {
        Map keyValues = new HashMap();
        keyValues.put(key, value);

        List adsPersons = getAdsPersonsWithGroupsReturnedAttributes(keyValues, maximumGroupDepth, returnedAttributes);
        if (adsPersons.size() > 0) {
            return (AdsPerson) adsPersons.get(0);
        } else {
            return new AdsPerson();
        }
    }

    /**
     * Given various ADS key/value pairs, return a List of all the matching
     * users in ADS. The List consists of 0 or more AdsPerson objects. For
     * example, to retrieve all matches for "john" and "doe" use:
     * 
     * Map keyValues = new HashMap(); keyValues.put("sn", "doe");
     * keyValues.put("givenname", "john");
     * 
     * @param keyValues
     *            A collection of key/value pairs representing the attributes of
     *            the user.
     * @return List A list collection of the matched AdsPersons. To get a person
     *         from the list use: AdsPerson adsPerson = (AdsPerson)
     *         persons.get(0).
     * @throws AuthenticationException
     *             User's ADS credentials are not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public List getAdsPersons(Map keyValues) throws AuthenticationException,
            NamingException {
        return getAdsPersons(keyValues, false, NO_GROUP_DEPTH, null);
    }

    /**
     * Given various ADS key/value pairs, return a List of all the matching
     * users in ADS. The List consists of 0 or more AdsPerson objects. For
     * example, to retrieve all matches for "john" and "doe" use:
     * 
     * Map keyValues = new HashMap(); keyValues.put("sn", "doe");
     * keyValues.put("givenname", "john");
     * 
     * The passed in returnedAttributes is a special set of attributes that are
     * ADS keys that are requested back to the client. So, if you were only
     * interested in the givenName and sn, then, you would do:
     * 
     * String[] returnedAttributes = String[2]; returnedAttributes[0] =
     * "givenName"; returnedAttributes[1] = "sn";
     * 
     * @param keyValues
     *            A collection of key/value pairs representing the attributes of
     *            the user.
     * @param returnedAttributes
     *            String[] of ADS keys that are requested for the person.
     * @return List A list collection of the matched AdsPersons. To get a person
     *         from the list use: AdsPerson adsPerson = (AdsPerson)
     *         persons.get(0).
     * @throws AuthenticationException
     *             User's ADS credentials are not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public List getAdsPersonsReturnedAttributes(Map keyValues, String[] returnedAttributes) throws AuthenticationException,
    NamingException {
        return getAdsPersons(keyValues, false, NO_GROUP_DEPTH, returnedAttributes);
    }

    /**
     * Given various ADS key/value pairs, return a List of all the matching
     * users in ADS. The List consists of 0 or more AdsPerson objects. For
     * example, to retrieve all matches for "john" and "doe" use:
     * 
     * Map keyValues = new HashMap(); keyValues.put("sn", "doe");
     * keyValues.put("givenname", "john");
     * 
     * @param keyValues
     *            A collection of key/value pairs representing the attributes of
     *            the user.
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @return List A list collection of the matched AdsPersons. To get a person
     *         from the list use: AdsPerson adsPerson = (AdsPerson)
     *         persons.get(0).
     * @throws AuthenticationException
     *             User's ADS credentials are not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public List getAdsPersonsWithGroups(Map keyValues, int maximumGroupDepth)
            throws AuthenticationException, NamingException {
        return getAdsPersons(keyValues, true, maximumGroupDepth, null);
    }

    /**
     * Given various ADS key/value pairs, return a List of all the matching
     * users in ADS. The List consists of 0 or more AdsPerson objects. For
     * example, to retrieve all matches for "john" and "doe" use:
     * 
     * Map keyValues = new HashMap(); keyValues.put("sn", "doe");
     * keyValues.put("givenname", "john");
     * 
     * The passed in returnedAttributes is a special set of attributes that are
     * ADS keys that are requested back to the client. So, if you were only
     * interested in the givenName and sn, then, you would do:
     * 
     * String[] returnedAttributes = String[2]; returnedAttributes[0] =
     * "givenName"; returnedAttributes[1] = "sn";
     * 
     * @param keyValues
     *            A collection of key/value pairs representing the attributes of
     *            the user.
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @param returnedAttributes
     *            String[] of ADS keys that are requested for the person.
     * @return List A list collection of the matched AdsPersons. To get a person
     *         from the list use: AdsPerson adsPerson = (AdsPerson)
     *         persons.get(0).
     * @throws AuthenticationException
     *             User's ADS credentials are not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    public List getAdsPersonsWithGroupsReturnedAttributes(Map keyValues, int maximumGroupDepth, String[] returnedAttributes) 
    throws AuthenticationException, NamingException {
        return getAdsPersons(keyValues, true, maximumGroupDepth, returnedAttributes);
    }

    /**
     * Given various ADS key/value pairs, return a List of all the matching
     * users in ADS. The List consists of 0 or more AdsPerson objects. 
     *
     * @param keyValues
     *            A collection of key/value pairs representing the attributes of
     *            the user.
     * @param retrieveGroups
     *            Boolean to get all groups the person is member of.
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @param returnedAttributes
     *            String[] of ADS keys that are requested for the person.
     * @return List A list collection of the matched AdsPersons. To get a person
     *         from the list use: AdsPerson adsPerson = (AdsPerson)
     *         persons.get(0).
     * @throws AuthenticationException
     *             User's ADS credentials are not correct.
     * @throws NamingException
     *             Error retrieving information from the ADS directory.
     */
    private List getAdsPersons(Map keyValues, boolean retrieveGroups,
            int maximumGroupDepth, String[] returnedAttributes) throws AuthenticationException,
            NamingException {
        DirContext ctx = AdsConnectionFactory.getDirContext(username, password,
                port);
        List adsPersons = new ArrayList();

        try {
            String[] attributesToGet = null;

            if (retrieveGroups) {
                if ((returnedAttributes != null) && (returnedAttributes.length > 0)) {
                    attributesToGet = new String[returnedAttributes.length + 5];
                    for (int i = 0; i < returnedAttributes.length; i++) {
                        attributesToGet[i] = returnedAttributes[i];
                    }
                    attributesToGet[returnedAttributes.length + 0] = "memberOf";
                    attributesToGet[returnedAttributes.length + 1] = "memberOf;range=0-999";
                    attributesToGet[returnedAttributes.length + 2] = "cn";
                    attributesToGet[returnedAttributes.length + 3] = "objectCategory";
                    attributesToGet[returnedAttributes.length + 4] = "distinguishedname";
                } else {
                    attributesToGet = new String[33];

                    attributesToGet[0] = "mail";
                    attributesToGet[1] = "sn";
                    attributesToGet[2] = "givenName";
                    attributesToGet[3] = "displayName";
                    attributesToGet[4] = "department";
                    attributesToGet[5] = "eduPersonAffiliation";
                    attributesToGet[6] = "eduPersonNickname";
                    attributesToGet[7] = "iuEduPSEMPLID";
                    attributesToGet[8] = "iuEduCardID";
                    attributesToGet[9] = "iuEduUUID";
                    attributesToGet[10] = "ou";
                    attributesToGet[11] = "sAMAccountName";
                    attributesToGet[12] = "iuEduPersonAffiliation";
                    attributesToGet[13] = "iuEduPrimaryStudentAffiliation";
                    attributesToGet[14] = "iuEduJobs";
                    attributesToGet[15] = "iuEduInstitutions";
                    attributesToGet[16] = "iuEduPersonCampusAffiliation";
                    attributesToGet[17] = "iuEduFERPAMask";
                    attributesToGet[18] = "iuEduPrimaryGivenName";
                    attributesToGet[19] = "iuEduPrimaryMiddleName";
                    attributesToGet[20] = "iuEduPrimarySuffix";
                    attributesToGet[21] = "iuEduPrimarySN";
                    attributesToGet[22] = "iuEduPreferredSn";
                    attributesToGet[23] = "iuEduPreferredGivenName";
                    attributesToGet[24] = "iuEduPreferredMiddleName";
                    attributesToGet[25] = "iuEduPreferredSuffix";
                    attributesToGet[26] = "l";
                    attributesToGet[27] = "streetAddress";
                    attributesToGet[28] = "memberOf";
                    attributesToGet[29] = "memberOf;range=0-999";
                    attributesToGet[30] = "cn";
                    attributesToGet[31] = "objectCategory";
                    attributesToGet[32] = "distinguishedname";
                }
            } else {
                if ((returnedAttributes != null) && (returnedAttributes.length > 0)) {
                    attributesToGet = returnedAttributes;
                } else {
                    attributesToGet = new String[28];

                    attributesToGet[0] = "mail";
                    attributesToGet[1] = "sn";
                    attributesToGet[2] = "givenName";
                    attributesToGet[3] = "displayName";
                    attributesToGet[4] = "department";
                    attributesToGet[5] = "eduPersonAffiliation";
                    attributesToGet[6] = "eduPersonNickname";
                    attributesToGet[7] = "iuEduPSEMPLID";
                    attributesToGet[8] = "iuEduCardID";
                    attributesToGet[9] = "iuEduUUID";
                    attributesToGet[10] = "ou";
                    attributesToGet[11] = "sAMAccountName";
                    attributesToGet[12] = "iuEduPersonAffiliation";
                    attributesToGet[13] = "iuEduPrimaryStudentAffiliation";
                    attributesToGet[14] = "iuEduJobs";
                    attributesToGet[15] = "iuEduInstitutions";
                    attributesToGet[16] = "iuEduPersonCampusAffiliation";
                    attributesToGet[17] = "iuEduFERPAMask";
                    attributesToGet[18] = "iuEduPrimaryGivenName";
                    attributesToGet[19] = "iuEduPrimaryMiddleName";
                    attributesToGet[20] = "iuEduPrimarySuffix";
                    attributesToGet[21] = "iuEduPrimarySN";
                    attributesToGet[22] = "iuEduPreferredSn";
                    attributesToGet[23] = "iuEduPreferredGivenName";
                    attributesToGet[24] = "iuEduPreferredMiddleName";
                    attributesToGet[25] = "iuEduPreferredSuffix";
                    attributesToGet[26] = "l";
                    attributesToGet[27] = "streetAddress";
                }
            }

            if ((keyValues != null)
                    && (keyValues.size() == 1)
                    && (keyValues.get("sAMAccountName") != null)
                    && (((String) keyValues.get("sAMAccountName"))
                            .indexOf("*") == -1)) { // fast search by key

                try {
                    Attributes userAttributes = null;
                    if (!useHistoricalData || !useHistoricalDataOnly) {
                        userAttributes =
                            ctx.getAttributes("cn="
                                    + Rdn.escapeValue(keyValues.get("sAMAccountName"))
                                    + ",ou=Accounts,dc="
                                    + Constants.AD_HOST_SHORT_NAME
                                    + ",dc=iu,dc=edu", attributesToGet);
                    }

                    if (userAttributes != null) {
                        AdsPerson adsPerson = new AdsPerson();

                        adsPerson.copyAllAttributes(userAttributes);

                        populate(adsPerson);

                        if (retrieveGroups) {
                            populateGroups(adsPerson, userAttributes, ctx,
                                    maximumGroupDepth);
                        }

                        adsPersons.add(adsPerson);
                    } else if (useHistoricalData) {
                        try {
                            List historicalAdsPersons =
                                queryHistoricalData(keyValues);

                            if ((historicalAdsPersons != null)
                                    && (!historicalAdsPersons.isEmpty())) {
                                adsPersons.addAll(historicalAdsPersons);
                            }
                        } catch (Exception hde) {
                            // just eat it
                        }
                    }
                } catch (NamingException ne) {
                    if (useHistoricalData) {
                        List historicalAdsPersons = null;

                        try {
                            LOG.debug("User: "
                                    + keyValues.get("sAMAccountName")
                                    + " not found in ADS.   "
                                    + "Attempting to find in Historical Data.");
                            historicalAdsPersons =
                                queryHistoricalData(keyValues);

                            if ((historicalAdsPersons != null)
                                    && (!historicalAdsPersons.isEmpty())) {
                                adsPersons.addAll(historicalAdsPersons);
                            }
                        } catch (Exception hde) {
                            // Do nothing...
                        }

                        if (historicalAdsPersons == null) {
                            throw ne;
                        }
                    } else {
                        throw ne;
                    }
                }
            } else {
    	        if (!useHistoricalData || !useHistoricalDataOnly) {
    	            SearchControls ctls = new SearchControls();
	
	           ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	           ctls.setReturningAttributes(attributesToGet);
	
	           String filter = "(&(objectClass=user)";
	           Iterator iterator = keyValues.entrySet().iterator();
	
	           while (iterator.hasNext()) {
	               Map.Entry entry = (Map.Entry) iterator.next();
	
	               filter +=
	                   ("(" + entry.getKey() + "="
	                           + escapeFilterValue(String.valueOf(entry.getValue()))
	                           + ")");
	           }
	
	           filter += ")";
	
	           try {
	               NamingEnumeration<SearchResult> answer =
	                   ctx.search("ou=Accounts,dc=ads,dc=iu,dc=edu", filter, ctls);
	
	               if ((answer != null) && (answer.hasMore())) { // found
	                                                             // something
	                   while (answer.hasMore()) {
	                       AdsPerson adsPerson = null;
	                       SearchResult sr = answer.next();
	                       Attributes userAttributes = sr.getAttributes();
	
	                       if (userAttributes != null) {
	                           adsPerson = new AdsPerson();
	                           adsPerson.copyAllAttributes(userAttributes);
	
	                           populate(adsPerson);
	
	                           if (retrieveGroups) {
	                               populateGroups(adsPerson, userAttributes, ctx,
	                                            maximumGroupDepth);
	                           }
	
	                           adsPersons.add(adsPerson);
	                       }
	                   }
	               }
	           } catch (PartialResultException pre) {
	               // eat this exception
	           }
    	        }

                if ((keyValues != null) && (keyValues.size() == 1)
                        && (keyValues.get("iuEduPSEMPLID") != null)
                        && (((String) keyValues.get("iuEduPSEMPLID"))
                                .indexOf("*") == -1)) {

                    if ((adsPersons.isEmpty()) && (useHistoricalData)) {
                        try {
                            LOG.debug("User: "
                                    + keyValues.get("iuEduPSEMPLID")
                                    + " not found in ADS.   "
                                    + "Attempting to find in Historical Data.");

                            List historicalAdsPersons =
                                queryHistoricalData(keyValues);

                            if ((historicalAdsPersons != null)
                                    && (!historicalAdsPersons.isEmpty())) {
                                adsPersons.addAll(historicalAdsPersons);
                            }
                        } catch (Exception hde) {
                            // Do nothing...
                        }
    	    }
	} else if ((keyValues != null)
	        && ((keyValues.get("sAMAccountName") != null)
	                || (keyValues.get("iuEduPSEMPLID") != null)
	                || (keyValues.get("iuEduPrimaryGivenName") != null)
	                || (keyValues.get("iuEduPrimarySN") != null)
	                || (keyValues.get("mail") != null)
	                || (keyValues.get("iuEduUUID") != null))
	                && (useHistoricalData)
                && (useHistoricalDataInSearch)) {
                try {
                    List historicalAdsPersons = queryHistoricalData(keyValues);

                    if ((historicalAdsPersons != null)
                            && (!historicalAdsPersons.isEmpty())) {
                        adsPersons.addAll(historicalAdsPersons);
                    }
                } catch (Exception hde) {
                    // Do nothing...
                }
            }
            }
    	    } finally {
            ctx.close();
        }

        return adsPersons;
    }

    /**
     * Shutdown the historical database pool.
     * 
     * @throws Exception
     *             Exception
     */
    public void shutdownHistoricalDatabasePool() throws Exception {
        HistoricalDataConnectionFactory.shutdownHistoricalDatabasePool();
    }

    /**
     * Run the historical data query against the historical data table.
     * 
     * @param keyValues
     *            Map
     * @return List
     * @throws Exception
     *             Exception
     */
    private List queryHistoricalData(Map keyValues) throws Exception {

        HistoricalDataConnectionFactory.checkHistoricalDatabasePool(
            connectionURL, historicalDataUsername, historicalDataPassword,
            maxActive, maxIdle, maxWait);

        String selectByUsername =
            "select * from ims.IMS_HIST_PRSN_V where ";
        List myKeyValues = new ArrayList();
        int counter = 1; // PreparedStatement parameter indexes start at 1, not 0.

        Iterator iterator = keyValues.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            KeyValue keyValue = new KeyValue();
            String value = (String) entry.getValue(); // the value for the search

            if ((value != null) && (!"".equals(value.trim()))) {
                String selectBefore = selectByUsername;
                if (counter != 1) {
                    selectByUsername += " and ";
                }

                if (entry.getKey().equals("sAMAccountName")) {
                    if (value.indexOf("*") > -1) {
                        selectByUsername +=
                            "UPPER(USERNAME) LIKE UPPER(?)";
                        value = value.replaceAll("\\*", "%");
                    } else {
                        selectByUsername +=
                            "UPPER(USERNAME) = UPPER(?)";
                    }

                    keyValue.setValue(value);
                } else if (entry.getKey().equals("iuEduPSEMPLID")) {
                    if (value.indexOf("*") > -1) {
                        selectByUsername += "UPPER(EMPLID) LIKE UPPER(?)";
                        value = value.replaceAll("\\*", "%");
                    } else {
                        selectByUsername += "UPPER(EMPLID) = UPPER(?)";
                    }

                    keyValue.setValue(value);
                } else if (entry.getKey().equals("iuEduPrimaryGivenName")) {
                    if (value.indexOf("*") > -1) {
                        selectByUsername +=
                            "UPPER(FIRST_NAME) like UPPER(?)";
                        value = value.replaceAll("\\*", "%");
                    } else {
                        selectByUsername +=
                            "UPPER(FIRST_NAME) = UPPER(?)";
                    }

                    keyValue.setValue(value);
                } else if (entry.getKey().equals("iuEduPrimarySN")) {
                    if (value.indexOf("*") > -1) {
                        selectByUsername +=
                            "UPPER(LAST_NAME) like UPPER(?)";
                        value = value.replaceAll("\\*", "%");
                    } else {
                        selectByUsername +=
                            "UPPER(LAST_NAME) = UPPER(?)";
                    }

                    keyValue.setValue(value);
                } else if (entry.getKey().equals("mail")) {
                    if (value.indexOf("*") > -1) {
                        selectByUsername += "UPPER(EMAIL) LIKE UPPER(?)";
                        value = value.replaceAll("\\*", "%");
                    } else {
                        selectByUsername += "UPPER(EMAIL) = UPPER(?)";
                    }

                    keyValue.setValue(value);
                } else if (entry.getKey().equals("iuEduUUID")) {
                    if (value.indexOf("*") > -1) {
                        selectByUsername += "UPPER(UUID) LIKE UPPER(?)";
                        value = value.replaceAll("\\*", "%");
                    } else {
                        selectByUsername += "UPPER(UUID) = UPPER(?)";
                    }

                    keyValue.setValue(value);
                } else {
                    // no column for this key: it adds no condition and takes no parameter index
                    selectByUsername = selectBefore;
                    continue;
                }

                keyValue.setKey(counter);
                myKeyValues.add(keyValue);
                counter++;
            }
        } // end while

        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        List adsPersons = new ArrayList();

        try {
            conn = getConnection();
            stmt = conn.prepareStatement(selectByUsername);

            Iterator myIterator = myKeyValues.iterator();
            KeyValue keyValue;

            while (myIterator.hasNext()) {
                keyValue = (KeyValue) myIterator.next();
                stmt.setString(keyValue.getKey(), keyValue.getValue());
            }

            rs = stmt.executeQuery();
            List attributes = null;
            String emplid;
            String lastName;
            String firstName;
            String username;
            String email;
            String uuid;
            AdsPerson adsPerson;

            while ((rs != null) && (rs.next())) {
                adsPerson = new AdsPerson();
                emplid = rs.getString("EMPLID");
                lastName = rs.getString("LAST_NAME");
                firstName = rs.getString("FIRST_NAME");
                username = rs.getString("USERNAME");
                email = rs.getString("EMAIL");
                uuid = rs.getString("UUID");

                adsPerson.setIuEduPSEMPLID(emplid);
                adsPerson.setIuEduPrimaryGivenName(firstName);
                adsPerson.setIuEduPrimarySN(lastName);
                adsPerson.setUid(username);
                adsPerson.setIuEduUUID(uuid);
                adsPerson.setMail(email);

                attributes = new ArrayList();
                attributes.add(emplid);
                adsPerson.getAttributes().put("iuEduPSEMPLID", attributes);

                attributes = new ArrayList();
                attributes.add(lastName);
                adsPerson.getAttributes().put("iuEduPrimarySN", attributes);

                attributes = new ArrayList();
                attributes.add(firstName);
                adsPerson.getAttributes()
                        .put("iuEduPrimaryGivenName", attributes);

                attributes = new ArrayList();
                attributes.add(username);
                adsPerson.getAttributes().put("sAMAccountName", attributes);

                attributes = new ArrayList();
                attributes.add(uuid);
                adsPerson.getAttributes().put("iuEduUUID", attributes);

                attributes = new ArrayList();
                attributes.add(email);
                adsPerson.getAttributes().put("mail", attributes);

                // flag this user as not a real ads user, but actually an
                // historical user
                adsPerson.setHistoricalPerson(true);
                adsPersons.add(adsPerson);
            }

            return adsPersons;
        } catch (Exception e) {
            LOG.error("error retrieving historical data for user: "
                    + keyValues.get("sAMAccountName"), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                LOG.error("error closing result set", e);
            }

            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                LOG.error("error closing statement", e);
            }

            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                LOG.error("error closing connection", e);
            }
        }

        return null;

    }

    private Connection getConnection() throws Exception {
        if ((jndiName != null) && (!"".equals(jndiName.trim()))) {
            InitialContext cxt = new InitialContext();

            if (cxt == null) {
                throw new Exception("No Context.");
            }

            DataSource ds = (DataSource) cxt.lookup(jndiName);

            if (ds == null) {
                throw new Exception("Data source not found.");
            }

            return ds.getConnection();
        } else {
            return DriverManager
                    .getConnection(Constants.DBCP_DRIVER + Constants.HISTORICAL_DATA_POOL_NAME);
        }
    }

    /**
     * Handles the types of each attribute for the AdsPerson.
     * 
     * @param adsPerson
     *            The AdsPerson that is being updated.
     */
    private void populate(AdsPerson adsPerson) {
        adsPerson.setDisplayName(convertSingleValue(adsPerson
            .getAttribute("displayName")));
        adsPerson.setCampusCity(convertSingleValue(adsPerson
            .getAttribute("l")));
        adsPerson.setCampusStreetAddress(convertSingleValue(adsPerson
                .getAttribute("streetAddress")));
        adsPerson.setEduPersonAffiliation(convertMultiValue(adsPerson
                .getAttribute("eduPersonAffiliation")));
        adsPerson.setEduPersonNickname(convertSingleValue(adsPerson
                .getAttribute("eduPersonNickname")));
        adsPerson.setGivenName(convertSingleValue(adsPerson
                .getAttribute("givenName")));
        adsPerson.setIuEduPrimaryGivenName(convertSingleValue(adsPerson
                .getAttribute("iuEduPrimaryGivenName")));
        adsPerson.setIuEduPrimaryMiddleName(convertSingleValue(adsPerson
                .getAttribute("iuEduPrimaryMiddleName")));
        adsPerson.setIuEduPrimarySuffix(convertSingleValue(adsPerson
                .getAttribute("iuEduPrimarySuffix")));
        adsPerson.setIuEduPrimarySN(convertSingleValue(adsPerson
                .getAttribute("iuEduPrimarySN")));
        adsPerson.setIuEduPreferredGivenName(convertSingleValue(adsPerson
                .getAttribute("iuEduPreferredGivenName")));
        adsPerson.setIuEduPreferredMiddleName(convertSingleValue(adsPerson
                .getAttribute("iuEduPreferredMiddleName")));
        adsPerson.setIuEduPreferredSN(convertSingleValue(adsPerson
                .getAttribute("iuEduPreferredSn")));
        adsPerson.setIuEduPreferredSuffix(convertSingleValue(adsPerson
            .getAttribute("iuEduPreferredSuffix")));
        adsPerson.setIuEduPSEMPLID(convertSingleValue(adsPerson
            .getAttribute("iuEduPSEMPLID")));

        adsPerson.setIuEduCardID(convertMultiValue(adsPerson
                .getAttribute("iuEduCardID")));
        adsPerson.setIuEduUUID(convertSingleValue(adsPerson
            .getAttribute("iuEduUUID")));
        adsPerson.setMail(convertSingleValue(adsPerson.getAttribute("mail")));
        adsPerson.setOu(convertSingleValue(adsPerson.getAttribute("ou")));
        adsPerson.setOus(convertMultiValue(adsPerson.getAttribute("ou")));
        adsPerson.setSn(convertSingleValue(adsPerson.getAttribute("sn")));
        adsPerson.setUid(convertSingleValue(adsPerson
            .getAttribute("sAMAccountName")));

        adsPerson.setIuEduPersonAffiliation(convertMultiValue(adsPerson
            .getAttribute("iuEduPersonAffiliation")));
        adsPerson.setIuEduPrimaryStudentAffiliation(convertSingleValue(adsPerson
                .getAttribute("iuEduPrimaryStudentAffiliation")));

        // Clean up Campus Affiliations
        List iuEduCampusPersonAffiliations = new ArrayList();

        if (adsPerson.getAttribute("iuEduPersonCampusAffiliation") != null) {
            Iterator iterator =
                convertMultiValue(
                        adsPerson.getAttribute("iuEduPersonCampusAffiliation"))
                        .iterator();

            while (iterator.hasNext()) {
                String campusPersonAffiliation = (String) iterator.next();
                String[] campusPerson = campusPersonAffiliation.split(":");
                iuEduCampusPersonAffiliations.add(new IUEduCampusPersonAffiliation(
                        campusPerson[0], campusPerson[1]));
            }
        }
        adsPerson
                .setIuEduCampusPersonAffiliations(iuEduCampusPersonAffiliations);

        // Clean up Institutions
        List iuEduInstitutions = new ArrayList();

        if (adsPerson.getAttribute("iuEduInstitutions") != null) {
            Iterator iterator =
                convertMultiValue(adsPerson.getAttribute("iuEduInstitutions"))
                        .iterator();

            while (iterator.hasNext()) {
                String institution = (String) iterator.next();
                iuEduInstitutions.add(new IUEduInstitution(institution));
            }
        }
        adsPerson.setIuEduInstitutions(iuEduInstitutions);

        // Clean up Jobs
        List iuEduJobs = new ArrayList();

        if (adsPerson.getAttribute("iuEduJobs") != null) {
            Iterator iterator =
                convertMultiValue(adsPerson.getAttribute("iuEduJobs"))
                        .iterator();

            while (iterator.hasNext()) {
                String eduJob = (String) iterator.next();
                IUEduJob iuEduJob = new IUEduJob(eduJob);

                if (iuEduJob.isPrimary()) {
                    adsPerson
                        .setIuEduEmployeePrimaryAppointmentType(iuEduJob
                                .getAppointmentType());
                    adsPerson.setIuEduEmployeePrimaryChart(iuEduJob.getChart());
                    adsPerson.setIuEduEmployeePrimaryOrg(iuEduJob.getOrg());
                }

                iuEduJobs.add(iuEduJob);
            }
        }
        adsPerson.setIuEduJobs(iuEduJobs);

        // Integer datatype
        Integer ferpa =
            convertSingleValueInt(adsPerson.getAttribute("iuEduFERPAMask"));
        if (ferpa != null) {
            adsPerson.setIuEduFERPAMask(ferpa);
        }
    }

    /**
     * Handles the types of each attribute for the AdsPerson.
     * 
     * @param adsPerson
     *            The AdsPerson that is being updated.
     * @param userAttributes
     *            The attributes to gather and store.
     * @param ctx
     *            The ctx used to make the calls.
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @throws AuthenticationException
     *             If the authentication is incorrect.
     * @throws NamingException
     *             If there is a naming error in the path.
     */
    private void populateGroups(AdsPerson adsPerson, Attributes userAttributes,
            DirContext ctx, int maximumGroupDepth)
            throws AuthenticationException, NamingException {
        Set distinctGroups = new HashSet();
        String[] attributesToGet = new String[5];

        attributesToGet[0] = "memberOf";
        attributesToGet[1] = "memberOf;range=0-999";
        attributesToGet[2] = "cn";
        attributesToGet[3] = "distinguishedname";
        attributesToGet[4] = "objectCategory";

        List groups = null;

        if (userAttributes != null) {
            groups =
                AttributeHelper.retrievePotentiallyRangedAttribute(
                        userAttributes, "memberOf", ctx);
        }

        if (groups != null) {
            Iterator groupIterator = groups.iterator();

            while (groupIterator.hasNext()) {
                String group = (String) groupIterator.next();
                Attributes groupAttributes = null;

                try {
                    groupAttributes =
                        addCurrentLevelGroupName(distinctGroups,
                                attributesToGet, group, ctx);
                } catch (Exception e) {
                    LOG.warn("Error getting a groups attributes", e);
                }

                if ((maximumGroupDepth != NO_GROUP_DEPTH)
                        && (groupAttributes != null)) {
                    getGroupsRecursive(distinctGroups, attributesToGet,
                            groupAttributes, ctx, maximumGroupDepth, 1);
                }
            }
        }

        adsPerson.getGroups().addAll(distinctGroups);
    }

    /**
     * Return a single Integer from a list of string values.
     * 
     * @param attribute
     *            Object
     * @return Integer
     */
    private static Integer convertSingleValueInt(Object attribute) {
        if ((attribute != null) && (attribute instanceof List)
                && (((List) attribute).size() > 0)) {
            return new Integer((String) ((List) attribute).get(0));
        }

        return null;
    }

    /**
     * Return a single string from a list of values
     * 
     * @param attribute
     *            Object
     * @return String
     */
    private static String convertSingleValue(Object attribute) {
        if ((attribute != null) && (attribute instanceof List)
                && (((List) attribute).size() > 0)) {
            return (String) ((List) attribute).get(0);
        }

        return null;
    }

    /**
     * Return a list of string values from a list of values.
     * 
     * @param attribute
     *            Object
     * @return List
     */
    private static List convertMultiValue(Object attribute) {
        if ((attribute != null) && (attribute instanceof List)) {
            return (List) attribute;
        }

        return null;
    }

    /**
     * Escapes the filter special characters of a value, keeping the '*'
     * wildcard.
     * 
     * @param value
     *            String
     * @return String
     */
    private static String escapeFilterValue(String value) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            switch (c) {
            case '\\':
                sb.append("\\5c");
                break;
            case '(':
                sb.append("\\28");
                break;
            case ')':
                sb.append("\\29");
                break;
            case '\0':
                sb.append("\\00");
                break;
            default:
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Given the netid or groupname of an ADS group, this method will return a
     * flat list of all of that entity's memberOfs (OUs/groups that the entity
     * is treated as a member of).
     * 
     * @param userName
     *            The username to be looked up.
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @return A list of the names of all memberOfs for that entity in the
     *         groups tree.
     * @throws AuthenticationException
     *             Refers to an ADS authentication error.
     * @throws NamingException
     *             Refers to an ADS communication error.
     */
    public Vector getGroups(String userName, int maximumGroupDepth)
            throws AuthenticationException, NamingException {
        Set distinctGroups = new HashSet();
        Vector v = new Vector();

        DirContext ctx = AdsConnectionFactory.getDirContext(username, password,
                port);

        String[] attributesToGet = new String[5];

        attributesToGet[0] = "memberOf";
        attributesToGet[1] = "memberOf;range=0-999";
        attributesToGet[2] = "cn";
        attributesToGet[3] = "distinguishedname";
        attributesToGet[4] = "objectCategory";

        try {
            Attributes userAttributes =
                ctx.getAttributes("cn=" + Rdn.escapeValue(userName)
                        + ",ou=Accounts,dc="
                        + Constants.AD_HOST_SHORT_NAME + ",dc=iu,dc=edu",
                    attributesToGet);
            List groups = null;

            if (userAttributes != null) {
                groups =
                    AttributeHelper.retrievePotentiallyRangedAttribute(
                            userAttributes, "memberOf", ctx);
            }

            if (groups != null) {
                Iterator groupIterator = groups.iterator();

                while (groupIterator.hasNext()) {
                    String group = (String) groupIterator.next();
                    Attributes groupAttributes = null;

                    try {
                        groupAttributes =
                            addCurrentLevelGroupName(distinctGroups,
                                    attributesToGet, group, ctx);
                    } catch (Exception e) {
                        LOG
                                .warn(
                                        "Error getting a groups attributes",
                                        e);
                    }

                    if ((maximumGroupDepth != NO_GROUP_DEPTH)
                            && (groupAttributes != null)) {
                        getGroupsRecursive(distinctGroups, attributesToGet,
                                groupAttributes, ctx, maximumGroupDepth, 1);
                    }
                }
            }
        } finally {
            ctx.close();
        }

        if (distinctGroups != null) {
            v.addAll(distinctGroups);
        }

        LOG.debug("getGroups: Returning groups");

        return v;
    }

    /**
     * Given an objectCategory attribute will indicate if the entity that this
     * attribute belongs to is a group.
     * 
     * @param objectCategory
     *            The attributes for the entity in question.
     * @return If this entity is a group.
     * @throws NamingException
     *             Naming error in the attribute search.
     */
    private boolean isGroup(Attribute objectCategory) throws NamingException {
        NamingEnumeration objectCategoryEnumeration = objectCategory.getAll();

        while (objectCategoryEnumeration.hasMore()) {
            if (((String) objectCategoryEnumeration.next())
                    .equalsIgnoreCase("CN=Group,CN=Schema,"
                            + "CN=Configuration,"
                            + "DC=ads,DC=iu,DC=edu")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Given an objectCategory attribute will indicate if the entity that this
     * attribute belongs to is an actual user.
     * 
     * @param objectCategory
     *            The attributes for the entity in question.
     * @return If this entity is a user.
     * @throws NamingException
     *             Naming error in the attribute search.
     */
    private boolean isUser(Attribute objectCategory) throws NamingException {
        NamingEnumeration objectCategoryEnumeration = objectCategory.getAll();

        while (objectCategoryEnumeration.hasMore()) {
            if (((String) objectCategoryEnumeration.next())
                    .equalsIgnoreCase("CN=Person,CN=Schema,"
                            + "CN=Configuration,"
                            + "DC=ads,DC=iu,DC=edu")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Given the current distinct list of entries representing a list of each
     * group that an entity belongs to, as well as a name for the next level
     * entity to search upon and the LDAP connection for making the request,
     * this will add the name to the current distinct group list.
     * 
     * @param distinctGroups
     *            A list of Strings that represent each 'memberOf' an entity
     *            belongs to.
     * @param attributesToGet
     *            The list of attributes that will be retrieved for the entity
     *            in question.
     * @param currentNamingObject
     *            The name of the next level of group to search upon.
     * @param ctx
     *            The DirContext that will be used for the search.
     * @return The set of attributes that were associated with the given naming
     *         entity.
     * @throws NamingException
     *             Naming error in the attribute search.
     */
    private Attributes addCurrentLevelGroupName(Set distinctGroups,
            String[] attributesToGet, String currentNamingObject,
            DirContext ctx) throws NamingException {
        Attributes attributes =
            ctx.getAttributes(currentNamingObject, attributesToGet);
        Attribute commonName = null;

        if (attributes != null) {
            commonName = attributes.get("cn");
        }

        // Only add groups
        if ((commonName != null)
                && (isGroup(attributes.get("objectCategory")))) {
            distinctGroups.add(commonName.get().toString().toUpperCase());
        }

        return attributes;
    }

    /**
     * Given the current distinct list of entries representing a list of each
     * user that an entity belongs to, as well as a name for the next level
     * entity to search upon and the LDAP connection for making the request,
     * this will add the name to the current distinct user list.
     * 
     * @param distinctUsers
     *            A list of Strings that represent each user that belongs to the
     *            entity being searched on.
     * @param attributesToGet
     *            The list of attributes that will be retrieved for the entity
     *            in question.
     * @param currentNamingObject
     *            The name of the next level of group to search upon.
     * @param ctx
     *            The DirContext that will be used for the search.
     * @return The attributes for the user being added.
     * @throws NamingException
     *             Naming error in the attribute search.
     */
    private Attributes addCurrentLevelUserName(Set distinctUsers,
            String[] attributesToGet, String currentNamingObject,
            DirContext ctx) throws NamingException {
        Attributes attributes =
            ctx.getAttributes(currentNamingObject, attributesToGet);
        Attribute commonName = null;

        if (attributes != null) {
            commonName = attributes.get("cn");
        }

        // Only grab the user's name.
        if ((commonName != null) && (isUser(attributes.get("objectCategory")))) {
            distinctUsers.add(commonName.get().toString().toUpperCase());
        }

        return attributes;
    }

    /**
     * This will search through an ADS objects entire hierarchy and make a list
     * of all of the users that reside underneath the given set of attributes
     * for the searched upon entity.
     * 
     * @param distinctUsers
     *            A list of users that will have all of the users underneath the
     *            given level added to it. Usually empty at method call, but,
     *            there could be values that come that would not be duplicated.
     * @param distinctGroups
     *            A list of groups that have already been searched. If a group
     *            shows up twice, there is no reason to search all the way down
     *            it again. If it has already been searched (and is already
     *            added to this list) then continue and do nothing for it.
     * @param attributesToGet
     *            The list of attributes that will be retrieved for the entity
     *            in question.
     * @param attributes
     *            The set of attributes that is started with to be able to begin
     *            an iteration down the hierarchy.
     * @param ctx
     *            The context to that will be used for searching.
     * @param maximumGroupDepth
     *            The number of levels the search should go.
     * @param currentGroupDepth
     *            The current depth that has been arrived at.
     * @throws NamingException
     *             Refers to a naming exception in the LDAP search.
     */
    private void getUsersRecursive(Set distinctUsers, Set distinctGroups,
            String[] attributesToGet, Attributes attributes, DirContext ctx,
            int maximumGroupDepth, int currentGroupDepth)
            throws NamingException {
        List membersList = null;

        if ((attributes != null)
                && (!distinctGroups.contains(attributes.get("cn").get()
                        .toString().toUpperCase()))) {
            distinctGroups.add(attributes.get("cn").get().toString()
                    .toUpperCase());
            // Gets the list of 'members' for this attribute collection. Remember
            // a group has users and groups beneath it.
            membersList =
                AttributeHelper.retrievePotentiallyRangedAttribute(attributes,
                        "member", ctx);

            if (membersList != null) {
                Iterator membersListIterator = membersList.iterator();

                while (membersListIterator.hasNext()) {
                    String memberString = (String) membersListIterator.next();
                    Attributes innerAttributes =
                        addCurrentLevelUserName(distinctUsers,
                                attributesToGet, memberString, ctx);

                    if ((isGroup(innerAttributes.get("objectCategory")))
                            && ((maximumGroupDepth == INFINITE_GROUP_DEPTH) || (maximumGroupDepth > currentGroupDepth))) {
                        int newCurrentGroupDepth = currentGroupDepth + 1;

                        getUsersRecursive(distinctUsers, distinctGroups,
                                attributesToGet, innerAttributes, ctx,
                                maximumGroupDepth, newCurrentGroupDepth);
                    } else if (isUser(innerAttributes.get("objectCategory"))) {
                        // users were already added by addCurrentLevelUserName
                    }
                }
            }
        }
    }

    /**
     * This recurses down all the groups in the member and member of hierarchy.
     * 
     * @param distinctGroups
     *            A list of group names (Strings) that will aggregate up all of
     *            the nested groups as they are gathered from ADS.
     * @param attributesToGet
     *            The list of attributes that will be retrieved for the entity
     *            in question.
     * @param attributes
     *            The set of attributes to get in order to start off the
     *            iteration down the member of nested hierarchies.
     * @param ctx
     *            The LDAP context used for the queries.
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @param currentGroupDepth
     *            The current depth this search has gone into.
     * @throws NamingException
     *             when a problem occurs during the LDAP query.
     */
    private void getGroupsGroupsRecursive(Set distinctGroups,
            String[] attributesToGet, Attributes attributes, DirContext ctx,
            int maximumGroupDepth, int currentGroupDepth)
            throws NamingException {
        List memberList = null;

        memberList =
            AttributeHelper.retrievePotentiallyRangedAttribute(attributes,
                    "member", ctx);

        if (memberList != null) {
            Iterator memberOfListIterator = memberList.iterator();

            while (memberOfListIterator.hasNext()) {
                String groupName = (String) memberOfListIterator.next();
                Attributes innerAttributes =
                    ctx.getAttributes(groupName, attributesToGet);

                try {
                    String groupCommonName =
                        (innerAttributes.get("cn").get().toString()
                                .toUpperCase());

                    if (!distinctGroups.contains(groupCommonName)) {
                        innerAttributes =
                            addCurrentLevelGroupName(distinctGroups,
                                    attributesToGet, groupName, ctx);

                        if ((maximumGroupDepth == INFINITE_GROUP_DEPTH)
                                || (maximumGroupDepth > currentGroupDepth)) {
                            int newCurrentGroupDepth = currentGroupDepth + 1;

                            getGroupsGroupsRecursive(distinctGroups,
                                    attributesToGet, innerAttributes, ctx,
                                    maximumGroupDepth, newCurrentGroupDepth);
                        }
                    }
                } catch (Exception e) {
                    LOG.warn("Error getting a groups attributes", e);
                }
            }
        }
    }

    /**
     * This recurses down all the groups in the member of hierarchy adding all
     * the distinct entries to the distinctGroups Set given as an argument.
     * 
     * @param distinctGroups
     *            These will be the distinct list of groups that were found
     *            under this user, or group.
     * @param attributesToGet
     *            The list of attributes that will be retrieved for the entity
     *            in question.
     * @param attributes
     *            These are the attributes of the current groups out of which to
     *            recurse down further into the group structure.
     * @param ctx
     *            The DirContext used for the lookups.
     * @param maximumGroupDepth
     *            The number of levels the search should go into group
     *            memberships to find users.
     * @param currentGroupDepth
     *            The number of levels the group search has done.
     * @throws NamingException
     *             Refers to an exception in searching the ADS tree.
     */
    private void getGroupsRecursive(Set distinctGroups, String[] attributesToGet,
            Attributes attributes, DirContext ctx, int maximumGroupDepth,
            int currentGroupDepth) throws NamingException {
        List memberOfList = null;

        memberOfList =
            AttributeHelper.retrievePotentiallyRangedAttribute(attributes,
                    "memberOf", ctx);

        if (memberOfList != null) {
            Iterator memberOfListIterator = memberOfList.iterator();

            while (memberOfListIterator.hasNext()) {
                String groupName = (String) memberOfListIterator.next();

                try {
                    Attributes innerAttributes =
                        ctx.getAttributes(groupName, attributesToGet);
                    String groupCommonName =
                        (innerAttributes.get("cn").get().toString()
                                .toUpperCase());

                    if (!distinctGroups.contains(groupCommonName)) {
                        innerAttributes =
                            addCurrentLevelGroupName(distinctGroups,
                                    attributesToGet, groupName, ctx);

                        if ((maximumGroupDepth == INFINITE_GROUP_DEPTH)
                                || (maximumGroupDepth > currentGroupDepth)) {
                            int newCurrentGroupDepth = currentGroupDepth + 1;

                            getGroupsRecursive(distinctGroups, attributesToGet,
                                    innerAttributes, ctx, maximumGroupDepth,
                                    newCurrentGroupDepth);
                        }
                    }
                } catch (Exception e) {
                    LOG.warn("Error getting a groups attributes", e);
                }
            }
        }
    }

    /**
     * @param password
     *            the password to set
     */
    private void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param username
     *            the username to set
     */
    private void setUsername(String username) {
        this.username = username;
    }

    /**
     * @param port
     *            the port to set
     */
    private void setPort(int port) {
        this.port = port;
    }

    /**
     * @param historicalDataUsername
     *            String
     */
    private void setHistoricalDataUsername(String historicalDataUsername) {
        this.historicalDataUsername = historicalDataUsername;
    }

    /**
     * @param historicalDataPassword
     *            String
     */
    private void setHistoricalDataPassword(String historicalDataPassword) {
        this.historicalDataPassword = historicalDataPassword;
    }

    /**
     * @param connectionURL
     *            String
     */
    private void setConnectionURL(String connectionURL) {
        this.connectionURL = connectionURL;
    }

    /**
     * @param maxActive
     *            int
     */
    private void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    /**
     * @param maxIdle
     *            int
     */
    private void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    /**
     * @param maxWait
     *            long
     */
    private void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    /**
     * @param useHistoricalDataInSearch
     *            boolean
     */
    private void setUseHistoricalDataInSearch(boolean useHistoricalDataInSearch) {
        this.useHistoricalDataInSearch = useHistoricalDataInSearch;
    }

    /**
     * @param useHistoricalDataOnly
     *            boolean
     */
    private void setUseHistoricalDataOnly(boolean useHistoricalDataOnly) {
        this.useHistoricalDataOnly = useHistoricalDataOnly;
    }
}
