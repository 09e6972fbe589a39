/*
 * Sends mail through an SMTP server that requires a login, by default over SSL on port 465 to a
 * fixed relay host. The constructor stores the sender and credentials and fills in the default
 * connection properties. getCurrentSession builds a javax.mail Session from those properties, with
 * an authenticator wrapping the stored username and password, and caches it. Setters that change
 * the properties or the credentials clear the cached session, so the next send rebuilds it.
 * sendMessage assembles a MimeMessage, as plain text or HTML depending on a flag that persists
 * across calls, and hands it to Transport.send.
 */
package edu.iu.uis.sit.util.mail;

import java.io.IOException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import org.apache.log4j.Logger;

/**
 * Utility class used for sending email from a web application.
 * 
 * 
 */
public class AuthenticatedMailer {

    private static final Logger LOG = Logger.getLogger(AuthenticatedMailer.class);
    private static final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
    public static final String DEFAULT_SMTP_HOST = "mail-relay.example";
    /**
     * Connection properties passed to Session.getInstance. setConfig replaces them wholesale, so a
     * supplied Properties object must carry its own host, port, socket factory and auth settings.
     */
    private Properties config;
    private String sender;
    private String authUsername;
    private String authPassword;
    /**
     * Cached session. Null means the next getCurrentSession call builds a new one from config and
     * the current credentials.
     */
    private Session currentSession;
    /**
     * False by default, so messages are plain text until setHtmlMessage(true) is called. The
     * setting then applies to every later send.
     */
    private boolean htmlMessage;
    
    
    /**
     * Constructor, used to pass the required sender address and credentials to
     * use when communicating with the SMTP server.
     * 
     * @param senderAddress Sender's email address
     * @param username User used for SMTP server authentication.
     * @param password Password used for SMTP server authentication.
     */
    public AuthenticatedMailer(String senderAddress, String username,
            String password) {
        this.sender = senderAddress;
        this.authUsername = username;
        this.authPassword = password;
        this.config = new Properties();
        config.put("mail.smtp.host", DEFAULT_SMTP_HOST);
        // Opens the SMTP connection through the JDK SSL socket factory on the same port, so the
        // connection uses SSL from the start instead of upgrading after connecting.
        config.setProperty("mail.smtp.socketFactory.class", AuthenticatedMailer.SSL_FACTORY);
        config.put("mail.smtp.port", "465"); // SSL smtp port #: 465
        config.setProperty("mail.smtp.socketFactory.port", "465");
        config.put("mail.transport.protocol", "smtp");
        // Makes the mail provider ask the authenticator for a username and password when it
        // connects.
        config.put("mail.smtp.auth", "true");
    }

    public void setConfig(Properties mailConfigProperties) {
        this.config = mailConfigProperties;
        // Clearing the session makes the new properties take effect on the next send.
        this.currentSession = null;
    }
    

    
    /**
     * The message sending behavior for this method can be controlled by logging 
     * configuration.  The LOG level for this method is DEBUG.  
     * 
     * @param recipients - Email addresses of the recipients (To)
     * @param subject - Message subject
     * @param messageBody - Body of the message to send.
     * @param ccRecipients - Email addresses of the recipients (Cc)
     * @param bccRecipients - Email addresses of the recipients (Bcc)
     * @throws AddressException - When an invalid email address is encountered.
     * @throws MessagingException - When a messaging error occurs.
     */
    public void sendMessage(Address[] recipients, String subject, String messageBody, 
            Address[] ccRecipients, Address[] bccRecipients) throws AddressException, MessagingException {

        // Create a Session object to represent a mail session with the
        // specified properties.
        Session session = getCurrentSession();
        
        // Set the debug mode of the indicating session.
        if (LOG.isDebugEnabled()) {
            // Debug output is only ever switched on, never off. Because the session is cached, it
            // stays on for later sends that use the same session.
            session.setDebug(true);
        }
        
        // Define a new mail message
        Message mesg = new MimeMessage(session);

        // Set the from address
        mesg.setFrom(new InternetAddress(this.sender));

        // Set the to address
        if (recipients != null && recipients.length > 0) {
            // With no To recipients the message is still built and sent; only a warning is logged.
            mesg.addRecipients(Message.RecipientType.TO, recipients);
        } else {
            LOG.warn("No recipients indicated");
        }
        // Null or empty Cc and Bcc arrays are skipped silently.
        if (ccRecipients != null && ccRecipients.length > 0) {
            mesg.addRecipients(Message.RecipientType.CC, ccRecipients);
        }
        if (bccRecipients != null && bccRecipients.length > 0) {
            mesg.addRecipients(Message.RecipientType.BCC, bccRecipients);
        }

        // Set the subject and text
        mesg.setSubject(subject);
        // The subject is set before this check, so a null or empty subject only triggers a warning
        // and is never refused.
        if (subject == null || "".equals(subject)) {
            LOG.warn("Empty subject being sent");    
        }
        
        // Set the body of the message
        // could be text or html (determined by member variable)
        if(htmlMessage) {
        	// In HTML mode the body is not checked for emptiness.
        	this.prepareHtmlMessage(messageBody, mesg);
        } else {
	        mesg.setText(messageBody);
	        if (messageBody == null || "".equals(messageBody)) {
	            LOG.warn("Empty message body being sent.");
	        }
        }

        // Send the message
        Transport.send(mesg);
    }

    
    /**
     * See overloaded sendMessage(Address[] recipients, String subject, 
     * String messageBody, Address[] ccRecipients, Address[] bccRecipients)
     * 
     * @param recipient String containing the indicated recipients address.
     * @param subject - Message subject
     * @param messageBody - Body of the message to send.
     * @throws AddressException - When an invalid email address is encountered.
     * @throws MessagingException - When a messaging error occurs.
     */
    public void sendMessage(String recipient, String subject, String messageBody) 
            throws AddressException, MessagingException {
         
        // The null Cc and Bcc arrays are skipped by the length checks in the full sendMessage.
        final Address NO_RECIPIENTS[] = null;
        // Only one address is parsed. InternetAddress throws AddressException for a string that is
        // not a valid address, before anything is sent.
        Address recipients[] = { new InternetAddress(recipient) };
        sendMessage(recipients, subject, messageBody, NO_RECIPIENTS, NO_RECIPIENTS);
    }

    /**
     * Authenticator used internally for SMTP authentication.
     */
    private static class SMTPAuthenticator extends Authenticator {

        private String username;
        private String password;

        /**
         * Holds the credentials captured when the session was built. Later setter calls cannot
         * change an existing authenticator, which is why those setters clear the session instead.
         */
        private SMTPAuthenticator(String username, String password) {
            this.username = username;
            this.password = password;

        }

        /**
         * The mail provider calls this when the server asks for authentication; it returns the
         * same pair every time.
         */
        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(username, password);
        }
    }

    
    /**
     * @return the Properties object that currently used to configure access
     * to the SMTP server.
     */
    public Properties getConfig() {
        return config;
    }

    /**
     * @return Username used for SMTP server authentication
     */
    public String getAuthUsername() {
        return authUsername;
    }

    
    /**
     * Setup the password used for authentication with the SMTP server.
     */
    public void setAuthPassword(String string) {
        authPassword = string;
        // Forces getCurrentSession to build a new session and authenticator that carry the new
        // password.
        currentSession = null;
    }

    /**
     * Setup the SMTP server authentication username.
     * 
     * @param string 
     */
    public void setAuthUsername(String string) {
        authUsername = string;
        // Forces getCurrentSession to build a new session and authenticator that carry the new
        // username.
        currentSession = null;
    }

    /**
     * Convenience method used to return an instance of Session that is
     * intended to represent an authenticated channel of SMTP messages.
     *      
     * @return Session to use in the communication of an authenticated SMTP session.
     * @throws NoSuchProviderException
     */
    public Session getCurrentSession() throws NoSuchProviderException {
        
        // Reconnect if uninitialized or if no longer connected.
        if ((currentSession == null) || (!currentSession.getTransport().isConnected())) {
            // A new authenticator is created on each rebuild, so it always carries the current
            // username and password.
            SMTPAuthenticator auth = new SMTPAuthenticator(authUsername, authPassword);
            // Session.getInstance returns a new session bound to these properties and this
            // authenticator, not the shared default session.
            currentSession = Session.getInstance(config, auth);
        }
        return currentSession;
    }

	/**
	 * When html, message MIME headers need to be manually updated
	 * @param messageText Message body text 
	 * @param message MimeMessage
	 * @throws MessagingException 
	 */
	private void prepareHtmlMessage(String messageText, Message message) throws MessagingException {
	  // Replaces the message content with the body typed as text/html. The content type comes from
	  // the data source here, whereas setText would mark the body as plain text.
	  try {
		  message.setDataHandler(new DataHandler(
	              new ByteArrayDataSource(messageText, "text/html")));
	  } catch (IOException e) {
		  throw new MessagingException("Unable to prepare the html body", e);
	  }
	}

	/**
	 * Determines whether the mesage is html
	 * @param htmlMessage boolean value that determines if the message is html
	 */
	public void setHtmlMessage(boolean htmlMessage) {
		this.htmlMessage = htmlMessage;
	}
	
	
	
}
