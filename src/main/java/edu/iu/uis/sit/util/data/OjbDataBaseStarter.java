package edu.iu.uis.sit.util.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.ojb.broker.metadata.ConnectionRepository;
import org.apache.ojb.broker.metadata.JdbcConnectionDescriptor;
import org.apache.ojb.broker.metadata.MetadataManager;

/**
 * Sets up OJB's connections from a settings and a security directory.
 * 
 * Each database has a properties file of the same name in both directories: the one in the
 * settings directory holds jcdAlias, platform, driver and url, the one in the security directory
 * holds username and password. The first database named is OJB's default connection.
 */
public class OjbDataBaseStarter {

	private static final Logger LOG = Logger.getLogger(OjbDataBaseStarter.class);

	private OjbDataBaseStarter() {
	}

	/**
	 * Adds one OJB connection descriptor for each named database.
	 * 
	 * @param fullPathToSettings the directory of the connection settings files
	 * @param fullPathToSecurity the directory of the username and password files
	 * @param databasePropertyFileNames comma-separated properties file names, one a database
	 * @throws IOException when a file cannot be read
	 * @throws IllegalArgumentException when a file lacks a key
	 */
	public static void startDatabases(String fullPathToSettings, String fullPathToSecurity,
			String databasePropertyFileNames) throws IOException {
		ConnectionRepository repository = MetadataManager.getInstance().connectionRepository();
		String[] fileNames = databasePropertyFileNames.split(",");
		for (int i = 0; i < fileNames.length; i++) {
			String fileName = fileNames[i].trim();
			Properties settings = load(fullPathToSettings, fileName);
			Properties security = load(fullPathToSecurity, fileName);
			JdbcConnectionDescriptor descriptor = repository.addDescriptor(
					get(settings, "jcdAlias", fileName), get(settings, "driver", fileName),
					get(settings, "url", fileName), get(security, "username", fileName),
					get(security, "password", fileName));
			descriptor.setDbms(get(settings, "platform", fileName));
			if (i == 0) {
				descriptor.setDefaultConnection(true);
				MetadataManager.getInstance().setDefaultPBKey(descriptor.getPBKey());
			}
			LOG.info("startDatabases: started " + descriptor.getJcdAlias() + " from " + fileName);
		}
	}

	private static Properties load(String directory, String fileName) throws IOException {
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream(directory + "/" + fileName);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}

	private static String get(Properties properties, String key, String fileName) {
		String value = properties.getProperty(key);
		if (value == null) {
			throw new IllegalArgumentException("Missing " + key + " in " + fileName);
		}
		return value.trim();
	}
}
