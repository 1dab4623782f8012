/*
 * Maps one row of the user snapshot table into a new IDCUser, column by column, with one setter
 * call per column; the twenty custom property columns are included. Ids and the four risk figures
 * go through the DaoUtils nullable helpers, so a NULL column stays null rather than becoming 0.
 * Text columns use getString and date columns use getTimestamp, and both give null for SQL NULL.
 * ACCOUNT_LOCKED is the only column whose type changes: it becomes a Boolean.
 */
package oracle.iam.certification.dao.jpa;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.iam.certification.vo.IDCUser;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a row of CERTS_USER (the snapshot of a user) to an IDCUser.
 */
class IDCUserMapper implements RowMapper<IDCUser> {

    @Override
    public IDCUser mapRow(ResultSet rs, int rowNum) throws SQLException {
        IDCUser user = new IDCUser();
        user.setId(DaoUtils.getNullableLong(rs, "ID"));
        user.setIamUserId(DaoUtils.getNullableLong(rs, "IAM_USER_ID"));
        // SUMMARY_RISK is kept as its own integer, and the role, account and entitlement summary
        // risks are read beside it as separate columns; none is derived from another here.
        user.setSummaryRisk(DaoUtils.getNullableInteger(rs, "SUMMARY_RISK"));
        user.setRoleSummaryRisk(DaoUtils.getNullableInteger(rs, "ROLE_SUMMARY_RISK"));
        user.setAccountSummaryRisk(DaoUtils.getNullableInteger(rs, "ACCOUNT_SUMMARY_RISK"));
        user.setEntitlementSummaryRisk(DaoUtils.getNullableInteger(rs, "ENTITLEMENT_SUMMARY_RISK"));
        user.setUserName(rs.getString("USERNAME"));
        user.setFirstName(rs.getString("FIRSTNAME"));
        user.setLastName(rs.getString("LASTNAME"));
        user.setMiddleName(rs.getString("MIDDLENAME"));
        user.setStreet(rs.getString("STREET"));
        user.setCity(rs.getString("CITY"));
        user.setStateOrProvince(rs.getString("STATEORPROVINCE"));
        user.setZipOrPostalCode(rs.getString("ZIPORPOSTALCODE"));
        user.setCountryOrRegion(rs.getString("COUNTRYORREGION"));
        user.setFax(rs.getString("FAX"));
        user.setPhone(rs.getString("PHONE"));
        user.setExtension(rs.getString("EXTENSION"));
        user.setComments(rs.getString("COMMENTS"));
        user.setSuspendedDate(rs.getTimestamp("SUSPENDEDDATE"));
        user.setUserData(rs.getString("USERDATA"));
        user.setStartDate(rs.getTimestamp("STARTDATE"));
        user.setEndDate(rs.getTimestamp("ENDDATE"));
        user.setEmployeeId(rs.getString("EMPLOYEEID"));
        user.setEmployeeType(rs.getString("EMPLOYEETYPE"));
        user.setCreateUser(rs.getString("CREATEUSER"));
        user.setCreateDate(rs.getTimestamp("CREATEDATE"));
        user.setUpdateDate(rs.getTimestamp("UPDATEDATE"));
        user.setServiceDeskTicketNumber(rs.getString("SERVICEDESKTICKETNUMBER"));
        user.setDeletedDate(rs.getTimestamp("DELETEDDATE"));
        // CUSTOMPROPERTY1 to CUSTOMPROPERTY20 are copied as plain text, each into the setter with
        // the same number.
        user.setCustomProperty1(rs.getString("CUSTOMPROPERTY1"));
        user.setCustomProperty2(rs.getString("CUSTOMPROPERTY2"));
        user.setCustomProperty3(rs.getString("CUSTOMPROPERTY3"));
        user.setCustomProperty4(rs.getString("CUSTOMPROPERTY4"));
        user.setCustomProperty5(rs.getString("CUSTOMPROPERTY5"));
        user.setCustomProperty6(rs.getString("CUSTOMPROPERTY6"));
        user.setCustomProperty7(rs.getString("CUSTOMPROPERTY7"));
        user.setCustomProperty8(rs.getString("CUSTOMPROPERTY8"));
        user.setCustomProperty9(rs.getString("CUSTOMPROPERTY9"));
        user.setCustomProperty10(rs.getString("CUSTOMPROPERTY10"));
        user.setCustomProperty11(rs.getString("CUSTOMPROPERTY11"));
        user.setCustomProperty12(rs.getString("CUSTOMPROPERTY12"));
        user.setCustomProperty13(rs.getString("CUSTOMPROPERTY13"));
        user.setCustomProperty14(rs.getString("CUSTOMPROPERTY14"));
        user.setCustomProperty15(rs.getString("CUSTOMPROPERTY15"));
        user.setCustomProperty16(rs.getString("CUSTOMPROPERTY16"));
        user.setCustomProperty17(rs.getString("CUSTOMPROPERTY17"));
        user.setCustomProperty18(rs.getString("CUSTOMPROPERTY18"));
        user.setCustomProperty19(rs.getString("CUSTOMPROPERTY19"));
        user.setCustomProperty20(rs.getString("CUSTOMPROPERTY20"));
        user.setUpdateUser(rs.getString("UPDATEUSER"));
        user.setMobile(rs.getString("MOBILE"));
        user.setPager(rs.getString("PAGER"));
        user.setTitle(rs.getString("TITLE"));
        user.setPrimaryEmail(rs.getString("PRIMARYEMAIL"));
        user.setSecondaryEmail(rs.getString("SECONDARYEMAIL"));
        user.setOfficeName(rs.getString("OFFICENAME"));
        user.setDescription(rs.getString("DESCRIPTION"));
        user.setManager(rs.getString("MANAGER"));
        user.setBusinessApprover(rs.getString("BUSINESSAPPROVER"));
        user.setTechnicalApprover(rs.getString("TECHNICALAPPROVER"));
        user.setDelegate(rs.getString("DELEGATE"));
        user.setJobCodes(rs.getString("JOBCODES"));
        // The column is named USER_LOCATION while the setter is setLocation, so any query that
        // feeds this mapper must select the column under that name.
        user.setLocation(rs.getString("USER_LOCATION"));
        user.setOrganizationName(rs.getString("ORGANIZATION_NAME"));
        user.setDepartment(rs.getString("DEPARTMENT"));
        user.setGenerationQualifier(rs.getString("GENERATION_QUALIFIER"));
        user.setCommonName(rs.getString("COMMON_NAME"));
        // ACCOUNT_LOCKED keeps three states. The nullable helper is read first only to tell NULL
        // apart, and rs.getInt then reads the same column again for its value. NULL gives null, 0
        // gives Boolean.FALSE, and any other number, such as 1, gives Boolean.TRUE.
        user.setAccountLocked(DaoUtils.getNullableInteger(rs, "ACCOUNT_LOCKED") == null ? null
            : Boolean.valueOf(rs.getInt("ACCOUNT_LOCKED") != 0));
        return user;
    }
}
