/*
 * Serializable result carrying a violation flag together with the name and id of the entity it
 * concerns.
 */
package oracle.iam.request.vo;

import java.io.Serializable;

public class SodResult implements Serializable {

    private boolean isSodViolationPresent;
    private String entityname;
    private String entityId;

    public SodResult(){}

    /**
     * Goes through the setters rather than the fields, so any logic later added to a setter also
     * applies here.
     */
    public SodResult(boolean isSodViolationPresent, String entityname, String entityId) {
        setSodViolationPresent(isSodViolationPresent);
        setEntityname(entityname);
        setEntityId(entityId);
    }

	public boolean isSodViolationPresent() {
		return isSodViolationPresent;
	}
	
	/**
	 * Writes the field isSodViolationPresent, which the getter isSodViolationPresent() reads back.
	 */
	public void setSodViolationPresent(boolean sodViolationPresent) {
		isSodViolationPresent = sodViolationPresent;
	}
	
	public String getEntityname() {
		return entityname;
	}
	public void setEntityname(String entityname) {
		this.entityname = entityname;
	}
	
	public String getEntityId() {
		return entityId;
	}
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	
	
	
}
