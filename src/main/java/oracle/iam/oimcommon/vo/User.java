/*
 * Gathers one user's profile attributes, audit fields, summary risks and the lists of role grants,
 * accounts and roles attached to that user. Every accessor only reads or stores a field, so the
 * object keeps no rule between fields: roleGrants and roles, for example, are separate lists and
 * nothing checks that they agree. The id comes from AbstractEntity.
 */
package oracle.iam.oimcommon.vo;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import oracle.iam.oimcommon.vo.base.AbstractEntity;

/**
 * A user as the certification importer and risk aggregation take it: its profile, grants, accounts and summary risks.
 */
public class User extends AbstractEntity {

	/**
	 * Fixed at 1, so a serialized User written by another build of this class still loads as long
	 * as its fields match.
	 */
	private static final long serialVersionUID = 1L;

	private String userName;
	private String firstName;
	private String lastName;
	private String displayName;
	private String commonName;
	private String generationQualifier;
	/**
	 * The manager and the organization are held as ids only, not as objects, and either may be
	 * null.
	 */
	private Long managerId;
	private Long organizationId;
	private String email;
	private String employeeType;
	/**
	 * One of the two UserStatus constants, or null when not set.
	 */
	private UserStatus status;
	private String departmentNumber;
	private String phoneNumber;
	private String employeeId;
	private String title;
	private String location;
	private String street;
	private String postalCode;
	private String stateOrProvince;
	private String country;
	private Locale locale;
	private Date hireDate;
	/**
	 * Boolean, not boolean, so a lock state that was never set reads as null, and unboxing it
	 * without a check throws NullPointerException.
	 */
	private Boolean accountLocked;
	private Date createDate;
	private String createdBy;
	private Date updateDate;
	private String updatedBy;
	/**
	 * The overall summary risk and the role, account and entitlement summary risks below it are
	 * separate boxed fields; nothing here derives one from the others, so whoever computes them
	 * must set each one.
	 */
	private Integer summaryRisk;
	private Integer roleSummaryRisk;
	private Integer accountSummaryRisk;
	private Integer entitlementSummaryRisk;
	/**
	 * Extra attribute values keyed by name; the map is stored and returned as the same object, so
	 * edits made through the getter change the user.
	 */
	private Map<String, Object> udfMap;
	/**
	 * Role grants as RoleGrant objects, each with its own risk values; the list is stored as
	 * given, not copied.
	 */
	private List<RoleGrant> roleGrants;
	/**
	 * Accounts, each holding its own list of entitlement values, so a user's data forms a tree of
	 * User, Account and AccountAttributeValue.
	 */
	private List<Account> accounts;
	/**
	 * Role objects, kept apart from roleGrants: a Role holds only the role's own data, while a
	 * RoleGrant holds the grant's provisioning and risk data.
	 */
	private List<Role> roles;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCommonName() {
		return commonName;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public String getGenerationQualifier() {
		return generationQualifier;
	}

	public void setGenerationQualifier(String generationQualifier) {
		this.generationQualifier = generationQualifier;
	}

	public Long getManagerId() {
		return managerId;
	}

	public void setManagerId(Long managerId) {
		this.managerId = managerId;
	}

	public Long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Long organizationId) {
		this.organizationId = organizationId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmployeeType() {
		return employeeType;
	}

	public void setEmployeeType(String employeeType) {
		this.employeeType = employeeType;
	}

	public UserStatus getStatus() {
		return status;
	}

	public void setStatus(UserStatus status) {
		this.status = status;
	}

	public String getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(String departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getStateOrProvince() {
		return stateOrProvince;
	}

	public void setStateOrProvince(String stateOrProvince) {
		this.stateOrProvince = stateOrProvince;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Date getHireDate() {
		return hireDate;
	}

	public void setHireDate(Date hireDate) {
		this.hireDate = hireDate;
	}

	public Boolean getAccountLocked() {
		return accountLocked;
	}

	public void setAccountLocked(Boolean accountLocked) {
		this.accountLocked = accountLocked;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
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

	public Integer getSummaryRisk() {
		return summaryRisk;
	}

	public void setSummaryRisk(Integer summaryRisk) {
		this.summaryRisk = summaryRisk;
	}

	public Integer getRoleSummaryRisk() {
		return roleSummaryRisk;
	}

	public void setRoleSummaryRisk(Integer roleSummaryRisk) {
		this.roleSummaryRisk = roleSummaryRisk;
	}

	public Integer getAccountSummaryRisk() {
		return accountSummaryRisk;
	}

	public void setAccountSummaryRisk(Integer accountSummaryRisk) {
		this.accountSummaryRisk = accountSummaryRisk;
	}

	public Integer getEntitlementSummaryRisk() {
		return entitlementSummaryRisk;
	}

	public void setEntitlementSummaryRisk(Integer entitlementSummaryRisk) {
		this.entitlementSummaryRisk = entitlementSummaryRisk;
	}

	public Map<String, Object> getUdfMap() {
		return udfMap;
	}

	public void setUdfMap(Map<String, Object> udfMap) {
		this.udfMap = udfMap;
	}

	public List<RoleGrant> getRoleGrants() {
		return roleGrants;
	}

	/**
	 * Null is accepted and kept, so callers must check getRoleGrants for null before looping over
	 * it.
	 */
	public void setRoleGrants(List<RoleGrant> roleGrants) {
		this.roleGrants = roleGrants;
	}

	public List<Account> getAccounts() {
		return accounts;
	}

	public void setAccounts(List<Account> accounts) {
		this.accounts = accounts;
	}

	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}

	/**
	 * Only two constants; Java serializes enum constants by name, so renaming either one breaks
	 * objects already serialized under the old name.
	 */
	public static enum UserStatus {
		Active, Unknown
	}

}
