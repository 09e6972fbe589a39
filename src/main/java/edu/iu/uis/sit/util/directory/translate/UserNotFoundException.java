package edu.iu.uis.sit.util.directory.translate;

/**
 * Data Management Personnel Service Bus
 * 
 * <p>thrown if we couldn't translate
 * </p>
 */
public class UserNotFoundException extends Exception {
	public UserNotFoundException(String s){
		super(s);
	}
}
