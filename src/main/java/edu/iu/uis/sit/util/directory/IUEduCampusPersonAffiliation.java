package edu.iu.uis.sit.util.directory;

/**
 * This class represents an iuEduCampusAffiliation ldap attribute
 * 
 */
public class IUEduCampusPersonAffiliation {
	
	private String campusCode;
	private String personAffiliation;
	
	/**
	 * @param campusCode The campus code associated with the person affiliation
	 * @param personAffiliation The person affiliation
	 */
	public IUEduCampusPersonAffiliation(String campusCode, String personAffiliation) {
		this.campusCode = campusCode;
		this.personAffiliation = personAffiliation;
	}
	
	/**
	 * @return the campus code associated with the person affiliation
	 */
	public String getCampusCode() {
		return this.campusCode;
	}
	
	/**
	 * @param campusCode the campus code associated with the person affiliation
	 */
	public void setCampusCode(String campusCode) {
		this.campusCode = campusCode;
	}
	
	/**
	 * @return The person affiliation associated with the campus code
	 */
	public String getPersonAffiliation() {
		return this.personAffiliation;
	}
	
	/**
	 * @param personAffiliation The person affiliation
	 */
	public void setPersonAffiliation(String personAffiliation) {
		this.personAffiliation = personAffiliation;
	}
}
