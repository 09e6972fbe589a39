package edu.iu.uis.sit.util.directory.translate;

/**
 * Data Management Personnel Service Bus
 * 
 * <p>
 * Contains utility methods and getters for NetworkID.
 * </p>
 */
public class UserNetworkId implements IUserIdentity {

	private String networkId = null;

	private static final String[] TRAN_ID = { "SEQ_ID", "EMPL_ID", "UU_ID",
			"NETWORK_ID" };

	private static final String STORE_PROC = "sh_translate.shrd_id_by_prsn_user_id";

	/**
	 * contructor
	 * 
	 * @param networkId
	 */
	public UserNetworkId(String networkId) {
		if (isValidNetworkIdFormat(networkId)) {
			this.networkId = networkId.toUpperCase().intern();
		} else {
			throw new RuntimeException("invalid format for networkID");
		}
	}

	public String getNetworkId() {
		return networkId;
	}

	// Object stuff - clone
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	/*
	 * Format string identifies field format - does not check if value exists in
	 * DB.
	 */
	public static boolean isValidNetworkIdFormat(String id) {

		if (id == null)
			return false;
		// NetworkID can be no greater than 8 characters long.
		if (id.length() > 8)
			return false;
		// Must be at least 1 character long
		if (id.length() < 1)
			return false;
		return true;
	}

	// //////////////////////////////////////////////////////
	// Object stuff - to string
	// //////////////////////////////////////////////////////
	public String toString() {
		return "NetworkID: " + this.networkId;
	}

	public boolean isValidIdFormat() {
		return isValidNetworkIdFormat(networkId);
	}

	public String getIdValue() {
		return networkId;
	}

	public String getTranId(int index) {
		return TRAN_ID[index];
	}

	public String getProcName() {
		return STORE_PROC;
	}
}
