package edu.iu.uis.sit.util.directory.translate;

import org.apache.log4j.Logger;

/**
 * This class represents an instance of of the iuEduEIDN ldap attribute This
 * class and it's siblings are used to select an object from the ldap with a
 * guaranteed unique identifier, this objects job is to represent a distinct
 * guid value of the iuEduEIDN attribute as it takes the employeeIdentification
 * number in this example.
 * 
 */
public class IUEduEIDN implements TranslateIdentifiableAttribute {
	/**
	 * Log
	 */
	private static Logger LOG = Logger.getLogger(IUEduEIDN.class.getName());

	private static final String NAMING_OBJECT = "iuEduEIDN";

	private String employeeIdentificationNumber;

	/**
	 * @param employeeIdentificationNumber
	 *            The iuEduEIDN attribute value
	 */
	public IUEduEIDN(String employeeIdentificationNumber) {
		this.employeeIdentificationNumber = employeeIdentificationNumber;
	}

	/**
	 * @see edu.iu.uis.sit.util.directory.translate.TranslateIdentifiableAttribute#getNamingObject()
	 *      For the IUEduEIDN this value is iuEduEIDN
	 */
	public String getNamingObject() {
		return NAMING_OBJECT;
	}

	/**
	 * @see edu.iu.uis.sit.util.directory.translate.TranslateIdentifiableAttribute#getNamingValue()
	 *      The IUEduEIDN Id value
	 */
	public String getNamingValue() {
		return this.employeeIdentificationNumber;
	}
}
