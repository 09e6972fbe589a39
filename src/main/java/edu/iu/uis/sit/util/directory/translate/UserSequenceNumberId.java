package edu.iu.uis.sit.util.directory.translate;

/**
 * Data Management Personnel Service Bus  
 * SequenceNumber value object
 * 
 * <p>Contains utility methods and getters for SequenceNumber.
 * </p>
 */
public class UserSequenceNumberId implements IUserIdentity {
	
	private String id = null;

	private	static final String[] TRAN_ID = {"EMPL_ID", "NETWORK_ID", "UU_ID", "SEQ_ID"};
	private	static final String	STORE_PROC = "sh_translate.shrd_id_by_prsn_seq_id";
	
	/**
	 * contructor
	 * @param seqId
	 */
	public UserSequenceNumberId(String seqId) {
		if(isValidSequenceIdFormat(seqId)){
			this.id = seqId.intern();
		}else{
			throw new RuntimeException("invalid format for seq ID");
		}
	}
	
	
	/**
	 * Contructor
	 * @param id
	 */
	public UserSequenceNumberId(Long id)
	{
		this(id.toString().intern());
	}
	
	//Object stuff - clone
	public Object clone(){
		try{
			return super.clone();
		}catch(CloneNotSupportedException ex){
			return null;
		}
	}


	public Long getSequenceIdAsLong()
	{
		return new Long(this.id);
	}
	
	/*
	 * Format string identifies field format - does not check if value exists in db.
	 */
	public static boolean isValidSequenceIdFormat(String id) {
		if (id == null)
			return false;
		// Sequence ID is 11 characters long
		if (id.length() != 11)
			return false;

		try {
			long seqID= Long.parseLong(id);
			if (seqID <= 0)
				return false;

		} catch (NumberFormatException e) {
			throw new NumberFormatException("Invalid sequence ID: " + id + " : "+ e.getMessage());
		}

		return true;
	}

	// //////////////////////////////////////////////////////
	// Object stuff - to string
	// //////////////////////////////////////////////////////
	public String toString() {
		return "SequenceID: " + this.id;
	}

	public String getSequenceId() {
		return this.id;
	}


	public boolean isValidIdFormat() {
		return isValidSequenceIdFormat(this.id);
	}


	public String getIdValue() {
		return this.id;
	}
	
	public int hashCode()
	{
		return this.id.hashCode();
	}
	
	public boolean equals(Object obj)
	{
		if (this.getClass().isInstance(obj))
		{
			UserSequenceNumberId seqId = (UserSequenceNumberId)obj;
			return this.id.equals(seqId.id);
		} else 
		{
			return false;
		}
	}


	

	public String getTranId(int index) {
		return TRAN_ID[index];
	}


	public String getProcName() {
		return STORE_PROC;
	}
	
}
