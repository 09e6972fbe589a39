/*
 * Holds one directory person as a serializable bean: named fields are filled through setters, and
 * copyAllAttributes keeps every raw attribute in a sorted map. The FERPA accessors all read one
 * int bit mask, each testing a single flag constant. Lists stay null until set, except groups,
 * which the constructor makes empty.
 */
package edu.iu.uis.sit.util.directory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public class AdsPerson implements Serializable { 

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 6019903554714418745L;
	
	/**
	 * Each flag is a distinct power of two, so a mask can hold any mix of them; for example, mask
	 * 10 is 2 + 8, meaning address and email are restricted and nothing else is.
	 */
	public static int FERPA_RESTRICT_PERSONAL = 1;
	public static int FERPA_RESTRICT_ADDR = 2;
	public static int FERPA_RESTRICT_PHONE = 4;
	public static int FERPA_RESTRICT_EMAIL = 8;
	public static int FERPA_RESTRICT_NAME = 16;
	public static int FERPA_CURRENT = 32;
	public static int FERPA_PERMANENT = 64;
	
	// Person Basic Attributes
	private String displayName;
	private String department;
	private String eduPersonNickname;
	private String givenName;
	private String sn;
	private List eduPersonAffiliation; // the potential affiliations assigned by ads
	private String iuEduPSEMPLID;
	private String iuEduUUID;
	
	private List iuEduCardID;
	private String mail;
	private String ou; // ad ou's
	private List ous;
	private String uid;
	private String campusCity;
	private String campusStreetAddress;
	
	private String iuEduPrimaryGivenName;
	private String iuEduPrimarySN;
	private String iuEduPrimarySuffix;
	private String iuEduPrimaryMiddleName;
	private String iuEduPreferredMiddleName;
	private String iuEduPreferredGivenName;
	private String iuEduPreferredSN;
	private String iuEduPreferredSuffix;
	private List iuEduPersonAffiliation;	
	private String iuEduPrimaryStudentAffiliation; // If a person has more than one student affiliation, these are the affiliaiton types
	private String iuEduEmployeePrimaryAppointmentType;
	private String iuEduEmployeePrimaryChart;
	private String iuEduEmployeePrimaryOrg;
	private List iuEduInstitutions;

	private List iuEduJobs;
	
	private List iuEduCampusPersonAffiliations;

	/**
	 * Left at the default 0, every isFerpa method returns false.
	 */
	private int iuEduFERPAMask;

	
	/**
	 * Starts as an empty list from the constructor, but setGroups can replace it with any list,
	 * null included.
	 */
	private List groups; //ACLs used, includes nested groups
	
	private boolean historicalPerson;
	
	/**
	 * Keyed by attribute ID in case-sensitive String order; copyAllAttributes stores each value as
	 * a List of that attribute's values.
	 */
	private Map attributes = new TreeMap();
	
	/**
	 * Only groups gets a list here, so callers can add to getGroups() right away; the other List
	 * getters return null until their setters run.
	 */
	public AdsPerson(){
		groups = new ArrayList();
	}
	
	/**
	 * The mask > 0 guard makes a zero or negative mask report false for every flag. For mask 5 (1
	 * + 4), this returns true, isFerpaRestrictPhone is true and isFerpaRestrictAddr is false.
	 */
	public boolean isFerpaRestrictPersonal() {
		return getIuEduFERPAMask()>0 && (getIuEduFERPAMask() & AdsPerson.FERPA_RESTRICT_PERSONAL) != 0;
	}
	
	public boolean isFerpaRestrictAddr() {
		return getIuEduFERPAMask()>0 && (getIuEduFERPAMask() & AdsPerson.FERPA_RESTRICT_ADDR) != 0;
	}

	public boolean isFerpaRestrictPhone() {
		return getIuEduFERPAMask()>0 && (getIuEduFERPAMask() & AdsPerson.FERPA_RESTRICT_PHONE) != 0;
	}
	
	public boolean isFerpaRestrictEmail() {
		return getIuEduFERPAMask()>0 && (getIuEduFERPAMask() & AdsPerson.FERPA_RESTRICT_EMAIL) != 0;
	}

	public boolean isFerpaRestrictName() {
		return getIuEduFERPAMask()>0 && (getIuEduFERPAMask() & AdsPerson.FERPA_RESTRICT_NAME) != 0;
	}

	/**
	 * Uses the same test as the restriction flags, so with mask 96 (32 + 64) both this and
	 * isFerpaPermanent return true.
	 */
	public boolean isFerpaCurrent() {
		return getIuEduFERPAMask()>0 && (getIuEduFERPAMask() & AdsPerson.FERPA_CURRENT) != 0;
	}

	public boolean isFerpaPermanent() {
		return getIuEduFERPAMask()>0 && (getIuEduFERPAMask() & AdsPerson.FERPA_PERMANENT) != 0;
	}
	
	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	
	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getEduPersonNickname() {
		return eduPersonNickname;
	}

	public void setEduPersonNickname(String eduPersonNickname) {
		this.eduPersonNickname = eduPersonNickname;
	}

	public List getEduPersonAffiliation() {
		return eduPersonAffiliation;
	}

	public void setEduPersonAffiliation(List eduPersonAffiliation) {
		this.eduPersonAffiliation = eduPersonAffiliation;
	}

	public String getIuEduPSEMPLID() {
		return iuEduPSEMPLID;
	}

	public void setIuEduPSEMPLID(String iuEduPSEMPLID) {
		this.iuEduPSEMPLID = iuEduPSEMPLID;
	}

	public String getIuEduUUID() {
		return iuEduUUID;
	}

	public void setIuEduUUID(String iuEduUUID) {
		this.iuEduUUID = iuEduUUID;
	}

	public String getOu() {
		return ou;
	}

	public void setOu(String ou) {
		this.ou = ou;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public List getIuEduPersonAffiliation() {
		return iuEduPersonAffiliation;
	}

	public void setIuEduPersonAffiliation(List iuEduPersonAffiliation) {
		this.iuEduPersonAffiliation = iuEduPersonAffiliation;
	}

	public String getIuEduPrimaryStudentAffiliation() {
		return iuEduPrimaryStudentAffiliation;
	}

	public void setIuEduPrimaryStudentAffiliation(String iuEduPrimaryStudentAffiliation) {
		this.iuEduPrimaryStudentAffiliation = iuEduPrimaryStudentAffiliation;
	}


	public String getIuEduEmployeePrimaryAppointmentType() {
		return iuEduEmployeePrimaryAppointmentType;
	}

	public void setIuEduEmployeePrimaryAppointmentType(String iuEduEmployeePrimaryAppointmentType) {
		this.iuEduEmployeePrimaryAppointmentType = iuEduEmployeePrimaryAppointmentType;
	}

	public String getIuEduEmployeePrimaryChart() {
		return iuEduEmployeePrimaryChart;
	}

	public void setIuEduEmployeePrimaryChart(String iuEduEmployeePrimaryChart) {
		this.iuEduEmployeePrimaryChart = iuEduEmployeePrimaryChart;
	}

	public String getIuEduEmployeePrimaryOrg() {
		return iuEduEmployeePrimaryOrg;
	}

	public void setIuEduEmployeePrimaryOrg(String iuEduEmployeePrimaryOrg) {
		this.iuEduEmployeePrimaryOrg = iuEduEmployeePrimaryOrg;
	}

	public List getIuEduInstitutions() {
		return iuEduInstitutions;
	}

	public void setIuEduInstitutions(List iuEduInstitutions) {
		this.iuEduInstitutions = iuEduInstitutions;
	}

	/**
	 * @return the iuEduFERPAMask
	 */
	public int getIuEduFERPAMask() {
		return iuEduFERPAMask;
	}

	/**
	 * @param iuEduFERPAMask the iuEduFERPAMask to set
	 */
	public void setIuEduFERPAMask(int iuEduFERPAMask) {
		this.iuEduFERPAMask = iuEduFERPAMask;
	}
	
	public List getIuEduCardID() {
		return iuEduCardID;
	}

	public void setIuEduCardID(List iuEduCardID) {
		this.iuEduCardID = iuEduCardID;
	}

	/**
	 * Returns the List that copyAllAttributes stored under this exact ID, or null if the key is
	 * absent; the match is case-sensitive.
	 */
	public Object getAttribute(String key){
		return attributes.get(key);
	}

	/**
	 * Hands out the live map, so entries a caller adds or removes change what getAttribute returns
	 * later.
	 */
	public Map getAttributes() {
		return attributes;
	}
	
	/**
	 * For each attribute, gathers all its values in enumeration order into a new list and stores
	 * it under the attribute's ID. A repeated ID overwrites the earlier entry, and keys not in
	 * attrs are kept. An attribute with no values is stored as an empty list. If an enumeration
	 * throws, the entries copied before it stay in the map.
	 */
	public void copyAllAttributes(Attributes attrs) throws NamingException{
		NamingEnumeration ne = attrs.getAll();
		while(ne.hasMore()){
			Attribute attr = (Attribute) ne.next();
			NamingEnumeration ne2 = attr.getAll();
			List list = new ArrayList();
			while(ne2.hasMore()){
				list.add(ne2.next());
			}
			// put replaces an existing list instead of merging with it, so copying two Attributes
			// that share an ID keeps only the later values.
			attributes.put(attr.getID(), list);
		}
	}
	
	public List getIuEduJobs() {
		return iuEduJobs;
	}

	public void setIuEduJobs(List iuEduJobs) {
		this.iuEduJobs = iuEduJobs;
	}

	public List getIuEduCampusPersonAffiliations() {
		return iuEduCampusPersonAffiliations;
	}

	public void setIuEduCampusPersonAffiliations(
			List iuEduCampusPersonAffiliations) {
		this.iuEduCampusPersonAffiliations = iuEduCampusPersonAffiliations;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes are seen by this object.
	 */
	public List getGroups() {
		return groups;
	}

	public void setGroups(List groups) {
		this.groups = groups;
	}

	/**
	 * @return the historicalPerson
	 */
	public boolean isHistoricalPerson() {
		return historicalPerson;
	}

	/**
	 * @param historicalPerson the historicalPerson to set
	 */
	public void setHistoricalPerson(boolean historicalPerson) {
		this.historicalPerson = historicalPerson;
	}

	public String getIuEduPrimaryGivenName() {
		return iuEduPrimaryGivenName;
	}

	public void setIuEduPrimaryGivenName(String iuEduPrimaryGivenName) {
		this.iuEduPrimaryGivenName = iuEduPrimaryGivenName;
	}

	public String getIuEduPrimarySN() {
		return iuEduPrimarySN;
	}

	public void setIuEduPrimarySN(String iuEduPrimarySN) {
		this.iuEduPrimarySN = iuEduPrimarySN;
	}

	public String getIuEduPreferredGivenName() {
		return iuEduPreferredGivenName;
	}

	public void setIuEduPreferredGivenName(String iuEduPreferredGivenName) {
		this.iuEduPreferredGivenName = iuEduPreferredGivenName;
	}

	public String getIuEduPreferredSN() {
		return iuEduPreferredSN;
	}

	public void setIuEduPreferredSN(String iuEduPreferredSN) {
		this.iuEduPreferredSN = iuEduPreferredSN;
	}

	public String getCampusCity() {
		return campusCity;
	}

	public void setCampusCity(String campusCity) {
		this.campusCity = campusCity;
	}

	public String getCampusStreetAddress() {
		return campusStreetAddress;
	}

	public void setCampusStreetAddress(String campusStreetAddress) {
		this.campusStreetAddress = campusStreetAddress;
	}

	public String getIuEduPreferredMiddleName() {
		return iuEduPreferredMiddleName;
	}

	public void setIuEduPreferredMiddleName(String iuEduPreferredMiddleName) {
		this.iuEduPreferredMiddleName = iuEduPreferredMiddleName;
	}

	public String getIuEduPrimarySuffix() {
		return iuEduPrimarySuffix;
	}

	public void setIuEduPrimarySuffix(String iuEduPrimarySuffix) {
		this.iuEduPrimarySuffix = iuEduPrimarySuffix;
	}

	public String getIuEduPrimaryMiddleName() {
		return iuEduPrimaryMiddleName;
	}

	public void setIuEduPrimaryMiddleName(String iuEduPrimaryMiddleName) {
		this.iuEduPrimaryMiddleName = iuEduPrimaryMiddleName;
	}

	public String getIuEduPreferredSuffix() {
		return iuEduPreferredSuffix;
	}

	public void setIuEduPreferredSuffix(String iuEduPreferredSuffix) {
		this.iuEduPreferredSuffix = iuEduPreferredSuffix;
	}

	public List getOus() {
		return ous;
	}

	public void setOus(List ous) {
		this.ous = ous;
	}

}
