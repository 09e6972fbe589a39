/*
 * Builds a JNDI directory context from a user name, password and provider URL, binding with simple
 * authentication through the JDK's LDAP context factory. Each call returns a new context, which
 * the caller must close.
 */
package edu.iu.uis.sit.util.directory.translate;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * The translate connection to an ldap directory: a simple bind through the JDK's ldap provider.
 * 
 */
public class LdapTranslateConnection implements TranslateConnection {

	/**
	 * @see edu.iu.uis.sit.util.directory.translate.TranslateConnection#getDirContext(java.lang.String, java.lang.String, java.lang.String)
	 */
	public DirContext getDirContext(String connectionUserName, String connectionPassWord, String connectionUrl) throws AuthenticationException, NamingException {
		// The raw Hashtable is the environment type InitialDirContext takes; the context binds
		// when it is built, so a bad password surfaces here as AuthenticationException.
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, connectionUrl);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, connectionUserName);
		env.put(Context.SECURITY_CREDENTIALS, connectionPassWord);
		return new InitialDirContext(env);
	}
}
