package edu.iu.uis.sit.util.data;

import org.apache.ojb.broker.PersistenceBroker;

/**
 * 
 * a contract for core objects which may be stored and deleted through a
 * PersistenceBroker
 * 
 * 
 */
public interface DataObject {

	/**
	 * persists this object through the default broker.
	 */
      void store();
	

	/**
	 * persists this object to broker.
	 * 
	 * @param broker any broker instance
	 */
      void store(PersistenceBroker broker);
	
	/**
	 * deletes this object from the default broker.
	 */
      void delete();
	   

	/**
	 * deletes this object from broker.
	 * 
	 * @param broker any broker instance
	 */	
      void delete(PersistenceBroker broker);
	

}
