package edu.iu.uis.sit.util.directory.translate;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * This class serves as a factory object to create the Connection objects.
 * 
 */
public class TranslateConnectionFactory {
	/**
	 * This constructor is made private only to ensure that nobody instantiates the object outside of this class.
	 */
	private TranslateConnectionFactory() {
		super();
	}
	/**
	 * 
	 * This is the way to access the <code>DirContext</code> object.
	 * @param translateConnectionSettings The <code>TranslateConnectionSettings</code> object containing the connection details
	 * @return This gets the instance of <code>DirContext</code> from the global connection implementation.
	 * @throws AuthenticationException If the password and username are invalid
	 * @throws NamingException If we can't find any directory context to connect to
	 * @throws ClassNotFoundException If the classname is not accurate
	 * @throws IllegalAccessException If the implementationClassName is not public
	 * @throws InstantiationException If the class is abstract or an interface
	 */
	public static DirContext getDirContext(TranslateConnectionSettings translateConnectionSettings) throws AuthenticationException, 
	NamingException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		TranslateConnection translateConnection =  (TranslateConnection) Class.forName(translateConnectionSettings.getImplementationClassName()).newInstance();
		return translateConnection.getDirContext(translateConnectionSettings.getConnectionUserName(), translateConnectionSettings.getConnectionPassWord(), translateConnectionSettings.getConnectionUrl());
	}
}
