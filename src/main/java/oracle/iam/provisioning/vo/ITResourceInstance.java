/*
 * Holds one IT resource instance as a serializable record of plain fields, with getters and
 * setters and no validation or logic between them. A caller builds it from a numeric key alone or
 * from a name and definition key, then fills the audit, note, soft-delete and parameter fields
 * through setters in any order.
 */
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class ITResourceInstance implements Serializable {

	/**
	 * Fixes the serialized form's version, so changing it makes instances serialized earlier fail
	 * to deserialize.
	 */
	public static final long serialVersionUID = 1L;
	private long iTResourceKey;
	private String iTResourceName;
	private String iTResourceDefinitionKey;
	private String iTResourceChildKey;
	private String iTResourceUpdateBy;
	private Timestamp iTResourceUpdateByDate;
	private String iTResourceCreateBy;
	private Timestamp iTResourceCreateByDate;
	private String iTResourceNote;
	private boolean isSoftDelete;

	/**
	 * Starts as an empty map, so the getter returns a non-null map on a fresh object; only a null
	 * passed to the setter makes it null.
	 */
	private Map<String, String> iTResourceParameters = new HashMap();

	/**
	 * Only the key is set here; name, definition key and the other references stay null, and
	 * isSoftDelete stays false.
	 */
	public ITResourceInstance(long iTResourceKey) {
		this.iTResourceKey = iTResourceKey;
	}

	/**
	 * The key stays 0 here until setITResourceKey is called.
	 */
	public ITResourceInstance(String iTResourceName, String iTResourceDefinitionKey) {
		this.iTResourceName = iTResourceName;
		this.iTResourceDefinitionKey = iTResourceDefinitionKey;
	}

	public long getITResourceKey() {
		return this.iTResourceKey;
	}

	public void setITResourceKey(long resourceKey) {
		this.iTResourceKey = resourceKey;
	}

	public String getITResourceName() {
		return this.iTResourceName;
	}

	public void setITResourceName(String resourceName) {
		this.iTResourceName = resourceName;
	}

	public String getITResourceDefinitionKey() {
		return this.iTResourceDefinitionKey;
	}

	public void setITResourceDefinitionKey(String resourceDefinitionKey) {
		this.iTResourceDefinitionKey = resourceDefinitionKey;
	}

	public String getITResourceChildKey() {
		return this.iTResourceChildKey;
	}

	public void setITResourceChildKey(String resourceChildKey) {
		this.iTResourceChildKey = resourceChildKey;
	}

	public String getITResourceUpdateBy() {
		return this.iTResourceUpdateBy;
	}

	public void setITResourceUpdateBy(String resourceUpdateBy) {
		this.iTResourceUpdateBy = resourceUpdateBy;
	}

	public Timestamp getITResourceUpdateByDate() {
		return this.iTResourceUpdateByDate;
	}

	public void setITResourceUpdateByDate(Timestamp resourceUpdateByDate) {
		this.iTResourceUpdateByDate = resourceUpdateByDate;
	}

	public String getITResourceCreateBy() {
		return this.iTResourceCreateBy;
	}

	public void setITResourceCreateBy(String resourceCreateBy) {
		this.iTResourceCreateBy = resourceCreateBy;
	}

	public Timestamp getITResourceCreateByDate() {
		return this.iTResourceCreateByDate;
	}

	public void setITResourceCreateByDate(Timestamp resourceCreateByDate) {
		this.iTResourceCreateByDate = resourceCreateByDate;
	}

	public String getITResourceNote() {
		return this.iTResourceNote;
	}

	public void setITResourceNote(String resourceNote) {
		this.iTResourceNote = resourceNote;
	}

	public boolean isSoftDelete() {
		return this.isSoftDelete;
	}

	public void setSoftDelete(boolean isSoftDelete) {
		this.isSoftDelete = isSoftDelete;
	}

	/**
	 * Returns the held map itself, so puts by the caller change this instance's parameters.
	 */
	public Map<String, String> getITResourceParameters() {
		return this.iTResourceParameters;
	}

	/**
	 * Stores the given reference as is, replacing the default map, so later changes made through
	 * the caller's reference show up here.
	 */
	public void setITResourceParameters(Map<String, String> resourceParameters) {
		this.iTResourceParameters = resourceParameters;
	}

}
