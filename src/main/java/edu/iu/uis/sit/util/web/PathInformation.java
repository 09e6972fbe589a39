/*
 * One shared instance holds the security and settings directories, plus an optional environment
 * and application code, and builds file paths from them to load Properties files.
 * ApplicationInitializeListener sets the two directories at start-up, and other code reads them
 * through getInstance without needing the ServletContext. Every loader returns null on an
 * IOException instead of throwing.
 */
package edu.iu.uis.sit.util.web;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/*
 * PathInformation.
 * This is a utility to facilitate getting the pathToSettings and pathToSecurity
 * in one quick place, for instances where we can't have access to ServletContext.
 */
public class PathInformation {
	/**
	 * Created eagerly when the class loads; the private constructor below keeps this the only
	 * instance.
	 */
	private static PathInformation pathInformation = new PathInformation();
	private String pathToSecurity = null;
	private String pathToSettings = null;
	private String environment = null;
	private String applicationCode = null;

	private PathInformation() {
	}

	public static PathInformation getInstance() {
		return pathInformation;
	}

	public String getPathToSecurity() {
		return pathToSecurity;
	}

	public void setPathToSecurity(String pathToSecurity) {
		this.pathToSecurity = pathToSecurity;
	}

	public String getPathToSettings() {
		return pathToSettings;
	}

	public void setPathToSettings(String pathToSettings) {
		this.pathToSettings = pathToSettings;
	}

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    /**
	 * getSecurityPropertiesSpecific
	 * @param fileName String name of file (no env/app code path)
	 * @param dir String path below security dir (inc. env/app code info)
	 * @return Properties
	 */
	public Properties getSecurityPropertiesSpecific(String fileName, String dir) {
		Properties props = new Properties();
		try {
		    // The path is pathToSecurity/dir/fileName; for example, "/sec", "prd/abc" and
		    // "db.properties" give "/sec/prd/abc/db.properties".
		    load(props, pathToSecurity + "/" + dir + "/" +  fileName);
		} catch (IOException ex) {
			// A missing or unreadable file gives null, not empty Properties, so callers must check
			// for null.
			return null;
		}
		return props;
	}

	public Properties getSecurityProperties(String fileName)
	{
		Properties props = new Properties();
		try
		{
			// When both environment and application code are set, "/sec", "prd", "abc" and
			// "x.properties" give "/sec/prd/abc/x.properties".
			String f = pathToSecurity + "/" + this.environment + "/" + this.applicationCode + "/" + fileName;
			// If either one is unset, the file is read straight from the security directory with
			// no separator added, so pathToSecurity must end with one.
			if (environment == null || applicationCode == null) {
				f = pathToSecurity + fileName;
			}
			load(props, f);
		}
		catch (IOException ex)
		{
			return null;
		}
		return props;
	}

   /**
    * Returns the properties specific to the directory specified
    * @param fileName      Name of file
    * @param dir           Path below settings directory (inc. env/app code path)
    * @return Properties
    */
    public Properties getSettingsProperties(String fileName, String dir) {
       Properties props = new Properties();
       try {
           // Same layout as getSecurityPropertiesSpecific, but rooted at the settings directory,
           // and it also returns null on failure.
           load(props, pathToSettings + "/" + dir + "/" +  fileName);
       } catch (IOException ex) {
           return null;
       }
        return props;
    }
    
	public Properties getSettingsProperties( String fileName )
	{
        Properties props = new Properties();
		try
		{
			// Mirrors getSecurityProperties: it uses the environment and application code
			// subdirectories when both are set, and otherwise pathToSettings + fileName directly.
			String f = pathToSettings + "/" + this.environment + "/" + this.applicationCode + "/" + fileName;
			if (environment == null || applicationCode == null) {
				f = pathToSettings + fileName;
			}
            load(props, f);
		}
		catch (IOException ex)
		{
			return null;
		}
		return props;
	}

	/**
	 * Loads the file into props and closes it again, whether or not the load succeeds.
	 */
	private static void load(Properties props, String file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			props.load(in);
		} finally {
			in.close();
		}
	}
}
