/*
 * Carries an application instance's names, audit fields, item risk and risk update date as plain
 * fields with accessors and no logic.
 */
package oracle.iam.oimcommon.vo;

import java.util.Date;
import oracle.iam.oimcommon.vo.base.AbstractEntity;

/**
 * An application instance as certification takes it.
 */
public class ApplicationInstance extends AbstractEntity {

	private static final long serialVersionUID = 1L;

	private String name;
	private String displayName;
	private String createdBy;
	private Date createDate;
	private String updatedBy;
	private Date updateDate;
	/**
	 * A boxed Integer, so null marks an item risk that was not set, distinct from 0.
	 */
	private Integer itemRisk;
	/**
	 * Returned as stored, with no copy, so a change to the returned Date shows in this object.
	 */
	private Date riskUpdateDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public Integer getItemRisk() {
		return itemRisk;
	}

	public Date getRiskUpdateDate() {
		return riskUpdateDate;
	}
}
