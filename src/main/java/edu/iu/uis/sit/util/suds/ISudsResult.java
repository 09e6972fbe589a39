package edu.iu.uis.sit.util.suds;

/**
 * Marker interface for objects that encapsulate the result of a SUDS query.
 * 
 * 
 */
public interface ISudsResult {

}
