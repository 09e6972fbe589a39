package edu.iu.uis.sit.util.directory.translate;

import org.apache.log4j.Logger;

/**
 * This class represents an instance of of the iuEduSequenceNum ldap attribute
 * This class and it's siblings are used to select an object from the ldap with
 * a guaranteed unique identifier, this objects job is to represent a distinct
 * guid value of the iuEduSequenceNum attribute as it takes the sequence number
 * in this example.
 * 
 */
public class IUEduSequenceNum implements TranslateIdentifiableAttribute {
	/**
	 * Log
	 */
	private static Logger LOG = Logger.getLogger(IUEduSequenceNum.class.getName());

	private static final String NAMING_OBJECT = "iuEduSequenceNum";

	private String sequenceNumber;

	/**
	 * @param sequenceNumber
	 *            The iuEduSequenceNum value
	 */
	public IUEduSequenceNum(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	/**
	 * @see edu.iu.uis.sit.util.directory.translate.TranslateIdentifiableAttribute#getNamingObject()
	 *      For the IUEduSequenceNum this value is iuEduSequenceNum
	 */
	public String getNamingObject() {
		return NAMING_OBJECT;
	}

	/**
	 * @see edu.iu.uis.sit.util.directory.translate.TranslateIdentifiableAttribute#getNamingValue()
	 *      The IUEduSequenceNum Id value
	 */
	public String getNamingValue() {
		return this.sequenceNumber;
	}
}
