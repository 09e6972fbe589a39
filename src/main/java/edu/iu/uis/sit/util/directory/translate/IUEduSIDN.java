package edu.iu.uis.sit.util.directory.translate;

import org.apache.log4j.Logger;

/**
 * This class represents an instance of of the iuEduSIDN ldap attribute This
 * class and it's siblings are used to select an object from the ldap with a
 * guaranteed unique identifier, this objects job is to represent a distinct
 * guid value of the iuEduSIDN attribute as it takes the
 * studentIdentificationNumber in this example.
 * 
 */
public class IUEduSIDN implements TranslateIdentifiableAttribute {
	/**
	 * Log
	 */
	private static Logger LOG = Logger.getLogger(IUEduSIDN.class.getName());

	private static final String NAMING_OBJECT = "iuEduSIDN";

	private String studentIdentificationNumber;

	/**
	 * @param studentIdentificationNumber
	 *            The student identification number, otherwise known as the
	 *            iuEduSIDN
	 */
	public IUEduSIDN(String studentIdentificationNumber) {
		this.studentIdentificationNumber = studentIdentificationNumber;
	}

	/**
	 * @see edu.iu.uis.sit.util.directory.translate.TranslateIdentifiableAttribute#getNamingObject()
	 *      For the IUEduSIDN this value is iuEduSIDN
	 */
	public String getNamingObject() {
		return NAMING_OBJECT;
	}

	/**
	 * @see edu.iu.uis.sit.util.directory.translate.TranslateIdentifiableAttribute#getNamingValue()
	 *      The IUEduSIDN Id value
	 */
	public String getNamingValue() {
		return this.studentIdentificationNumber;
	}
}
