package edu.iu.uis.sit.util.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * Sends through the stand-in relay that stubs/start serves on mail-relay.example:465 and reads the
 * delivered mail back over its IMAP port.
 */
public class AuthenticatedMailerTest {

    static final String SENDER = "mailer@mail.example";

    /**
     * A new value for each test instance; received(String) depends on it to find only the mail
     * this test sent.
     */
    private final String subject = "test " + System.nanoTime();

    /**
     * Each test builds its own mailer, so a setting one test changes (HTML flag, config, password)
     * never carries over into another.
     */
    private static AuthenticatedMailer mailer(String password) {
        return new AuthenticatedMailer(SENDER, "mailer", password);
    }

    /** Returns the recipient's messages with the subject. */
    private static List received(String address, String subject) throws MessagingException {
        Store store = Session.getInstance(new Properties()).getStore("imap");
        try {
            // Logs in with the recipient address as both the user name and the password.
            store.connect("127.0.0.1", 3143, address, address);
        } catch (AuthenticationFailedException noMailYet) {
            // the relay makes a recipient's mailbox on its first delivery
            return new ArrayList();
        }
        try {
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            Message[] messages = inbox.getMessages();
            List received = new ArrayList();
            for (int i = 0; i < messages.length; i++) {
                if (subject.equals(messages[i].getSubject())) {
                    // The MimeMessage copy constructor reads the whole message while the folder is
                    // still open, so the copies stay readable after store.close() in the finally
                    // block.
                    received.add(new MimeMessage((MimeMessage) messages[i]));
                }
            }
            return received;
        } finally {
            store.close();
        }
    }

    /** Returns the recipient's first message with this test's subject. */
    private Message received(String address) throws MessagingException {
        // get(0) throws IndexOutOfBoundsException when nothing with the subject arrived, which
        // fails the calling test.
        return (Message) received(address, subject).get(0);
    }

    @Test
    public void plainMessageArrives() throws Exception {
        mailer("mailpass").sendMessage("someone@mail.example", subject, "Simple message body");
        Message message = received("someone@mail.example");
        // The From header's string form must be the bare SENDER address, with no personal name.
        assertEquals(SENDER, message.getFrom()[0].toString());
        // Trimmed because the delivered body can carry a trailing line break.
        assertEquals("Simple message body", message.getContent().toString().trim());
        assertTrue(message.getContentType().startsWith("text/plain"));
    }

    @Test
    public void severalRecipientsWithCcAndBcc() throws Exception {
        Address[] to = { new InternetAddress("one@mail.example"), new InternetAddress("two@other.example") };
        mailer("mailpass").sendMessage(to, subject, "To all", new Address[] { new InternetAddress("copy@mail.example") },
                new Address[] { new InternetAddress("hidden@mail.example") });
        String[] recipients = { "one@mail.example", "two@other.example", "copy@mail.example", "hidden@mail.example" };
        for (int i = 0; i < recipients.length; i++) {
            Message message = received(recipients[i]);
            // Every one of the four mailboxes, the Bcc one included, must show both To addresses
            // and the Cc address in its headers, and no delivered copy may keep a Bcc header, so
            // the blind recipient stays hidden from the others.
            assertEquals(2, message.getRecipients(Message.RecipientType.TO).length);
            assertEquals("copy@mail.example", message.getRecipients(Message.RecipientType.CC)[0].toString());
            assertNull(message.getRecipients(Message.RecipientType.BCC));
        }
    }

    @Test
    public void htmlMessageArrivesAsHtml() throws Exception {
        AuthenticatedMailer mailer = mailer("mailpass");
        mailer.setHtmlMessage(true);
        mailer.sendMessage("someone@mail.example", subject, "<html><body><h1>Hello</h1></body></html>");
        Message message = received("someone@mail.example");
        // The body is a plain string, as in the plain test; only setHtmlMessage(true) makes the
        // content type text/html.
        assertTrue(message.getContentType().startsWith("text/html"));
        assertTrue(message.getContent().toString().contains("<h1>Hello</h1>"));
    }

    @Test
    public void exampleSendsItsFourMessagesWithTheLoginOfItsFile() throws Exception {
        // The example reads its login from this path under SECURITY_DIR, so the file is written
        // first with the relay account's name and password.
        File login = new File(AuthenticatedMailerExample.SECURITY_DIR + "/edu/iu/uis/security/appcode/AuthenticatedMailer.properties");
        login.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(login);
        writer.write("KB_PRINCIPLE=mailer\nKB_PASSWORD=mailpass\n");
        writer.close();
        // Counts are taken before the example runs because these subjects are fixed, not per test,
        // and the mailboxes keep mail from earlier runs.
        int simple = received("someone@mail.example", "Simple message subject").size();
        int complex = received("recipient@other.example", "Tried Linux yet?").size();
        AuthenticatedMailerExample.main(new String[0]);
        List simpleMessages = received("someone@mail.example", "Simple message subject");
        // The example sends two messages with each subject; if simple was 3 beforehand, 5 are
        // expected now.
        assertEquals(simple + 2, simpleMessages.size());
        // Index simple + 1 is the second of the two new messages in delivery order, which must be
        // the HTML one.
        assertTrue(((Message) simpleMessages.get(simple + 1)).getContentType().startsWith("text/html"));
        assertEquals(complex + 2, received("recipient@other.example", "Tried Linux yet?").size());
    }

    @Test
    public void invalidAddressIsRefusedBeforeSending() throws Exception {
        AuthenticatedMailer mailer = mailer("mailpass");
        // Port 1 has no listener, so if the mailer connected before checking the address, a
        // connection MessagingException would end the test instead of the expected
        // AddressException.
        Properties nowhere = new Properties();
        nowhere.put("mail.smtp.host", "127.0.0.1");
        nowhere.put("mail.smtp.port", "1");
        mailer.setConfig(nowhere);
        try {
            // The space and the empty domain after @ must make address parsing fail.
            mailer.sendMessage("not an address@", subject, "body");
            fail("the address is invalid");
        } catch (AddressException expected) {
        }
    }

    @Test
    public void newLoginAndConfigTakeEffectOnTheNextSend() throws Exception {
        // With the wrong password the relay refuses the SMTP login, which JavaMail reports as
        // AuthenticationFailedException.
        AuthenticatedMailer mailer = mailer("wrong");
        try {
            mailer.sendMessage("someone@mail.example", subject, "refused");
            fail("the password is wrong");
        } catch (AuthenticationFailedException expected) {
        }
        // The same mailer then succeeds, showing that the password is read at each send rather
        // than fixed when the mailer is built.
        mailer.setAuthPassword("mailpass");
        mailer.sendMessage("someone@mail.example", subject, "accepted");
        assertEquals("accepted", received("someone@mail.example").getContent().toString().trim());
        // Cloned so that the mailer's current Properties object is not changed in place; only
        // setConfig brings in the new port.
        Properties config = (Properties) mailer.getConfig().clone();
        config.put("mail.smtp.port", "1");
        // Both port keys are set to 1 so that whichever one the connection uses points at a port
        // with nothing listening.
        config.put("mail.smtp.socketFactory.port", "1");
        mailer.setConfig(config);
        try {
            mailer.sendMessage("someone@mail.example", subject, "not sent");
            fail("nothing listens on port 1");
        } catch (MessagingException expected) {
            // The connect failure message names host and port as "host, port;", so ", 1;" proves
            // the send used the new config.
            assertTrue(expected.getMessage(), expected.getMessage().contains(", 1;"));
        }
    }
}
