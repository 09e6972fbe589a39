package edu.iu.uis.sit.util.directory.translate;

/**
 * This object model represents the Connection data that would be provided implementation of the <code>TranslateConnection</code> object
 * 
 */
public class TranslateConnectionSettings {
	
	private String connectionUserName;
	private String connectionPassWord;
	private String connectionUrl;
	private String implementationClassName;
	
	/**
	 * Default construtor
	 */
	public TranslateConnectionSettings() {
		
	}
	/**
	 * @param connectionUserName The Username to connect to the active directory as
	 * @param connectionPassWord The password associated with the connectionUserName
	 * @param connectionUrl The connection url to connect in as
	 * @param implementationClassName The name of the class that implements edu.iu.uis.sit.util.directory.translate.TranslateConnection
	 */
	public TranslateConnectionSettings(String connectionUserName, String connectionPassWord, String connectionUrl, String implementationClassName) {
		this.connectionUserName = connectionUserName;
		this.connectionPassWord = connectionPassWord;
		this.connectionUrl = connectionUrl;
		this.implementationClassName = implementationClassName;
	}
	public String getConnectionUserName() {
		return connectionUserName;
	}
	public void setConnectionUserName(String connectionUserName) {
		this.connectionUserName = connectionUserName;
	}
	public void setConnectionPassWord(String connectionPassWord) {
		this.connectionPassWord = connectionPassWord;
	}
	public String getConnectionPassWord() {
		return connectionPassWord;
	}
	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}
	public String getConnectionUrl() {
		return connectionUrl;
	}
	public void setImplementationClassName(String implementationClassName) {
		this.implementationClassName = implementationClassName;
	}
	public String getImplementationClassName() {
		return implementationClassName;
	}
}
