package edu.iu.uis.sit.util.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.ojb.broker.Identity;
import org.apache.ojb.broker.PBFactoryException;
import org.apache.ojb.broker.PersistenceBroker;
import org.apache.ojb.broker.PersistenceBrokerException;
import org.apache.ojb.broker.PersistenceBrokerFactory;
import org.apache.ojb.broker.query.Criteria;
import org.apache.ojb.broker.query.Query;
import org.apache.ojb.broker.query.QueryByCriteria;

/**
 * Static convenience methods for finding persistent objects through OJB. This
 * class is not meant to be instantiated.
 * <p/>
 * Each finder is available in two forms: one that uses a given
 * PersistenceBroker, and one that obtains the default PersistenceBroker from
 * the factory and closes it again before returning.
 * <p/>
 * <em>All exceptions are unchecked.</em> Broker errors are logged and
 * rethrown as {@link org.apache.ojb.broker.PersistenceBrokerException}; a
 * failure to obtain the default broker is rethrown as an
 * IllegalStateException.
 * 
 */
public class OjbDataObjectHelper {

	private static final Logger LOG = Logger
			.getLogger(OjbDataObjectHelper.class);

	private static final Collection EMPTY_COLLECTION = new ArrayList(0);

	/**
	 * creates a new OjbDataObjectHelper.
	 */
	private OjbDataObjectHelper() {
		super();
		LOG.debug("new OjbDataObjectHelper()");
	}

	/**
	 * finds all objects matching the example using the given broker.
	 * 
	 * @param example
	 *          a non-null sample object.
	 * @param broker
	 *          pre-existing broker
	 * @return iterator of Objects.
	 * @throws IllegalArgumentException
	 *           if example or broker is null.
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Iterator findIteratorByExample(Object example,
			PersistenceBroker broker) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findIteratorByExample(Object " + example
					+ ", PersistenceBroker " + broker + ")");
		}

		if (example == null) {
			throw new IllegalArgumentException("Illegal Object argument: "
					+ example);
		}

		if (broker == null) {
			throw new IllegalArgumentException(
					"Illegal PersistenceBroker argument: " + broker);
		}

		try {
			Query q = new QueryByCriteria(example);
			return broker.getIteratorByQuery(q);
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		}

	}

	/**
	 * finds all Objects like example, using the default broker.
	 * 
	 * @param example
	 *          a non-null sample object.
	 * @return Iterator of Objects
	 * @throws IllegalArgumentException
	 *           if example is null
	 * @throws IllegalStateException
	 *           if we can't get a connection to the default PersistenceBroker
	 *           for any reason
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Iterator findIteratorByExample(Object example) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findIteratorByExample(Object " + example + ")");
		}

		if (example == null) {
			throw new IllegalArgumentException("Illegal Object argument: "
					+ example);
		}

		Iterator result = EMPTY_COLLECTION.iterator();
		PersistenceBroker broker = null;

		try {
			broker = PersistenceBrokerFactory.defaultPersistenceBroker();
			result = findCollectionByExample(example, broker).iterator();
		} catch (PBFactoryException ex) {
			LOG.error(ex.getMessage(), ex);
			throw new IllegalStateException(ex.getMessage());
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		} finally {
			if (broker != null) {
				broker.close();
			}
		}

		return result;

	}

	/**
	 * finds all objects matching the example using the given broker.
	 * 
	 * @param example
	 *          a non-null sample object.
	 * @param broker
	 *          PersistenceBroker object
	 * @return collection of Objects.
	 * @throws IllegalArgumentException
	 *           if example is null
	 * @throws IllegalArgumentException
	 *           if broker is null
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Collection findCollectionByExample(Object example,
			PersistenceBroker broker) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findCollectionByExample(Object " + example
					+ ", PersistenceBroker " + broker + ")");
		}

		if (example == null) {
			throw new IllegalArgumentException("Illegal Object argument: "
					+ example);
		}

		if (broker == null) {
			throw new IllegalArgumentException(
					"Illegal PersistenceBroker argument: " + broker);
		}

		try {
			Query q = new QueryByCriteria(example);
			return broker.getCollectionByQuery(q);
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * finds all Objects like example, using the default broker.
	 * 
	 * @param example
	 *          a non-null sample object.
	 * @return Collection of Objects
	 * @throws IllegalArgumentException
	 *           if example is null
	 * @throws IllegalStateException
	 *           if we can't get a connection to the default PersistenceBroker
	 *           for any reason
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Collection findCollectionByExample(Object example) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findCollectionByExample(Object " + example + ")");
		}

		if (example == null) {
			throw new IllegalArgumentException("Illegal Object argument: "
					+ example);
		}

		Collection result = EMPTY_COLLECTION;
		PersistenceBroker broker = null;

		try {
			broker = PersistenceBrokerFactory.defaultPersistenceBroker();
			result = findCollectionByExample(example, broker);
		} catch (PBFactoryException ex) {
			LOG.error(ex.getMessage(), ex);
			throw new IllegalStateException(ex.getMessage());
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		} finally {
			if (broker != null) {
				broker.close();
			}
		}

		return result;

	}

	/**
	 * finds all of a specific type of class, using the given broker.
	 * 
	 * @param theClass
	 *          a non-null class representing a type of object to find
	 * @param broker
	 *          a pre-existing broker object
	 * @throws IllegalArgumentException
	 *           if theClass is null
	 * @throws IllegalArgumentException
	 *           if broker is null
	 * @return iterator over all known objects of this type
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Iterator findAllIterator(Class theClass,
			PersistenceBroker broker) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findAllIterator(Class " + theClass
					+ ", PersistenceBroker " + broker + ")");
		}

		if (theClass == null) {
			throw new IllegalArgumentException("Illegal Class argument: "
					+ theClass);
		}

		if (broker == null) {
			throw new IllegalArgumentException(
					"Illegal PersistenceBroker argument: " + broker);
		}

		try {
			return findIteratorByCriteria(theClass, null, broker);
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * finds all of a specific type of class, using the default broker. The
	 * return type is an Iterator.
	 * 
	 * @param theClass a non-null class representing a type of object to find.
	 * @return iterator over all known objects of this type
	 * @throws IllegalArgumentException
	 *           if theClass is null
	 * @throws IllegalStateException
	 *           if we can't get a connection to the default PersistenceBroker for
	 *           any reason
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may contain
	 *           information about the error condition.
	 */
	public static Iterator findAllIterator(Class theClass) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findAllIterator(Class " + theClass + ")");
		}

		if (theClass == null) {
			throw new IllegalArgumentException("Illegal Class argument: "
					+ theClass);
		}

		try {
			return findIteratorByCriteria(theClass, null);
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		}

	}

	/**
	 * finds all of a specific type of class using a specific broker.
	 * 
	 * @param theClass
	 *          a non-null class representing a type of object to find
	 * @param broker
	 *          PersistenceBroker object
	 * @throws IllegalArgumentException
	 *           if theClass is null
	 * @throws IllegalArgumentException
	 *           if broker is null
	 * @return collection containing all known objects of this type
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Collection findAllCollection(Class theClass,
			PersistenceBroker broker) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findAllCollection(Class " + theClass
					+ ", PersistenceBroker " + broker + ")");
		}

		if (theClass == null) {
			throw new IllegalArgumentException("Illegal Class argument: "
					+ theClass);
		}

		if (broker == null) {
			throw new IllegalArgumentException(
					"Illegal PersistenceBroker argument: " + broker);
		}

		try {
			return findCollectionByCriteria(theClass, null, broker);
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * finds all of a specific type of class, using the default broker. The
	 * return type is a Collection, so all results are loaded into memory.
	 * 
	 * @param theClass
	 *          a non-null class representing a type of object to find
	 * @return collection containing all known objects of this type
	 * @throws IllegalArgumentException
	 *           if theClass is null
	 * @throws IllegalStateException
	 *           if we can't get a connection to the default PersistenceBroker
	 *           for any reason
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Collection findAllCollection(Class theClass) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findAllCollection(Class " + theClass + ")");
		}

		if (theClass == null) {
			throw new IllegalArgumentException("Illegal Class argument: "
					+ theClass);
		}

		try {
			return findCollectionByCriteria(theClass, null);
		} catch (IllegalStateException ex) {
			LOG.error(ex.getMessage(), ex);
			throw ex;
		} catch (IllegalArgumentException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		}

	}

	/**
	 * finds all of a specific Class that matches the given criteria using a
	 * specific broker. Criteria with a null value behaves the same way as
	 * findAll methods.
	 * 
	 * @param theClass
	 *          a non-null class representing a type of object to find
	 * @param criteria
	 *          a nullable criteria object, detailing the desired results
	 * @param broker
	 *          broker object
	 * @return Iterator over all matching objects of this type
	 * @throws IllegalArgumentException
	 *           if theClass or broker is null
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Iterator findIteratorByCriteria(Class theClass,
			Criteria criteria, PersistenceBroker broker) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findIteratorByCriteria(Class " + theClass
					+ ", Criteria " + criteria + ", PersistenceBroker "
					+ broker + ")");
		}

		if (theClass == null) {
			throw new IllegalArgumentException("Illegal Class argument: "
					+ theClass);
		}

		if (broker == null) {
			throw new IllegalArgumentException(
					"Illegal PersistenceBroker argument: " + broker);
		}

		try {
			Query q = new QueryByCriteria(theClass, criteria);
			return broker.getIteratorByQuery(q);
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		}

	}

	/**
	 * finds all of a specific Class that matches the given criteria, using the
	 * default broker. Criteria with a null value behaves the same way as
	 * findAll methods.
	 * 
	 * @param theClass
	 *          a non-null class representing a type of object to find
	 * @param criteria
	 *          a nullable criteria object, detailing the desired results
	 * @return Iterator over all matching objects of this type
	 * @throws IllegalArgumentException
	 *           if theClass is null
	 * @throws IllegalStateException
	 *           if we can't get a connection to the default PersistenceBroker
	 *           for any reason
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Iterator findIteratorByCriteria(Class theClass,
			Criteria criteria) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findIteratorByCriteria(Class " + theClass
					+ ", Criteria " + criteria + ")");
		}

		if (theClass == null) {
			throw new IllegalArgumentException("Illegal Class argument: "
					+ theClass);
		}

		Iterator result = EMPTY_COLLECTION.iterator();
		PersistenceBroker broker = null;

		try {
			broker = PersistenceBrokerFactory.defaultPersistenceBroker();
			result = findCollectionByCriteria(theClass, criteria, broker).iterator();
		} catch (PBFactoryException ex) {
			LOG.error(ex.getMessage(), ex);
			throw new IllegalStateException(ex.getMessage());
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		} finally {
			if (broker != null) {
				broker.close();
			}
		}

		return result;

	}

	/**
	 * finds all of a specific Class that matches the given criteria using a
	 * specific broker. Criteria with a null value behaves the same way as
	 * findAll methods.
	 * 
	 * @param theClass
	 *          a non-null class representing a type of object to find
	 * @param criteria
	 *          a nullable criteria object, detailing the desired results
	 * @param broker
	 *          PersistenceBroker object
	 * @return collection containing all matching objects of this type
	 * @throws IllegalArgumentException
	 *           if theClass is null
	 * @throws IllegalArgumentException
	 *           if broker is null
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Collection findCollectionByCriteria(Class theClass,
			Criteria criteria, PersistenceBroker broker) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findCollectionByCriteria(Class " + theClass
					+ ", Criteria " + criteria + ", PersistenceBroker "
					+ broker + ")");
		}

		if (theClass == null) {
			throw new IllegalArgumentException("Illegal Class argument: "
					+ theClass);
		}

		if (broker == null) {
			throw new IllegalArgumentException(
					"Illegal PersistenceBroker argument: " + broker);
		}

		try {
			Query q = new QueryByCriteria(theClass, criteria);
			return broker.getCollectionByQuery(q);
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		}

	}

	/**
	 * finds all of a specific Class that matches the given criteria, using the
	 * default broker. Criteria with a null value behaves the same way as
	 * findAll methods.
	 * 
	 * @param theClass
	 *          a non-null class representing a type of object to find
	 * @param criteria
	 *          a nullable criteria object, detailing the desired results
	 * @return Collection containing all matching objects of this type
	 * @throws IllegalArgumentException
	 *           if theClass is null
	 * @throws IllegalStateException
	 *           if we can't get a connection to the default PersistenceBroker
	 *           for any reason
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Collection findCollectionByCriteria(Class theClass,
			Criteria criteria) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findCollectionByCriteria(Class " + theClass
					+ ", Criteria " + criteria + ")");
		}

		if (theClass == null) {
			throw new IllegalArgumentException("Illegal Class argument: "
					+ theClass);
		}

		Collection result = EMPTY_COLLECTION;
		PersistenceBroker broker = null;

		try {
			broker = PersistenceBrokerFactory.defaultPersistenceBroker();
			result = findCollectionByCriteria(theClass, criteria,
					broker);
		} catch (PBFactoryException ex) {
			LOG.error(ex.getMessage(), ex);
			throw new IllegalStateException(ex.getMessage());
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		} finally {
			if (broker != null) {
				broker.close();
			}
		}

		return result;
	}

	/**
	 * finds a particular object by using a pre-existing broker and candidate
	 * identity.
	 * <p/>
	 * The Identity is built from the given object.
	 * 
	 * @param identity
	 *          a non-null object carrying the primary key values.
	 * @param broker
	 *          PersistenceBroker object
	 * @return the matching object, or null if none is found.
	 * @throws IllegalArgumentException
	 *           if identity or broker is null
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Object findObjectByIdentity(Object identity,
			PersistenceBroker broker) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findObjectByIdentity(Object " + identity
					+ ", PersistenceBroker " + broker + ")");
		}
		if (identity == null) {
			throw new IllegalArgumentException("Illegal Object argument: "
					+ identity);
		}

		if (broker == null) {
			throw new IllegalArgumentException(
					"Illegal PersistenceBroker argument: " + broker);
		}

		try {
			return broker
					.getObjectByIdentity(new Identity(identity, broker));
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * finds a particular object by its identity, using the default broker.
	 * 
	 * @param identity
	 *          a non-null object carrying the primary key values.
	 * @return the matching object, or null if none is found.
	 * 
	 * @throws IllegalArgumentException
	 *           if identity is null.
	 * @throws IllegalStateException
	 *           if we can't get a connection to the default PersistenceBroker
	 *           for any reason
	 * @throws PersistenceBrokerException
	 *           if there is an underlying broker error. This exception may
	 *           contain information about the error condition.
	 */
	public static Object findObjectByIdentity(Object identity) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("findObjectByIdentity(Object " + identity + ")");
		}
		if (identity == null) {
			throw new IllegalArgumentException("Illegal Object argument: "
					+ identity);
		}

		PersistenceBroker broker = null;
		Object result = null;

		try {
			broker = PersistenceBrokerFactory.defaultPersistenceBroker();
			result = findObjectByIdentity(identity, broker);
		} catch (PBFactoryException ex) {
			LOG.error(ex.getMessage(), ex);
			throw new IllegalStateException(ex.getMessage());
		} catch (PersistenceBrokerException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw ex;
		} finally {
			if (broker != null) {
				broker.close();
			}
		}

		return result;
	}

	/**
	 * Gets the default PersistenceBroker from the factory. A factory failure is
	 * logged as fatal and rethrown. The returned broker is not closed here.
	 * 
	 * @return the default PersistenceBroker instance
	 */
	public static PersistenceBroker getDefaultPersistenceBroker() {
		LOG.debug("getDefaultPersistenceBroker()");
		try {
			return PersistenceBrokerFactory.defaultPersistenceBroker();
		} catch (PBFactoryException ex) {
			LOG.fatal(ex.getMessage(), ex);
			throw ex;
		}
	}

}
