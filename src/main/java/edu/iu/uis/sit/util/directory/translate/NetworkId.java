package edu.iu.uis.sit.util.directory.translate;

import org.apache.log4j.Logger;

/**
 * This class represents an instance of of the uid ldap attribute This class and
 * it's siblings are used to select an object from the ldap with a guaranteed
 * unique identifier, this objects job is to represent a distinct guid value of
 * the uid attribute.
 * 
 */
public class NetworkId implements TranslateIdentifiableAttribute {
    private static final String NAMING_OBJECT = "uid";

    /**
     * Log
     */
    private static Logger LOG = Logger.getLogger(NetworkId.class.getName());

    private String networkId;

    /**
     * @param networkId The uid value
     */
    public NetworkId(String networkId) {
	this.networkId = networkId;
    }

    /**
     * @see edu.iu.uis.sit.util.directory.translate.TranslateIdentifiableAttribute#getNamingObject()
     *      For the NetworkId this value is uid
     */
    public String getNamingObject() {
	return NAMING_OBJECT;
    }

    /**
     * @see edu.iu.uis.sit.util.directory.translate.TranslateIdentifiableAttribute#getNamingValue()
     *      The uid value
     */
    public String getNamingValue() {
	return this.networkId;
    }
}
