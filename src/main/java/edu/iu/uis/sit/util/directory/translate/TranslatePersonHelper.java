package edu.iu.uis.sit.util.directory.translate;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Translate Person Helper
 *  
 *  provides simplified method access by specifying the search criteria through TranslateIdentifiableAttribute
 * 
 */
public class TranslatePersonHelper {
	
	private TranslateConnectionSettings ldapConnectionSettings;
	
    private Attributes personAttributes = new BasicAttributes();
    
     public TranslatePersonHelper(TranslateConnectionSettings tcfg, TranslateIdentifiableAttribute tid) throws AuthenticationException, NamingException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    	super();
  		this.ldapConnectionSettings = tcfg;
        DirContext dirContext = null;
        try {
            dirContext = TranslateConnectionFactory.getDirContext(tcfg);
            fetchPersonAttributes(dirContext, tid);
        } finally {
            if (dirContext != null) {
                dirContext.close();
            } // end if
        } // end try

    }
    
    public TranslatePersonHelper(DirContext dirContext, TranslateIdentifiableAttribute tid) throws NamingException {
        fetchPersonAttributes(dirContext, tid);
    }


    /**
     * Fetch the attributes for the person matching the given identifiable attribute.
     * 
     * @param dirContext
     * @param tid
     * @throws NamingException
     */
    private void fetchPersonAttributes(DirContext dirContext, TranslateIdentifiableAttribute tid) throws NamingException {
        String search = "ou=people,dc=iu,dc=edu";
        NamingEnumeration answer = dirContext.search(search, "(&("+tid.getNamingObject()+"="+escapeFilterValue(tid.getNamingValue())+"))", new SearchControls());
        if (answer != null && answer.hasMore()) {
            SearchResult sr = (SearchResult)answer.next();
            personAttributes = sr.getAttributes();
        }
        if (answer != null) {
            answer.close();
        }

    }
    
    /**
     * Escapes the characters that are special in an LDAP search filter value (RFC 4515).
     */
    private static String escapeFilterValue(String value) {
    	if (value == null) {
    		return null;
    	}
    	StringBuilder escaped = new StringBuilder(value.length());
    	for (int i = 0; i < value.length(); i++) {
    		char c = value.charAt(i);
    		switch (c) {
    		case '\\':
    			escaped.append("\\5c");
    			break;
    		case '*':
    			escaped.append("\\2a");
    			break;
    		case '(':
    			escaped.append("\\28");
    			break;
    		case ')':
    			escaped.append("\\29");
    			break;
    		case '\u0000':
    			escaped.append("\\00");
    			break;
    		default:
    			escaped.append(c);
    		}
    	}
    	return escaped.toString();
    }
    
    public String getFirstName() throws NamingException{
    	String returnString = null;
    	if(this.personAttributes.get("givenName")!=null && this.personAttributes.get("givenName").get()!=null){
    		returnString = this.personAttributes.get("givenName").get().toString();
    	}
    	return returnString;
    }
    
    public String getNetworkId() throws NamingException{
    	String returnString = null;
    	if(this.personAttributes.get("uid")!=null && this.personAttributes.get("uid").get()!=null){
    		returnString = this.personAttributes.get("uid").get().toString();
    	}
    	return returnString;
    }
    
    public String getLastName() throws NamingException{
    	String returnString = null;
    	if(this.personAttributes.get("sn")!=null && this.personAttributes.get("sn").get()!=null){
    		returnString = this.personAttributes.get("sn").get().toString();
    	}
    	return returnString;
    }
    
    public String getFullName() throws NamingException{
    	String returnString = null;
    	if(this.personAttributes.get("displayName")!=null && this.personAttributes.get("displayName").get()!=null){
    		returnString = this.personAttributes.get("displayName").get().toString();
    	}
    	return returnString;
    }
    
    public String getEmailAddress() throws NamingException{
    	String returnString = null;
    	if(this.personAttributes.get("mail")!=null && this.personAttributes.get("mail").get()!=null){
    		returnString = this.personAttributes.get("mail").get().toString();
    	}
    	return returnString;
    }
    
    public String getIUEduSequenceNum() throws NamingException{
    	String returnString = null;
    	if(this.personAttributes.get("iuEduSequenceNum")!=null && this.personAttributes.get("iuEduSequenceNum").get()!=null){
    		returnString = this.personAttributes.get("iuEduSequenceNum").get().toString();
    	}
    	return returnString;
    }

    public String getIUEduAccountStatus() throws NamingException{
    	String returnString = null;
    	if(this.personAttributes.get("iuEduAccountStatus")!=null && this.personAttributes.get("iuEduAccountStatus").get()!=null){
    		returnString = this.personAttributes.get("iuEduAccountStatus").get().toString();
    	}
    	return returnString;
    }
    
    public String getIUEduSIDN() throws NamingException{
    	String returnString = null;
    	if(this.personAttributes.get("iuEduSIDN")!=null && this.personAttributes.get("iuEduSIDN").get()!=null){
    		returnString = this.personAttributes.get("iuEduSIDN").get().toString();
    	}
    	return returnString;
    }
    
    public String getIUEduEIDN() throws NamingException{
    	String returnString = null;
    	if(this.personAttributes.get("iuEduEIDN")!=null && this.personAttributes.get("iuEduEIDN").get()!=null){
    		returnString = this.personAttributes.get("iuEduEIDN").get().toString();
    	}
    	return returnString;
    }
    
    public String getIUEduUUID() throws NamingException{
    	String returnString = null;
    	if(this.personAttributes.get("iuEduUUID")!=null && this.personAttributes.get("iuEduUUID").get()!=null){
    		returnString = this.personAttributes.get("iuEduUUID").get().toString();
    	}
    	return returnString;
    }
    
    public String getCampus() throws NamingException{
    	String returnString = null;
    	if(this.personAttributes.get("ou")!=null && this.personAttributes.get("ou").get()!=null){
    		returnString = this.personAttributes.get("ou").get().toString();
    	}
    	return returnString;
    }
    
    /**
     * Get the campusAssociations.
     * Compiles the list of campus Strings contained in the CTX object 
     * so long as the user is currently a student, staff, or faculty.
     * 
     * @return
     * @throws NamingException
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     * @throws ClassNotFoundException 
     */
    public List getCampusAssociations() throws NamingException, ClassNotFoundException, IllegalAccessException, InstantiationException{
    	DirContext dirContext = null;
    	try {
            dirContext = TranslateConnectionFactory.getDirContext(this.ldapConnectionSettings);
            return this.getCampusAssociations(dirContext);
        } finally {
            if (dirContext != null) {
                dirContext.close();
            } // end if
        } // end try	
    }
    
    public List getCampusAssociations(DirContext dirContext) throws NamingException{
    	List campusAssociations = new Vector();
    	
    //Part 1 - add current appointments
	    if(this.personAttributes.get("iuEduCampusApptDN")!=null){
	        NamingEnumeration jobs = this.personAttributes.get("iuEduCampusApptDN").getAll();
	        while (jobs!=null && jobs.hasMore()) {
	        	String jobrecord = (String)jobs.next();
	        	Attributes jobAttributes = dirContext.getAttributes(jobrecord);
	        	if(jobAttributes != null && jobAttributes.get("ou")!=null && jobAttributes.get("iuEduAppointmentType")!=null && jobAttributes.get("objectclass")!=null && jobAttributes.get("iuEduAppointmentStatus")!=null){
	        		String campus = (String)jobAttributes.get("ou").get();
	        		String appointmentType = (String)jobAttributes.get("iuEduAppointmentType").get();
	        		String objectClass = (String)jobAttributes.get("objectclass").get();
	        		String jobStatus = (String)jobAttributes.get("iuEduAppointmentStatus").get();
	        		if(jobStatus.equals("A")){
	        			if(appointmentType.equals("AC") || appointmentType.equals("AF") || appointmentType.equals("AR")){
		        			if(!campusAssociations.contains(campus+"-FACULTY"))
		        				campusAssociations.add(campus+"-FACULTY");
	        			}else{
		        			if(!campusAssociations.contains(campus+"-STAFF"))
		        				campusAssociations.add(campus+"-STAFF");
	        			}
	        		}
	        	}
	        }
	    }
	    
	//Part 2 - add current students
	    if(this.personAttributes.get("iuEduCampusDN")!=null){
	        NamingEnumeration schools = this.personAttributes.get("iuEduCampusDN").getAll();
	        while (schools!=null && schools.hasMore()) {
	        	String schoolrecord = (String)schools.next();
	        	Attributes schoolAttributes = dirContext.getAttributes(schoolrecord);
	        	if(schoolAttributes != null && schoolAttributes.get("ou")!=null && schoolAttributes.get("iuEduLastEnrollSemester")!=null){
	        		String campus = (String)schoolAttributes.get("ou").get();
	        		String lastEnrollSemester = (String)schoolAttributes.get("iuEduLastEnrollSemester").get();
	        		int lastEnrollYear = Integer.parseInt(lastEnrollSemester.substring(0, 4));
	        		Calendar calendar = Calendar.getInstance();
	        		int currentYear = calendar.get(Calendar.YEAR);
	        		
	        		if(lastEnrollYear+2>=currentYear){
	        			if(!campusAssociations.contains(campus+"-STUDENT"))
	        				campusAssociations.add(campus+"-STUDENT");
	        		}
	        	}
	        }
	    }
     	return campusAssociations;
    }
}
