package edu.iu.uis.sit.util.directory.translate;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * This object can be used to obtain the 4 unique user ids: Network Id, UUId
 * Sequence Id, and Employee Id.
 */
public class IUUserIdentity {
    /**
     * This constant identifies the property "NAME" in the Map
     */
    protected static final String NAME = "NAME";
    /**
     * This constant identifies the property "LASTNAME" in the Map
     */
    protected static final String LASTNAME = "L_NAME";
    /**
     * This constant identifies the property "FIRSTNAME" in the Map
     */
    protected static final String FIRSTNAME = "F_NAME";
    /**
     * This constant identifies the property "NETWORKID" in the Map
     */
    protected static final String NETWORKID = "NETWORK_ID";
    /**
     * This constant identifies the property "UUID" in the Map
     */
    protected static final String UUID = "UU_ID";
    /**
     * This constant identifies the property "SEQUENCEID" in the Map
     */
    protected static final String SEQUENCEID = "SEQ_ID";
    /**
     * This constant identifies the property "EMPLID" in the Map
     */
    protected static final String EMPLID = "EMPL_ID";
    /**
     * This constant identifies the property "MAIL" in the Map
     */
    protected static final String MAIL = "MAIL_ADDR";
    /**
     * This <code>HashMap</codes> collection contains all the 
     * ids for this user.
     */
    protected HashMap userInfo = null;
    /**
     * Schema name for the store procedure
     */
    protected String packageSchema;

    /**
     * This object can be used to obtain the 4 unique user ids: Network Id, UUId
     * Sequence Id, and Employee Id.
     * 
     * @param connection
     *            <code>java.sql.Connection</code> instance
     * @param user
     *            <code>IUserIdentity</code> instance
     * @throws UserNotFoundException
     *             if the user has not found or more than 1 found
     */
    public IUUserIdentity(Connection connection, IUserIdentity user) throws UserNotFoundException {
        this(connection, user, null);
    }

    /**
     * This object can be used to obtain the 4 unique user ids: Network Id, UUId
     * Sequence Id, and Employee Id.
     * 
     * @param connection
     *            <code>java.sql.Connection</code> instance
     * @param user
     *            <code>IUserIdentity</code> instance
     * @param packageSchema
     *            <code>String</code> the schema name of the package, or
     *            <code>null</code> for none
     * @throws UserNotFoundException
     *             if the user has not found or more than 1 found
     */
    public IUUserIdentity(Connection connection, IUserIdentity user, String packageSchema)
            throws UserNotFoundException {
        this.packageSchema = packageSchema;
        userInfo = new HashMap();
        getUserIds(connection, user);
    }

    /**
     * Gets the user network id
     * @return user network id
     */
    public String getNetworkId() {
        return (((String) userInfo.get(NETWORKID)).toLowerCase());
    }

    /**
     * Gets the user sequence id
     * @return user sequence id
     */
    public String getSequenceId() {
        return ((String) userInfo.get(SEQUENCEID));
    }

    /**
     * Gets the user employee id
     * @return user employee id
     */
    public String getEmployeeId() {
        return ((String) userInfo.get(EMPLID));
    }
    
    /**
     * Gets the user uu id
     * @return user uu id
     */
    public String getUUId() {
        return ((String) userInfo.get(UUID));
    }    

    /**
     * Gets the user network id object
     * @return user network id object
     */
    public UserNetworkId getUserNetworkId() {
        return (new UserNetworkId(((String) userInfo.get(NETWORKID)).toLowerCase()));
    }

    /**
     * Gets the user uu id object
     * @return user uu id object
     */
    public UserUUId getUserUUId() {
        return (new UserUUId((String) userInfo.get(UUID)));
    }

    /**
     * Gets the user sequence id object
     * @return user sequence id object
     */
    public UserSequenceNumberId getUserSequenceNumberId() {
        return new UserSequenceNumberId((String) userInfo.get(SEQUENCEID));
    }

    /**
     * Gets the user employee id object
     * @return user employee id object
     */
    public UserEmployeeId getUserEmployeeId() {
        return new UserEmployeeId((String) userInfo.get(EMPLID));
    }

    /**
     * Gets the string representation
     * @return the string representation
     */
    public String toString() {
        return getNetworkId();
    }

    /**
     * Gets the id as hash code
     * @return the hash code value
     */
    public int hashCode() {
        return getSequenceId().hashCode();
    }

    /**
     * Compares the user id with other
     * @param other the anoter user id
     * @return <code>true</code> if equals, or <code>false</code> is not.
     */
    public boolean equals(Object other) {
        if (other instanceof IUUserIdentity) {
            return getSequenceId().equals(((IUUserIdentity) other).getSequenceId());
        }
        return (getSequenceId().equals(other));
    }

    /**
     * Gets user ids 
     * @param connection the <code>java.sql.Connection</code> instance
     * @param user the <code>IUserIdentity</code> object instance
     * @throws UserNotFoundException in case of problem to obtain user's ids
     * @return map with all user ids
     */
    private HashMap getUserIds(Connection connection, IUserIdentity user) throws UserNotFoundException {
        CallableStatement stmt = null;
        String sql = "{ call ";
        if (packageSchema != null) {
            sql += packageSchema + '.';
        }
        sql += user.getProcName() + "(?,?,?,?,?) }";
        try {
            stmt = connection.prepareCall(sql);
            stmt.setString(1, user.getIdValue());
            stmt.registerOutParameter(2, java.sql.Types.VARCHAR);
            stmt.registerOutParameter(3, java.sql.Types.VARCHAR);
            stmt.registerOutParameter(4, java.sql.Types.VARCHAR);
            stmt.registerOutParameter(5, java.sql.Types.INTEGER); //Count
            stmt.execute();
            if ((stmt.getInt(5) > 1) || (stmt.getInt(5) < 1)) {
                throw new UserNotFoundException("No user located");
            }
            userInfo.put(user.getTranId(0), stmt.getString(2));
            userInfo.put(user.getTranId(1), stmt.getString(3));
            userInfo.put(user.getTranId(2), stmt.getString(4));
            userInfo.put(user.getTranId(3), user.getIdValue());
            stmt.close();
        } catch (SQLException ex) {
            throw new UserNotFoundException(ex.getMessage());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {

            }
        }
        return userInfo;
    }
}
