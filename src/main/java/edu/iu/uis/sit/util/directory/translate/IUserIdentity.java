package edu.iu.uis.sit.util.directory.translate;

/**
 * This interface defines the common methods for all user's identities.
 *
 */
public interface IUserIdentity {
	/**
	 *The name of the schema of the store procedures.
	 */
	String SCHEMA = "sh_translate.";

	/**
	 * Checks the format of user id value
	 * @return <code>true</code> if format is correct <code>false</code>
	 * if incorrect
	 */
	boolean isValidIdFormat();

	/**
	 * Gets the user id value for specified format
	 * @return the user id value
	 */
	String getIdValue();

	/**
	 * Gets the string representation of the identity
	 * @return identity
	 */
	String toString();

	/**
	 * Gets the name of the id property  in the store procedure out variables;
	 * @return name of the id property 
	 * @param n position of the out variable in the store procedure
	 */
	String getTranId(int n);

	/**
	 * Gets the full name of the store procedure used to obtain user ids
	 * @return full name of the store procedure
	 */
	String getProcName();

	/**
	 * The object instance clone.
	 * 
	 * @return the object instance clone.
	 */
	Object clone();
}
