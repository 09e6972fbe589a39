/*
 * Stand-ins, on this machine, for the servers the library reaches that cannot be had here:
 * Active Directory over LDAPS on 127.0.0.1:636 (UnboundID's in-memory directory server, loaded from
 * stubs/directory.ldif, accepting the bind DN that AdsConnectionFactory builds) and the SMTP relay
 * over SSL on 127.0.0.1:465 with a login (GreenMail), whose received mail is read over IMAP on
 * 127.0.0.1:3143. Both serve the certificate that stubs/start makes. Started by stubs/start.
 */
package standin;

import java.net.InetAddress;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;

public class StandIns {

    public static final String ADS_BIND_DN = "cn=adsuser,ou=Accounts,dc=ads,dc=university,dc=example";
    public static final String ADS_PASSWORD = "adspass";
    public static final String MAIL_LOGIN = "mailer";
    public static final String MAIL_PASSWORD = "mailpass";

    public static void main(String[] args) throws Exception {
        String stubs = args.length > 0 ? args[0] : "stubs";
        String keyStore = stubs + "/target/standin.p12";
        InetAddress loopback = InetAddress.getByName("127.0.0.1");

        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=iu,dc=edu");
        config.setSchema(null);
        config.addAdditionalBindCredentials(ADS_BIND_DN, ADS_PASSWORD);
        SSLUtil ssl = new SSLUtil(new KeyStoreKeyManager(keyStore, "changeit".toCharArray(), "PKCS12", "standin"), null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPSConfig("LDAPS", loopback, 636,
                ssl.createSSLServerSocketFactory(), null));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        directory.importFromLDIF(true, stubs + "/directory.ldif");
        directory.startListening();

        System.setProperty("greenmail.tls.keystore.file", keyStore);
        System.setProperty("greenmail.tls.keystore.password", "changeit");
        GreenMail relay = new GreenMail(new ServerSetup[] {
                new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS),
                new ServerSetup(3143, "127.0.0.1", ServerSetup.PROTOCOL_IMAP) });
        relay.setUser("mailer@mail.example", MAIL_LOGIN, MAIL_PASSWORD);
        relay.start();
        System.out.println("stand-ins listening: ldaps 636, smtps 465, imap 3143");
    }
}
