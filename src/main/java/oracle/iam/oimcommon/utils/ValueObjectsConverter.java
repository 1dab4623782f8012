/*
 * Copies identity-management API value objects (users, organizations, roles, role relationships,
 * role grants and application instances) into this package's own VO types. Each single-item
 * converter returns null for null input. Each list converter builds a fresh ArrayList, returns it
 * empty for a null list, and passes every element through the matching single-item converter.
 * Typed attribute values are read from the API objects' attribute maps by key and cast, either
 * directly or through getAttribute. The class keeps no state, so calls can be made in any order.
 */
package oracle.iam.oimcommon.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.vo.Relationship;
import oracle.iam.oimcommon.vo.Role;
import oracle.iam.oimcommon.vo.RoleGrant;
import oracle.iam.oimcommon.vo.User;
import oracle.iam.oimcommon.vo.UserRoleAssignment;
import oracle.iam.provisioning.vo.ApplicationInstance;

/**
 * Holds only static methods and no fields, so nothing is shared between calls.
 */
public class ValueObjectsConverter {

	/**
	 * Converts a User object of the API to VO user
	 * 
	 * @param oimUser
	 * @param udfAttrs
	 * @return User
	 */
	public static User convertUser(oracle.iam.identity.usermgmt.vo.User oimUser, Set<String> udfAttrs) {
		// A null API user yields null rather than an empty User, and the list converter passes
		// that null through as a list entry.
		if (oimUser != null) {
			User user = new User();
			user.setFirstName(oimUser.getFirstName());
			user.setLastName(oimUser.getLastName());
			user.setUserName(oimUser.getLogin());
			// A null id or manager key stays null instead of being passed to Long.valueOf.
			user.setId(oimUser.getId() != null ? Long.valueOf(oimUser.getId()) : null);
			user.setManagerId(oimUser.getManagerKey() != null ? Long.valueOf(oimUser.getManagerKey()) : null);
			user.setEmail(oimUser.getEmail());
			user.setEmployeeType(oimUser.getEmployeeType());
			// A null status leaves the status unset. The active id is compared ignoring case, so
			// "active" and "ACTIVE" both map to Active, and every other non-null value maps to
			// Unknown.
			if (oimUser.getStatus() != null) {
				if (UserManagerConstants.AttributeValues.USER_STATUS_ACTIVE.getId()
						.equalsIgnoreCase(oimUser.getStatus())) {
					user.setStatus(User.UserStatus.Active);
				} else {
					user.setStatus(User.UserStatus.Unknown);
				}
			}

			user.setOrganizationId(oimUser.getOrganizationKey() != null ? Long.valueOf(oimUser.getOrganizationKey())
					: null);
			user.setGenerationQualifier(oimUser.getGenerationQualifier());
			user.setCommonName(oimUser.getCommonName());
			user.setDisplayName(oimUser.getDisplayName());

			// String.valueOf runs only on non-null values, so an absent attribute stays null
			// instead of becoming the text "null". The same pattern is used for each string
			// attribute below.
			Object departmentNumber = oimUser.getAttribute(UserManagerConstants.AttributeName.DEPARTMENT_NUMBER.getId());
			user.setDepartmentNumber(departmentNumber != null ? String.valueOf(departmentNumber) : null);

			Object phoneNumber = oimUser.getAttribute(UserManagerConstants.AttributeName.PHONE_NUMBER.getId());
			user.setPhoneNumber(phoneNumber != null ? String.valueOf(phoneNumber) : null);

			Object empNumber = oimUser.getAttribute(UserManagerConstants.AttributeName.EMPLOYEE_NUMBER.getId());
			user.setEmployeeId(empNumber != null ? String.valueOf(empNumber) : null);

			Object updateDate = oimUser.getAttribute(UserManagerConstants.AttributeName.USER_UPDATE.getId());
			// The value is cast straight to Date, so a non-Date value stored under this key throws
			// ClassCastException here.
			user.setUpdateDate(updateDate != null ? (Date) updateDate : null);

			Object createDate = oimUser.getAttribute(UserManagerConstants.AttributeName.USER_CREATED.getId());
			user.setCreateDate(createDate != null ? (Date) createDate : null);

			Object updatedBy = oimUser.getAttribute(UserManagerConstants.AttributeName.USER_UPDATEBY.getId());
			user.setUpdatedBy(updatedBy != null ? String.valueOf(updatedBy) : null);

			Object createdBy = oimUser.getAttribute(UserManagerConstants.AttributeName.USER_CREATEBY.getId());
			user.setCreatedBy(createdBy != null ? String.valueOf(createdBy) : null);

			Object location = oimUser.getAttribute(UserManagerConstants.AttributeName.LOCALITY_NAME.getId());
			user.setLocation(location != null ? String.valueOf(location) : null);
			
			
			Object street = oimUser.getAttribute(UserManagerConstants.AttributeName.STREET.getId());
			user.setStreet(street != null ? String.valueOf(street) : null);
			

			Object postalCode = oimUser.getAttribute(UserManagerConstants.AttributeName.POSTAL_CODE.getId());
			user.setPostalCode(postalCode != null ? String.valueOf(postalCode) : null);
			
			
			Object state = oimUser.getAttribute(UserManagerConstants.AttributeName.STATE.getId());
			user.setStateOrProvince(state != null ? String.valueOf(state) : null);
			
			Object country = oimUser.getAttribute(UserManagerConstants.AttributeName.USER_COUNTRY.getId());
			user.setCountry(country != null ? String.valueOf(country) : null);
			
			Locale locale = oimUser.getLocale();
			user.setLocale(locale);
			
			Object title = oimUser.getAttribute(UserManagerConstants.AttributeName.TITLE.getId());
			user.setTitle(title != null ? String.valueOf(title) : null);
			
			Object hireDate = oimUser.getAttribute(UserManagerConstants.AttributeName.HIRE_DATE.getId());
			user.setHireDate(hireDate != null ? (Date) hireDate : null);
			
			
			Object accountLocked = oimUser.getAttribute(UserManagerConstants.AttributeName.ACCOUNT_STATUS.getId());
			// Object.equals is used against the String "1", so only a String "1" gives TRUE. Any
			// other non-null value gives FALSE, including an Integer 1, and an absent attribute
			// gives null.
			user.setAccountLocked(accountLocked != null ? accountLocked.equals("1") ? Boolean.TRUE:Boolean.FALSE : null);
			
			
			// get various risks here if they are part of attributes
			Long riskVal = (Long)oimUser.getAttribute("Summary Risk");
			// The cast requires a Long, so another Number type throws ClassCastException. intValue
			// keeps only the low 32 bits; for example, 4294967297L becomes 1.
			user.setSummaryRisk(riskVal!=null?riskVal.intValue(): null);
			
			riskVal = (Long)oimUser.getAttribute("Role Summary Risk");
			user.setRoleSummaryRisk(riskVal!=null?riskVal.intValue(): null);
			
			riskVal = (Long)oimUser.getAttribute("Account Summary Risk");
			user.setAccountSummaryRisk(riskVal!=null?riskVal.intValue(): null);
			
			riskVal = (Long)oimUser.getAttribute("Entitlement Summary Risk");
			user.setEntitlementSummaryRisk(riskVal!=null?riskVal.intValue(): null);
			
			// The map is set on the user even when no UDF names are requested. Every requested key
			// is stored even when its value is null, so containsKey reports which names were asked
			// for.
			Map<String,Object> udfMap = new HashMap<String,Object>();
			if(udfAttrs!=null && !udfAttrs.isEmpty()) {
				for( String k : udfAttrs)
				{
					Object attr = oimUser.getAttribute(k);
					udfMap.put(k, attr);
				}
			}
			user.setUdfMap(udfMap);			

			return user;
		}
		return null;
	}

	/**
	 * Converts the List of User type to User type importer
	 * 
	 * @param oimUsers
	 * @param udfAttrs
	 * @return
	 */
	public static List<User> convertUsers(List<oracle.iam.identity.usermgmt.vo.User> oimUsers, Set<String> udfAttrs) {
		// Elements are converted in order, so the result has the same size and order as the input.
		List<User> users = new ArrayList<User>();
		if (oimUsers != null) {
			for (oracle.iam.identity.usermgmt.vo.User oimUser : oimUsers) {
				users.add(convertUser(oimUser, udfAttrs));
			}
		}
		return users;
	}

	/**
	 * Converts List of Organization VO to Organization VO type importer
	 * 
	 * @param oimOrgs
	 * @return
	 */
	public static List<oracle.iam.oimcommon.vo.Organization> convertOrganizations(List<Organization> oimOrgs) {
		List<oracle.iam.oimcommon.vo.Organization> orgs = new ArrayList<oracle.iam.oimcommon.vo.Organization>();
		if (oimOrgs != null) {
			for (Organization oimOrg : oimOrgs) {
				// A null element becomes a null entry rather than being skipped.
				orgs.add(ValueObjectsConverter.convertOrganization(oimOrg));
			}
		}
		return orgs;
	}

	/**
	 * Converts Organization VO of API to Organization VO type importer
	 * 
	 * @param oimOrg
	 * @return
	 */
	public static oracle.iam.oimcommon.vo.Organization convertOrganization(Organization oimOrg) {
		oracle.iam.oimcommon.vo.Organization org = null;
		if (oimOrg != null) {
			org = new oracle.iam.oimcommon.vo.Organization();
			// Unlike the user converter, the name goes through String.valueOf unconditionally, so
			// a missing name attribute becomes the text "null".
			org.setId(Long.valueOf(oimOrg.getEntityId()));
			org.setName(
					String.valueOf(oimOrg.getAttribute(OrganizationManagerConstants.AttributeName.ORG_NAME.getId())));
			// A missing parent key yields null. A value of another type passes getAttribute and
			// fails with ClassCastException at the assignment inside setParentId.
			org.setParentId(getAttribute((oimOrg
					.getAttribute(OrganizationManagerConstants.AttributeName.ORG_PARENT_KEY.getId())), Long.class));
		}
		return org;
	}

	/**
	 * Converts Role VO of API to Role VO type importer
	 * 
	 * @param oimRole
	 * @return Role VO of type importer
	 */
	public static Role convertRole(oracle.iam.identity.rolemgmt.vo.Role oimRole) {
		Role role = null;
		if (oimRole != null) {
			role = new Role();
			// The entity id is passed to Long.valueOf with no null check, unlike the user id.
			role.setId(Long.valueOf(oimRole.getEntityId()));
			role.setName(oimRole.getName());
			role.setDescription(oimRole.getDescription());
			role.setCreateDate(
					getAttribute(oimRole.getAttribute(RoleManagerConstants.RoleAttributeName.CREATE_DATE.getId()),
							Date.class));
			role.setUpdateDate(
					getAttribute(oimRole.getAttribute(RoleManagerConstants.RoleAttributeName.UPDATE_DATE.getId()),
							Date.class));
			// The updated-by attribute must hold a Long.
			Long updatedBy = getAttribute(
					oimRole.getAttribute(RoleManagerConstants.RoleAttributeName.UPDATED_BY.getId()), Long.class);
			// The Long is turned into text only when present, so an absent value stays null rather
			// than becoming "null".
			role.setUpdatedBy(updatedBy != null ? String.valueOf(updatedBy) : null);
			role.setDataLevel(getAttribute(
					oimRole.getAttribute(RoleManagerConstants.RoleAttributeName.DATA_LEVEL.getId()), Long.class));
			role.setRoleCategoryId(
					getAttribute(oimRole.getAttribute(RoleManagerConstants.RoleAttributeName.CATEGORY_KEY.getId()),
							Long.class));
		}
		return role;
	}

	/**
	 * Converts list of Role VO of API type to Role VO of importer type
	 * 
	 * @param oimRoles
	 * @return List<Role>
	 */
	public static List<Role> convertRoles(List<oracle.iam.identity.rolemgmt.vo.Role> oimRoles) {
		List<Role> roles = new ArrayList<Role>();
		if (oimRoles != null) {
			for (oracle.iam.identity.rolemgmt.vo.Role oimRole : oimRoles) {
				roles.add(convertRole(oimRole));
			}
		}
		return roles;
	}

	/**
	 * Generic Attribute cast
	 * 
	 * @param <T>
	 * @param object
	 * @param clazz
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getAttribute(Object object, Class<T> clazz) {
		if (object != null) {
			return (T) object;
		}
		return null;
	}

	
	/**
	 * Converts role membership to UserRoleAssignment
	 * @param relationship
	 * @return oracle.iam.oimcommon.vo.UserRoleAssignment
	 */
	public static oracle.iam.oimcommon.vo.UserRoleAssignment convertUserRoleAssignment(Relationship relationship) {
		oracle.iam.oimcommon.vo.UserRoleAssignment userRoleAssignment = null;
		if (relationship != null) {
			userRoleAssignment = new oracle.iam.oimcommon.vo.UserRoleAssignment();
			// ID1 of the relationship is taken as the role and ID2 as the user; each is converted
			// with Long.valueOf.
			userRoleAssignment.setRoleId(Long.valueOf(relationship.getID1()));
			userRoleAssignment.setUserId(Long.valueOf(relationship.getID2()));
		}
		return userRoleAssignment;
	}

	/**
	 * Converts List of User Role Assignments from OIM VO to current VO of type importer
	 * @param userRoles
	 * @return
	 */
	public static List<oracle.iam.oimcommon.vo.UserRoleAssignment> convertUserRoleAssignments(List<RoleGrant> userRoles) {
		List<oracle.iam.oimcommon.vo.UserRoleAssignment> userAssignments = new ArrayList<oracle.iam.oimcommon.vo.UserRoleAssignment>();
		if (userRoles != null) {
			for (RoleGrant r : userRoles) {
				// Each RoleGrant goes to the private RoleGrant converter, not the public
				// Relationship converter. A null grant becomes a null entry.
				UserRoleAssignment ur = convertUserRoleAssignMent(r);
				userAssignments.add(ur);
			}
		}
		return userAssignments;

	}

	/**
	 * Converts RoleGrant VO to UserRoleAssignment VO (type importer)
	 * @param r
	 * @return
	 */
	private static UserRoleAssignment convertUserRoleAssignMent(RoleGrant r) {
		UserRoleAssignment ur = null;
		if(r!=null) {
			ur = new UserRoleAssignment();
			// Ids and risk fields are copied as the grant holds them, with no parsing or null
			// checks on individual fields.
			ur.setRoleId(r.getRoleId());
			ur.setUserId(r.getUserId());
			ur.setItemRisk(r.getItemRisk());
			ur.setSummaryRisk(r.getSummaryRisk());
			ur.setProvisioningMethod(r.getProvisioningMethod());
			ur.setLastCertificationDecision(r.getLastCertificationDecision());
			ur.setLastCertRisk(r.getLastCertificationRisk());
			ur.setProvMechRisk(r.getProvisioningMethodRisk());
			ur.setProvisionedBy(r.getProvisionedBy());
		}
		return ur;
	}

	/**
	 * A null list gives an empty list, and a null element gives a null entry, as in the other list
	 * converters.
	 */
	public static List<oracle.iam.oimcommon.vo.ApplicationInstance> convertApplicationInstances(
			List<ApplicationInstance> oimAppInstances) {
		List<oracle.iam.oimcommon.vo.ApplicationInstance> appInstances = new ArrayList<oracle.iam.oimcommon.vo.ApplicationInstance>();
		if(oimAppInstances!=null) {
			for(ApplicationInstance oimAppInstance: oimAppInstances) {
				oracle.iam.oimcommon.vo.ApplicationInstance appInstance = convertApplicationInstance(oimAppInstance);
				appInstances.add(appInstance);
			}
		}
		return appInstances;
	}

	private static oracle.iam.oimcommon.vo.ApplicationInstance convertApplicationInstance(
			ApplicationInstance oimAppInstance) {
		oracle.iam.oimcommon.vo.ApplicationInstance appInstance=null;
		if(oimAppInstance!=null) {
			appInstance = new oracle.iam.oimcommon.vo.ApplicationInstance();
			// Only the key, name and display name are copied; the returned instance's other fields
			// keep their defaults.
			appInstance.setId(oimAppInstance.getApplicationInstanceKey());
			appInstance.setName(oimAppInstance.getApplicationInstanceName());
			appInstance.setDisplayName(oimAppInstance.getDisplayName());
		}
		return appInstance;
	}

}
