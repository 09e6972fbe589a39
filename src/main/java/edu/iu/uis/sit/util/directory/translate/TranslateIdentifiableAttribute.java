package edu.iu.uis.sit.util.directory.translate;

/**
 * This class is a base class for the ids of identifiable accounts at IU. It
 * contains methods to get the naming object and naming value attributes.
 * 
 */
public interface TranslateIdentifiableAttribute {

	/**
	 * The objects identifiable jndi naming attribute.
	 * 
	 * @return jndi naming attribute. for example id.
	 */
	String getNamingObject();

	/**
	 * The objects identifiable & unique id jndi naming value.
	 * 
	 * @return jndi naming identifier unique.
	 */
	String getNamingValue();
}
