package edu.iu.uis.sit.util.directory;

/**
 * This is a class that contains constants used by the directory classes
 * 
 */
public class Constants {
    /**
     * This is the short host name of the active directory
     */
    public static final String AD_HOST_SHORT_NAME = "ads";

    /**
     * This is the pooling driver class name
     */
    public static final String POOLING_DRIVER = "org.apache.commons.dbcp.PoolingDriver";

    /**
     * This is the driver name to get a JDBC connection from a pool This
     * requires the org.apache.commons.dbcp.PoolingDriver be loaded from the
     * jdbc driver class
     */
    public static final String DBCP_DRIVER = "jdbc:apache:commons:dbcp:";

    /**
     * This is the oracle jdbc driver name
     */
    public static final String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";

    /**
     * This is the validation query used to test the validity of the connection
     * by the pool
     */
    public static final String VALIDATION_QUERY = "select 1 from dual";

    /**
     * This is the name used to idenify the connection pool
     */
    public static final String HISTORICAL_DATA_POOL_NAME = "historicalData";

    /**
     * An Asterisk
     */
    public static final String ASTERISK = "*";

    /**
     * The sAMA account name
     */
    public static final String SAM_ACCOUNT_NAME = "sAMAccountName";

    /**
     * the mail ldap atrribute name
     */
    public static final String MAIL = "mail";

    /**
     * The SN ldap attribute name
     */
    public static final String SN = "sn";

    /**
     * The givenName ldap attribute name
     */
    public static final String GIVEN_NAME = "givenName";

    /**
     * The displayName ldap attribute name
     */
    public static final String DISPLAY_NAME = "displayName";

    /**
     * The campus city ldap attribute
     */
    public static final String CAMPUS_CITY = "l";

    /**
     * The campus street address ldap attribute
     */
    public static final String CAMPUS_STREET_ADDRESS = "streetAddress";

    /**
     * The department ldap attribute
     */
    public static final String DEPARTMENT = "department";

    /**
     * The edu person affiliation ldap attribute
     */
    public static final String EDU_PERSON_AFFILIATION = "eduPersonAffiliation";

    /**
     * The edu person nickname ldap attribute
     */
    public static final String EDU_PERSON_NICKNAME = "eduPersonNickname";

    /**
     * The iuEduPSEMPLID ldap attribute
     */
    public final static String IU_EDU_PS_EMPLID = "iuEduPSEMPLID";

    /**
     * The iuEduCardID ldap attribute
     */
    public final static String IU_EDU_CARD_ID = "iuEduCardID";

    /**
     * The iuEduUUID ldap attribute
     */
    public final static String IU_EDU_UUID = "iuEduUUID";

    /**
     * The ou ldap attribute
     */
    public static final String OU = "ou";

    /**
     * The iuEduPersonAffiliation ldap atribute
     */
    public static final String IU_EDU_PERSON_AFFILIATION = "iuEduPersonAffiliation";

    /**
     * The iuEduPrimaryStudentAffiliation ldap attribute
     */
    public static final String IU_EDU_PRIMARY_STUDENT_AFFILIATION = "iuEduPrimaryStudentAffiliation";

    /**
     * The iuEduJobs ldap attribute
     */
    public static final String IU_EDU_JOBS = "iuEduJobs";

    /**
     * The iuEduInstitutions ldap attribute
     */
    public static final String IU_EDU_INSTITUTIONS = "iuEduInstitutions";

    /**
     * the iuEduPersonCampusAffiliation ldap attribute
     */
    public static final String IU_EDU_PERSON_CAMPUS_AFFILIATION = "iuEduPersonCampusAffiliation";

    /**
     * The iuEduFERPAMask ldap attribute
     */
    public static final String IU_EDU_FERPA_MASK = "iuEduFERPAMask";

    /**
     * The memberOf ldap attribute with the range
     */
    public static final String MEMBER_OF_RANGE = "memberOf;range=0-999";

    /**
     * The memberOf ldap attribute
     */
    public static final String MEMBER_OF = "memberOf";

    /**
     * The common name ldap attribute
     */
    public static final String CN = "cn";

    /**
     * The objectCategory ldap atribbute
     */
    public static final String OBJECT_CATEGORY = "objectCategory";

    /**
     * The distinguished name ldap attribute
     */
    public static final String DISTINGUISHED_NAME = "distinguishedname";

    /**
     * The iuEduPrimaryGivenName ldap atrribute
     */
    public static final String IU_EDU_PRIMARY_GIVEN_NAME = "iuEduPrimaryGivenName";

    /**
     * The iuEduPrimaryMiddleName ldap attribute
     */
    public static final String IU_EDU_PRIMARY_MIDDLE_NAME = "iuEduPrimaryMiddleName";

    /**
     * The iuEduPrimarySN ldap attribute
     */
    public static final String IU_EDU_PRIMARY_SN = "iuEduPrimarySN";

    /**
     * The iuEduPrimarySuffix ldap attribute
     */
    public static final String IU_EDU_PRIMARY_SUFFIX = "iuEduPrimarySuffix";

    /**
     * The iuEduPreferredGivenName ldap attribute
     */
    public static final String IU_EDU_PREFERRED_GIVEN_NAME = "iuEduPreferredGivenName";

    /**
     * The iuEduPreferredMiddleName ldap attribute
     */
    public static final String IU_EDU_PREFERRED_MIDDLE_NAME = "iuEduPreferredMiddleName";

    /**
     * The iuEduPreferredSn ldap attribute
     */
    public static final String IU_EDU_PREFERRED_SN = "iuEduPreferredSn";

    /**
     * The iuEduPreferredSuffix ldap attribute
     */
    public static final String IU_EDU_PREFERRED_SUFFIX = "iuEduPreferredSuffix";

    /**
     * The % symbol
     */
    public final static String PERCENT = "%";

    /**
     * an empty string
     */
    public final static String EMPTY_STRING = "";

    /**
     * A Left Paran
     */
    public final static String LEFT_PAREN = "(";

    /**
     * A Right Paran
     */
    public final static String RIGHT_PAREN = ")";

    /**
     * = symbol as in a boolean equals
     */
    public final static String EQUAL = "=";

    /**
     * a colon
     */
    public final static String COLON = ":";

    /**
     * a single backslash as in an OS path
     */
    public final static String DOUBLE_BACKSLASH = "\\";

    /**
     * AND as in a boolean AND
     */
    public final static String AND = " and ";

    /**
     * JDBC as in JDBC:apache:commons:dbcp
     */
    public static final String JDBC = "jdbc:apache:commons:dbcp:";

    /**
     * Select statement to hit the ims.IMS_HIST_PRSN_V view
     */
    public static final String SELECT_STATEMENT = "select * from ims.IMS_HIST_PRSN_V where ";

    // where clause pieces
    /**
     * Username where : username = ?
     */
    public static final String USERNAME_WHERE_EQUAL = "UPPER(USERNAME) = UPPER(?)";

    /**
     * EMPLID where : emplid = ?
     */
    public static final String EMPLID_WHERE_EQUAL = "UPPER(EMPLID) = UPPER(?)";

    /**
     * First name where : first name = ?
     */
    public static final String FIRST_NAME_WHERE_EQUAL = "UPPER(FIRST_NAME) = UPPER(?)";

    /**
     * LAST name where : last name = ?
     */
    public static final String LAST_NAME_WHERE_EQUAL = "UPPER(LAST_NAME) = UPPER(?)";

    /**
     * Email where : email = ?
     */
    public static final String EMAIL_WHERE_EQUAL = "UPPER(EMAIL) = UPPER(?)";

    /**
     * UUID where : uuid = ?
     */
    public static final String UUID_WHERE_EQUAL = "UPPER(UUID) = UPPER(?)";

    /**
     * LIKE where username LIKE = ?
     */
    public static final String USERNAME_WHERE_LIKE = "UPPER(USERNAME) LIKE UPPER(?)";

    /**
     * LIKE where EMPLID LIKE = ?
     */
    public static final String EMPLID_WHERE_LIKE = "UPPER(EMPLID) LIKE UPPER(?)";

    /**
     * LIKE where FIRST_NAME LIKE = ?
     */
    public static final String FIRST_NAME_WHERE_LIKE = "UPPER(FIRST_NAME) like UPPER(?)";

    /**
     * LIKE where LAST_NAME LIKE = ?
     */
    public static final String LAST_NAME_WHERE_LIKE = "UPPER(LAST_NAME) like UPPER(?)";

    /**
     * LIKE where email LIKE = ?
     */
    public static final String EMAIL_WHERE_LIKE = "UPPER(EMAIL) LIKE UPPER(?)";

    /**
     * LIKE where uuid LIKE = ?
     */
    public static final String UUID_WHERE_LIKE = "UPPER(UUID) LIKE UPPER(?)";

    // attributes
    /**
     * EMPLID attribute
     */
    public static final String EMPLID = "EMPLID";

    /**
     * Last name attribute
     */
    public static final String LAST_NAME = "LAST_NAME";

    /**
     * first name attribute
     */
    public static final String FIRST_NAME = "FIRST_NAME";

    /**
     * USERNAME attribute
     */
    public static final String USERNAME = "USERNAME";

    /**
     * EMAIL attribute
     */
    public static final String EMAIL = "EMAIL";

    /**
     * UUID attribute
     */
    public static final String UUID = "UUID";

}
