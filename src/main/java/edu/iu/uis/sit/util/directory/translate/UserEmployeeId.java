package edu.iu.uis.sit.util.directory.translate;

/**
 * Data Management Personnel Service Bus   
 * EmployeeID value object
 * 
 * <p>Contains utility methods and getters for EmployeeID.
 * </p>
 */
public class UserEmployeeId implements IUserIdentity {
	
	protected String employeeId;

	private	static final String[] TRAN_ID = {"SEQ_ID", "NETWORK_ID", "UU_ID", "EMPL_ID"};
	private	static final String	STORE_PROC = "sh_translate.shrd_id_by_prsn_univ_id";
	
	/**
	 * contructor
	 * @param employeeId
	 */
	public UserEmployeeId(String employeeId) {
		if(isValidEmployeeId(employeeId)){
			this.employeeId = employeeId;
		}else{
			throw new RuntimeException("invalid format for employeeId");
		}
	}
	
	
	public String getEmployeeId() {
		return employeeId;
	}

	public boolean isValidIdFormat() {
		return isValidEmployeeId(employeeId);
	}
	
	public String getIdValue() {
		return employeeId;
	}
	
	
	
	//////////
	//Object stuff - to string
	//////////
	public String toString(){
		return "PeopleSoft EmployeeID: " + this.employeeId;
	}
	//Object stuff - clone
	public Object clone(){
		try{
			return super.clone();
		}catch(CloneNotSupportedException ex){
			return null;
		}
	}


	public static boolean isValidEmployeeId(String id) {
		if(id == null || "".equals(id))return false;
		//Employee IDs are accepted with 10 or 11 characters
		if(id.length() > 9 && id.length() < 12) return true;
		else return false;
	}


	public String getTranId(int index) {
		return TRAN_ID[index];
	}


	public String getProcName() {
		return STORE_PROC;
	}
	
}
