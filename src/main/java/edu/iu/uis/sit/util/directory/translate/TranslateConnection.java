package edu.iu.uis.sit.util.directory.translate;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Parent interface of translate connection classes.
 * 
 */
public interface TranslateConnection {
	/**
	 * This method is used to get the <code>DirContext</code> 
	 * from the global connection implementation.
	 * 
	 * @return <code>DirContext</code> instance.
	 * @param connectionUserName the name to use to log into the active directory
	 * @param connectionPassWord the password associated with the connectionUserName
	 * @param connectionUrl The url to connect through
	 * @throws AuthenticationException When there is a failure to initialize
	 * the dir context
	 * @throws NamingException When there is a failure to initialize the dir context
	 */
	public DirContext getDirContext(String connectionUserName, String connectionPassWord, String connectionUrl) throws AuthenticationException, NamingException;
}
