/*
 * Holds one resource object as a serializable record of fields, with getters and setters and no
 * logic between them. Either constructor leaves the order-for value at "U" and every boolean flag
 * false.
 */
package oracle.iam.provisioning.vo;

import java.io.Serializable;

public class ResourceObject implements Serializable {

	/**
	 * Fixes the serialized form's version, so changing it breaks reading instances serialized
	 * earlier.
	 */
	public static final long serialVersionUID = 1L;
	private long objectKey;
	private String objectName;
	/**
	 * Set at declaration, so both constructors keep "U" unless setObjectOrderFor replaces it.
	 */
	private String objectOrderFor = "U";
	private String objectType;
	private boolean objectAutolaunch;
	private boolean objectTrusted;
	private boolean objectReconSequence;
	private boolean isSoftDelete;

	/**
	 * Only the key is set; name and type stay null.
	 */
	public ResourceObject(long objectKey) {
		this.objectKey = objectKey;
	}
	
	/**
	 * Leaves objectKey at 0 until setObjectKey is called.
	 */
	public ResourceObject(String objectName, String objectType) {
		this.objectName = objectName;
		this.objectType = objectType;
	}

	
	public long getObjectKey() {
		return this.objectKey;
	}

	public void setObjectKey(long objectKey) {
		this.objectKey = objectKey;
	}

	public String getObjectName() {
		return this.objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectOrderFor() {
		return this.objectOrderFor;
	}

	public void setObjectOrderFor(String objectOrderFor) {
		this.objectOrderFor = objectOrderFor;
	}

	public String getObjectType() {
		return this.objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public boolean isObjectAutolaunch() {
		return this.objectAutolaunch;
	}

	public void setObjectAutolaunch(boolean objectAutolaunch) {
		this.objectAutolaunch = objectAutolaunch;
	}

	public boolean isObjectTrusted() {
		return this.objectTrusted;
	}

	public void setObjectTrusted(boolean objectTrusted) {
		this.objectTrusted = objectTrusted;
	}

	public boolean isObjectReconSequence() {
		return this.objectReconSequence;
	}

	public void setObjectReconSequence(boolean objectReconSequence) {
		this.objectReconSequence = objectReconSequence;
	}

	public boolean isSoftDelete() {
		return this.isSoftDelete;
	}

	public void setSoftDelete(boolean isSoftDelete) {
		this.isSoftDelete = isSoftDelete;
	}

}
