/*
 * Pairs a query parameter value with a type code from 1 to 4, recorded by whichever constructor
 * built it. This lets the value's Java type be read from the type field without instanceof checks.
 */
package edu.iu.uis.sit.util.suds;

/**
 * This utility class used to provide (and type enforce the Java type)
 * for data as the data is bound to the PreparedStatement's parameter map.
 * 
 *  
 * 
 */
class SudsParameter  {
	
	static final int INTEGER = 1;
	static final int LONG = 2;
	static final int STRING = 3;
	static final int BOOLEAN = 4;
	
	Object value;
	int type;
	
	SudsParameter(int value) { 
		// Primitives are boxed, so value always holds an object whose class matches the type code.
		this.value = new Integer(value);
		this.type = SudsParameter.INTEGER;
	}
	
	SudsParameter(long value) {
		this.value = new Long(value);
		this.type = SudsParameter.LONG;
	}
	
	SudsParameter(String value) {
		this.type = SudsParameter.STRING;
		// A null String is stored as is, so STRING is the only type whose value can be null.
		this.value = value;
	}
	
	SudsParameter(boolean value) {
		this.type = SudsParameter.BOOLEAN;
		this.value = new Boolean(value);
	}
	
}
