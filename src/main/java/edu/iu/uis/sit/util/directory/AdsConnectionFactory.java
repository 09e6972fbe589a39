package edu.iu.uis.sit.util.directory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

import org.apache.log4j.Logger;

/**
 * A class that managed the ADS connection pool and the fail over to the ips configured for ADS
 *
 */
public class AdsConnectionFactory {

	private static Logger LOG = Logger.getLogger(AdsConnectionFactory.class.getName());
	
	private static Vector IP_ADDRESSES;
	
	private static AdsConnectionFactory adsConnectionFactory;
	
	static {
		adsConnectionFactory = new AdsConnectionFactory();
	}
	
	private AdsConnectionFactory(){
		IP_ADDRESSES = new Vector();
		//statically set the ip addresses once on startup
		setIpAddresses();
		
		//set up a thread to reload the ips every thirty minutes
		Thread reloaderThread = new Thread(new Reloader());
		reloaderThread.setDaemon(true);
		reloaderThread.start();		
	}
	
	// Reloads the ips every 30 minutes
	class Reloader implements Runnable {
		public void run(){
			
			while(true){
				try{
					Thread.sleep(1000 * 60 * 30);
				}catch(InterruptedException ie){
					LOG.error("run: Our Thread that reloads ips was interupted", ie);
				}
				
				//Now we want to reload the ips...not if we got an error thrown though! This way, if there is an error we always have the last
				//known good values
				setIpAddresses();
			}
		}
	}
	
	/**
	 * Get a DirContext to use to perform the actualy AD lookup
	 * 
	 * This method shuffles a copy of all the ips dns entry for ads.university.example and attempts to connect to one at
	 * a time until success or until all ips are unavailable.
	 * 
	 * @param username Username of the user who is doing the authentication (i.e. "myidgoeshere")
	 * @param password Password of the user who is doing the authentication
	 * @return A DirContext to use to perform the actual lookup
	 * @throws AuthenticationException If a server refuses the username and password; no other server is tried
	 * @throws NamingException If after trying all ips, it was unable to connect to any of them
	 */
	public static DirContext getDirContext(String username, String password) throws AuthenticationException,
	NamingException {
		return AdsConnectionFactory.getDirContext(username, password, 0);
	}
	
	/**
	 * Get a DirContext to use to perform the actual AD lookup
	 * 
	 * This method shuffles a copy of all the ips dns entry for ads.university.example and attempts to connect to one at
	 * a time until success or until all ips are unavailable.
	 * 
	 * @param username Username of the user who is doing the authentication (i.e. "myidgoeshere")
	 * @param password Password of the user who is doing the authentication
	 * @param port Optional port to use to connect to AD 
	 * @return A DirContext to use to perform the actual lookup
	 * @throws AuthenticationException If a server refuses the username and password; no other server is tried
	 * @throws NamingException If after trying all ips, it was unable to connect to any of them
	 */
	public static DirContext getDirContext(String username, String password, int port) throws AuthenticationException,
			NamingException {
		DirContext dc;
		List ipAddressCopy = new ArrayList(IP_ADDRESSES);
		// Lets try to randomize the order of the ip addresses
		Collections.shuffle(ipAddressCopy);
		
		Iterator i = ipAddressCopy.iterator();
		
		NamingException ne = null;
		String ip;
		
		long s;
		while (i.hasNext()) {
			ip = (String) i.next();
			LOG.debug("getCtx: ip: " + ip);
			try{
				s = System.currentTimeMillis();
				dc = AdsConnectionFactory.establishConnection("ldap://" + ip, username, password, port);
				LOG.debug("establishConnection to ldap took " + (System.currentTimeMillis() - s) + " milliseconds for ldap://" + ip);
				if (dc != null) {
					return dc;
				}
			}catch(AuthenticationException authenticationException){
				throw authenticationException;
			}catch(NamingException namingException){
				ne = namingException;
			}

			LOG.error("getCtx: Could not connect to ldap://" + ip);
		}
		
		LOG.error("getCtx: Could not connect to ANY ldap server");
		
		if(ne != null){
			throw ne;
		}

		throw new NamingException("No ip address is known for ads.university.example");
	}

	/**
	 * DNS Lookup of ads.university.example and store all those ips
	 */
	private void setIpAddresses() {
		String host = "ads.university.example";
		InetAddress[] address = null;
		
		LOG.debug("setIpAddresses: Starting");
		
		try {
			address = InetAddress.getAllByName(host);
		} catch (UnknownHostException e) {
			LOG.error("setIpAddresses: Could not perform nslookup on ads.university.example", e);
			// keep the last known good values
			return;
		}
		
		Vector newIPAddresses = new Vector(address.length);
		for (int i = 0; i < address.length; i++) {
			byte[] ip = address[i].getAddress();

			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < ip.length; j++) {
				if (j > 0)
					sb.append(".");
				sb.append(ip[j] & 0xff);
			}

			newIPAddresses.add(sb.toString());
		}
		
		IP_ADDRESSES = newIPAddresses;
	}

	/**
	 * Actually perform the simple bind against the user's ip, username, password to try to connect to ldap
	 * @param ip The ip of the AD server to connect to
	 * @param username The username to connec to ldap as
	 * @param password The password to connect to ldap with
	 * @param port The port to use to connect to ldap with
	 * @return A DirContext that can be used to perform the actual search
	 * @throws AuthenticationException
	 * @throws NamingException
	 */
	private static DirContext establishConnection(String ip, String username, String password, int port)
			throws AuthenticationException, NamingException {

		if (ip == null || username == null || password == null) {
			throw new AuthenticationException("IP, Username, and Password must not be null");
		}

		Hashtable env = new Hashtable();
		
		// Selects the environment property, which specifies the use of LDAP
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		
		//Set the property to disconnect if it takes longer than 5 seconds to establish the initial connection
		env.put("com.sun.jndi.ldap.connect.timeout", "5000");
		
		// Specifies the ldap server; machine and optional port
		env.put(Context.PROVIDER_URL, ip + (port > 0 ? ":" + port : ""));
	
		// Use simple authentication
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
	
		// User account to be used to connect
		env.put(Context.SECURITY_PRINCIPAL, "cn=" + Rdn.escapeValue(username) + ",ou=Accounts,dc=" + Constants.AD_HOST_SHORT_NAME + ",dc=university,dc=example");
	
		// Password that will fail if incorrect
		env.put(Context.SECURITY_CREDENTIALS, password);
		
		env.put(Context.SECURITY_PROTOCOL, "ssl");
		
		if(System.getProperty("com.sun.jndi.ldap.connect.pool") == null || "".equals(System.getProperty("com.sun.jndi.ldap.connect.pool"))){
			env.put("com.sun.jndi.ldap.connect.pool", "true");
		}
		
		if(System.getProperty("com.sun.jndi.ldap.connect.pool.initsize") == null || "".equals(System.getProperty("com.sun.jndi.ldap.connect.pool.initsize"))){
			System.setProperty("com.sun.jndi.ldap.connect.pool.initsize", "1");
		}
		
		if(System.getProperty("com.sun.jndi.ldap.connect.pool.prefsize") == null || "".equals(System.getProperty("com.sun.jndi.ldap.connect.pool.prefsize"))){
			System.setProperty("com.sun.jndi.ldap.connect.pool.prefsize", "1");
		}
		
		if(System.getProperty("com.sun.jndi.ldap.connect.pool.maxsize") == null || "".equals(System.getProperty("com.sun.jndi.ldap.connect.pool.maxsize"))){
			System.setProperty("com.sun.jndi.ldap.connect.pool.maxsize", "0");
		}
		
		if(System.getProperty("com.sun.jndi.ldap.connect.pool.authentication") == null || "".equals(System.getProperty("com.sun.jndi.ldap.connect.pool.authentication"))){
			System.setProperty("com.sun.jndi.ldap.connect.pool.authentication", "simple");
		}
		
		if(System.getProperty("com.sun.jndi.ldap.connect.pool.protocol") == null || "".equals(System.getProperty("com.sun.jndi.ldap.connect.pool.protocol"))){
			System.setProperty("com.sun.jndi.ldap.connect.pool.protocol", "ssl");
		}

		return new InitialDirContext(env);
		
	}
	
}
