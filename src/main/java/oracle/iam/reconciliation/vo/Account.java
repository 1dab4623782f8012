/*
 * A mutable serializable bean that holds one account's resource name, account id, xlOrcKey value,
 * owner name, type and login id, descriptive text, and two field maps. It has getters and setters
 * and does no validation.
 */
package oracle.iam.reconciliation.vo;

import java.io.Serializable;
import java.util.HashMap;

public class Account implements Serializable {

	private static final long serialVersionUID = 9038188122102343647L;
	private String rsrcName = null;
	private long acctID = 0;
	private long xlOrcKey = 0;
	private String ownerName = null;
	private String ownerType = null;
	private String descriptiveData = null;
        private String ownerLoginId = null;
	/**
	 * The maps are public as well as reachable through accessors. The setters store the caller's
	 * map itself, so later changes by either side are seen by both.
	 */
	public HashMap<String, Object> keyFlds;
	public HashMap<String, Object> allFlds;

	public Account() {

	}

	/**
	 * Sets only xlOrcKey; the other fields keep their defaults of null or 0.
	 */
	public Account(long orckey) {
		xlOrcKey = orckey;
	}

	public void setRsrcName(String acctName) {
		rsrcName = acctName;
	}

	public String getRsrcName() {
		return rsrcName;
	}

	public void setXlOrcKey(long key) {
		xlOrcKey = key;
	}

	public long getXlOrcKey() {
		return xlOrcKey;
	}

	public void setAcctID(long acctID) {
		this.acctID = acctID;
	}

	public long getAcctID() {
		return acctID;
	}

	public void setOwnerName(String owner) {
		ownerName = owner;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setKeyFlds(HashMap<String, Object> keyFlds) {
		this.keyFlds = keyFlds;
	}

	public HashMap<String, Object> getKeyFlds() {
		return keyFlds;
	}

	public void setAllFlds(HashMap<String, Object> allFlds) {
		this.allFlds = allFlds;
	}

	public HashMap<String, Object> getAllFlds() {
		return allFlds;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}

	public String getOwnerType() {
		return ownerType;
	}

    public String getDescriptiveData() {
        return descriptiveData;
    }

    public void setDescriptiveData(String descriptiveData) {
        this.descriptiveData = descriptiveData;
    }
    
    /**
     * Joins four fields with colons, e.g. new Account(42) prints 42:null:null:null. rsrcName,
     * acctID, ownerLoginId and the maps are left out.
     */
    public String toString(){
        return xlOrcKey + ":" + ownerType + ":" + ownerName + ":" + descriptiveData;
    }

    public void setOwnerLoginId(String ownerLoginId) {
        this.ownerLoginId = ownerLoginId;
    }

    public String getOwnerLoginId() {
        return ownerLoginId;
    }
}
