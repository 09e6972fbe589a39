package edu.iu.uis.sit.util.directory;

/**
 * This class represents one value of the iuEduInstitutions ldap attribute
 * 
 */
public class IUEduInstitution {
	
	private String institution;
	
	/**
	 * @param institution The institution as the ldap holds it
	 */
	public IUEduInstitution(String institution) {
		this.institution = institution;
	}
	
	/**
	 * @return The institution
	 */
	public String getInstitution() {
		return this.institution;
	}
}
