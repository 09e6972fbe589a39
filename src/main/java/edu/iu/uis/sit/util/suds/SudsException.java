/*
 * Checked exception for query failures. It keeps the underlying exception in its own field instead
 * of in the standard cause.
 */
package edu.iu.uis.sit.util.suds;

public class SudsException extends Exception {


    Exception rootException;
    
    public SudsException(String message) {
        super(message);
    }
    
    public SudsException(String message, Exception cause) {
        super(message);
        this.rootException = cause;
    }
    
    public Exception getRootException() {
        return this.rootException;
    }
    
    @Override
    public void printStackTrace() {
        super.printStackTrace();
        // The root exception is printed as a separate trace after this one, but only when one was
        // given.
        if (this.rootException != null) {
            this.rootException.printStackTrace();
        }
    }

}
