/*
 * Holds a role's name, description, audit dates and the ids of its data level and category, on top
 * of the id from AbstractEntity; accessors only read or store fields.
 */
package oracle.iam.oimcommon.vo;

import java.util.Date;
import oracle.iam.oimcommon.vo.base.AbstractEntity;

/**
 * A role as the certification importer takes it.
 */
public class Role extends AbstractEntity {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	/**
	 * Both dates are kept as the Date objects given, not copied, so later changes to those objects
	 * show here.
	 */
	private Date createDate;
	private Date updateDate;
	private String updatedBy;
	/**
	 * dataLevel and roleCategoryId are Long values, so null means unset; no category object is
	 * held, only its id.
	 */
	private Long dataLevel;
	private Long roleCategoryId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public Long getDataLevel() {
		return dataLevel;
	}

	public void setDataLevel(Long dataLevel) {
		this.dataLevel = dataLevel;
	}

	public Long getRoleCategoryId() {
		return roleCategoryId;
	}

	public void setRoleCategoryId(Long roleCategoryId) {
		this.roleCategoryId = roleCategoryId;
	}
}
