/*
 * Runs one parameterized SQL query on a connection supplied by the caller and hands every row to a
 * subclass. queryService asks the subclass for the SQL, lets it bind the parameters, executes the
 * query and calls processResultRow once per row, in result-set order. The subclass keeps whatever
 * it gathers and returns it from getSudsResult once queryService has returned.
 */
package edu.iu.uis.sit.util.suds;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base class for ad hoc queries.
 * 
 * AbstractQueryService provides an abstract base class for performing queries against the SUDS datasource.  
 * In general, constructing a query involves extending this class and performing the following actions:
 * 
 * 1) implement populateParameters to bind the parameters of the prepared statement.
 * 2) implement getQuery to return the SQL query.
 * 3) implement processResultRow, which will be called with a reference to each row of the result set.
 * 4) implement getSudsResult for returning the result of the query.
 * 
 *	
 */
public abstract class AbstractQueryService {

    
    public void queryService(Connection conn, ISudsResult result) throws SudsException {
        
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // getQuery is called here and again to build the error message, so it needs to return
            // the same text on both calls.
            st = conn.prepareStatement(this.getQuery());
            this.populateParameters(st);
            
            rs = st.executeQuery();
            
            // When the query returns no rows, processResultRow is never called and the subclass
            // result keeps its initial state.
            while (rs.next()) {
            	processResultRow(rs);
            }
            
        } catch (SQLException ex) {
            // Only SQLException is wrapped, together with the query text. A SudsException thrown
            // by populateParameters or processResultRow passes through unchanged.
            throw new SudsException("Unable to process query : " + this.getQuery(), ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
            }
        }
    }
    
    
    /**
     * Please implement this method so that it can provide a parameter mappings.  Should one of the internal 
     * statement calls fail,  this method should throw a SudsException indicating the type of failure.
     * @param statement
     */
    abstract void populateParameters(PreparedStatement statement) throws SudsException;
    
    /**
     * 
     * Implement this method so that it can process
     * an individual row of a query result set.  Throw a SudsException to 
     * terminate processing of the result set.
     * @param rs
     */
    abstract void processResultRow(ResultSet rs) throws SudsException;
    
    /**
     * Please return a string containing the SQL query.
     * @return
     */
    abstract String getQuery();
  
    /**
     * Please return a reference 
     * to a Java Object that encapsulates the result of the query.
     * @return
     */
    abstract ISudsResult getSudsResult();
    
    
}
