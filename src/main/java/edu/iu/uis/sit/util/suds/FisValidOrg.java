/*
 * Reports whether a chart and org pair has at least one row in ca_org_t. The pair is bound as the
 * two query parameters, and any returned row sets the flag in the single Result object that
 * getSudsResult returns.
 */
package edu.iu.uis.sit.util.suds;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Checks whether a chart and org combination exists in ca_org_t.
 *
 *
 */
public class FisValidOrg extends AbstractQueryService {

    Logger LOG = Logger.getLogger(FisValidOrg.class);

    String org;
    
    String chart;
    
    /**
     * There is one Result per instance and it is never reset, so running the same instance again
     * can only change exists from false to true.
     */
    Result result = new Result();
    
    public static class Result implements ISudsResult, Serializable {
        boolean exists;
        public boolean exists() {
            return exists;
        }
    }
    
    
    public FisValidOrg(String chart, String org) {
        this.org = org;
        this.chart = chart;
    }
    
    @Override
    void processResultRow(ResultSet rs) throws SudsException {
       // The row content is ignored; reaching this call at all means a match was found. With zero
       // rows, exists keeps its default of false.
       result.exists = true;  
    }

    @Override
    String getQuery() {
        return "select FIN_COA_CD, ORG_CD  from ca_org_t where fin_coa_cd = ? and org_cd = ?";
    }

    @Override
    void populateParameters(PreparedStatement st) throws SudsException {
        try {
            // Index 1 binds fin_coa_cd and index 2 binds org_cd, following the constructor's
            // chart-then-org order.
            st.setString(1, chart);
            st.setString(2, org);
        } catch (SQLException ex) {
            LOG.error(ex, ex);
            throw new SudsException("Unable to set chart or org parameter", ex);
        } 
        
    }

    @Override
    public ISudsResult getSudsResult() {
        return result;
    }
    

}
