package edu.iu.uis.sit.util.directory.translate;

/**
 * Data Management Personnel Service Bus  
 * UUID value object
 * 
 * <p>Contains utility methods and getters for UUID.
 * </p>
 */
public class UserUUId implements IUserIdentity {
	
	private String uuid = null;

	private	static final String[] TRAN_ID = {"NETWORK_ID", "SEQ_ID", "EMPL_ID", "UU_ID"};
	private	static final String	STORE_PROC = "sh_translate.shrd_id_by_prsn_uid";
	
	/**
	 * contructor
	 * @param uuid
	 */
	public UserUUId(String uuid) {
		if(isValidUuidFormat(uuid)){
			this.uuid = uuid.intern();
		}else{
			throw new RuntimeException("invalid format for uuid");
		}
	}
	
	//Object stuff - clone
	public Object clone(){
		try{
			return super.clone();
		}catch(CloneNotSupportedException ex){
			return null;
		}
	}

	public String getUuid() {
		return uuid;
	}



	/*
	 * Format string identifies field format - does not check if value exists in db.
	 */
	public static boolean isValidUuidFormat(String id) {
		if (id == null)
			return false;
		// UUID is 10 characters long
		if (id.length() > 10)
			return false;
		
		if (id.length() < 10)
			return false;

		try {	
			long uuid= Long.parseLong(id);
			if (uuid <= 1000000000)
				return false;

		} catch (NumberFormatException e) {
			throw new NumberFormatException("Invalid Uuid: " + id + " : "+ e.getMessage());
		}

		return true;
	}

	// //////////////////////////////////////////////////////
	// Object stuff - to string
	// //////////////////////////////////////////////////////
	public String toString() {
		return "Uuid: " + this.uuid;
	}


	public boolean isValidIdFormat() {
		return isValidUuidFormat(this.uuid);
	}


	public String getIdValue() {
		return this.uuid;
	}
	
	public String getTranId(int index) {
		return TRAN_ID[index];
	}


	public String getProcName() {
		return STORE_PROC;
	}
}
