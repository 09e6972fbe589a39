package edu.iu.uis.sit.util.directory.translate;

import org.apache.log4j.Logger;

/**
 * This class represents an instance of of the iuEduUUID ldap attribute This
 * class and it's siblings are used to select an object from the ldap with a
 * guaranteed unique identifier, this objects job is to represent a distinct
 * guid value of the iuEduUUID attribute as it takes the
 * universalUserIdentificationNumber in this example.
 * 
 */
public class IUEduUUID implements TranslateIdentifiableAttribute {
	/**
	 * Log
	 */
	private static Logger LOG = Logger.getLogger(IUEduUUID.class.getName());

	private static final String NAMING_OBJECT = "iuEduUUID";

	private String universalUserIdentificationNumber;

	/**
	 * @param universalUserIdentificationNumber
	 *            The iuEduUUID value
	 */
	public IUEduUUID(String universalUserIdentificationNumber) {
		this.universalUserIdentificationNumber = universalUserIdentificationNumber;
	}

	/**
	 * @see edu.iu.uis.sit.util.directory.translate.TranslateIdentifiableAttribute#getNamingObject()
	 *      For the IUEduUUID this value is iuEduUUID
	 */
	public String getNamingObject() {
		return NAMING_OBJECT;
	}

	/**
	 * @see edu.iu.uis.sit.util.directory.translate.TranslateIdentifiableAttribute#getNamingValue()
	 *      The IUEduUUID Id value
	 */
	public String getNamingValue() {
		return this.universalUserIdentificationNumber;
	}
}
