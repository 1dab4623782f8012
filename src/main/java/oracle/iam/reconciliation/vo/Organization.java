package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a Organization of reconciliation event management: an organization an
 * event matched or is linked to, by key and name.
 */
public class Organization implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so an unset key reads as 0, never null.
	 */
	private long orgKey;
	/**
	 * Null until set.
	 */
	private String orgName;

	public void setOrgKey(long orgKey) {
		this.orgKey = orgKey;
	}

	public long getOrgKey() {
		return orgKey;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgName() {
		return orgName;
	}
}
