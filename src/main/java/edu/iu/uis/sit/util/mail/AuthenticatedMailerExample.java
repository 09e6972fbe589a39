/*
 * Demonstrates AuthenticatedMailer. SMTP credentials are read from a properties file under
 * SECURITY_DIR and used to build a mailer with a fixed sender. The mailer then sends a
 * single-recipient message, followed by a two-recipient message through the array overload.
 * runHtmlDemo does the same after switching the mailer to HTML mode. Every failure, whether
 * reading the credentials or sending, is logged and rethrown as an Error, so a run stops at the
 * first problem.
 */
package edu.iu.uis.sit.util.mail;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

/**
 * Example usage of for sending email from a web application via a 
 * SMTP server that requires authentication.
 * 
 */
public class AuthenticatedMailerExample {

    private static final Logger LOG = Logger.getLogger(AuthenticatedMailerExample.class);
    /**
     * Sender address given to every mailer built here; it becomes the From header of each message.
     */
    private String SENDER = "team_list@mail.example";
    
    
    // Put your authentication file here.  Name it AuthenticatedMailer.properties
    public final static String SECURITY_DIR = "/opt/sa_forms/java/dev"; 
    
    /*
     * ******* Setup Logging to view debugging information **********
     * 
		# Send all messages to the console
		log4j.rootLogger=DEBUG, I
		
		# Log messages from the AuthenticatedMailer class
		log4j.logger.edu.iu.uis.sit.util.mail.AuthenticatedMailer=ALL
		
		# Refine the output... set the output format to something simple.
		# (See Log4j PatternLayout docs for more info).	
		log4j.appender.I=org.apache.log4j.ConsoleAppender
		log4j.appender.I.layout=org.apache.log4j.PatternLayout
		log4j.appender.I.layout.ConversionPattern=%d %p %F

     */
    
    public static void main(String[] args) {
        AuthenticatedMailerExample example = new AuthenticatedMailerExample();
        example.runDemo();
        example.runHtmlDemo();

    }
    
    private void runDemo() {
        Properties authProps = getAuthenticationProperties();

        // The keys KB_PRINCIPLE and KB_PASSWORD supply the SMTP login. A missing key passes null
        // to the constructor.
        AuthenticatedMailer amailer = new AuthenticatedMailer(
        		SENDER, 
                authProps.getProperty("KB_PRINCIPLE"),
                authProps.getProperty("KB_PASSWORD"));

        try {
            amailer.sendMessage("someone@mail.example", 
                    "Simple message subject", "Simple message body");  
            
            // Runs only if the first send succeeded, because any exception jumps straight to the
            // handlers below.
            processComplexMessage(amailer);
            
        } catch (AddressException e) {
            LOG.error("Failed to create correct address from sender string", e);
            // Checked exceptions are turned into an Error, so callers need not declare them and
            // the demo stops.
            throw new Error("Unable to send message");
        } catch (MessagingException e) {
            LOG.error("Failed to send message", e);
            throw new Error("Unable to send message:" + e.getMessage());
        }
    }
    
    private void runHtmlDemo() {
        Properties authProps = getAuthenticationProperties();

        AuthenticatedMailer amailer = new AuthenticatedMailer(
        		SENDER, 
                authProps.getProperty("KB_PRINCIPLE"),
                authProps.getProperty("KB_PASSWORD"));

        try {
        	// The flag is set before both sends, so the complex message sent next is also sent as
        	// HTML, with its plain sentence as the body.
        	amailer.setHtmlMessage(true);
            amailer.sendMessage("someone@mail.example", 
                    "Simple message subject", "<html><head></head><body><h1>Simple message body</h1></body></html>");
            
            processComplexMessage(amailer);
            
        } catch (AddressException e) {
            LOG.error("Failed to create correct address from sender string", e);
            throw new Error("Unable to send message");
        } catch (MessagingException e) {
            LOG.error("Failed to send message", e);
            throw new Error("Unable to send message:" + e.getMessage());
        }
    }
    
    private void processComplexMessage(AuthenticatedMailer amailer) throws AddressException, MessagingException{
    	// The mailer skips null Cc and Bcc arrays.
    	Address[] NO_RECIPIENTS = null;

        // Both addresses go on the To line of a single message.
        InternetAddress recipients[] = {
                new InternetAddress(
                    "myboss@mail.example"), 
                new InternetAddress(
                    "recipient@other.example")

        };
        amailer.sendMessage(recipients, "Tried Linux yet?", 
                "It's great!", NO_RECIPIENTS, NO_RECIPIENTS);
    }

    private Properties getAuthenticationProperties() {
        
        Properties p = new Properties();
        
        try {
            // The relative file name is appended to SECURITY_DIR to form the full path.
            FileInputStream in = new FileInputStream(SECURITY_DIR + 
        		"/edu/iu/uis/security/appcode/AuthenticatedMailer.properties");
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            // A missing file and a read error both become an Error, so callers never receive an
            // empty Properties object.
            LOG.error("Unable to locate authentication properties", e);
            throw new Error("Failed to authenticate to SMTP server");
        } catch (IOException e) {
            LOG.error("Error reading authentication properties", e);
            throw new Error("Failed to authenticate to SMTP server");
        } 
        return p;
    }
}
