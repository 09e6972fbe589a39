package edu.iu.uis.sit.util.directory;

import java.sql.DriverManager;
import java.util.Arrays;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * A class that sets up, once, the pool of Historical Data JDBC connections that
 * AdsHelper reaches through jdbc:apache:commons:dbcp:historicalData
 *
 */
public class HistoricalDataConnectionFactory {

    private static Logger LOG = Logger.getLogger(HistoricalDataConnectionFactory.class.getName());

    private HistoricalDataConnectionFactory() {
    }

    /**
     * Registers the historical data pool unless it is registered already or no
     * connection URL is configured.
     * 
     * @param connectionURL The Historical Data JDBC URL.
     * @param username The Historical Data database user.
     * @param password The Historical Data database password.
     * @param maxActive The number of Historical Data JDBC connections.
     * @param maxIdle The number of Idle Historical Data JDBC connections.
     * @param maxWait The maximum wait time for a connection.
     * @throws Exception If the pooling driver cannot be loaded
     */
    public static synchronized void checkHistoricalDatabasePool(String connectionURL, String username,
            String password, int maxActive, int maxIdle, long maxWait) throws Exception {
        if ((connectionURL == null) || ("".equals(connectionURL.trim()))) {
            return;
        }
        PoolingDriver driver = getPoolingDriver();
        if (Arrays.asList(driver.getPoolNames()).contains(Constants.HISTORICAL_DATA_POOL_NAME)) {
            return;
        }
        LOG.debug("checkHistoricalDatabasePool: creating the pool for " + connectionURL);
        GenericObjectPool connectionPool = new GenericObjectPool(null, maxActive,
                GenericObjectPool.WHEN_EXHAUSTED_BLOCK, maxWait, maxIdle);
        connectionPool.setTestOnBorrow(true);
        // the factory sets itself on the pool
        new PoolableConnectionFactory(new DriverManagerConnectionFactory(connectionURL, username, password),
                connectionPool, null, Constants.VALIDATION_QUERY, false, true);
        driver.registerPool(Constants.HISTORICAL_DATA_POOL_NAME, connectionPool);
    }

    /**
     * Closes the historical data pool.
     * 
     * @throws Exception If the pool cannot be closed
     */
    public static synchronized void shutdownHistoricalDatabasePool() throws Exception {
        getPoolingDriver().closePool(Constants.HISTORICAL_DATA_POOL_NAME);
    }

    private static PoolingDriver getPoolingDriver() throws Exception {
        Class.forName(Constants.POOLING_DRIVER);
        return (PoolingDriver) DriverManager.getDriver(Constants.DBCP_DRIVER);
    }
}
