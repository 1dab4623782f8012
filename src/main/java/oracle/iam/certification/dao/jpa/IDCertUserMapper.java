/*
 * Maps one result-set row into an IDCUser, copying the certification, reviewer, entity and
 * reporting columns and turning the PHASE_DECISION_CONFLICT flag into the PhaseDecisionConflict
 * enum.
 */
package oracle.iam.certification.dao.jpa;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCUser;

import org.springframework.jdbc.core.RowMapper;

class IDCertUserMapper implements RowMapper {

	public Object mapRow(ResultSet rs, int i) throws SQLException {
		IDCUser user = new IDCUser();
		user.setId(DaoUtils.getNullableLong(rs,"ID"));
		user.setCertificationId(DaoUtils.getNullableLong(rs,"CERT_ID"));
		user.setWorksForMe(DaoUtils.getNullableInteger(rs,"WORKS_FOR_ME"));
		user.setLastAction(DaoUtils.getNullableInteger(rs,"LAST_ACTION"));
		user.setLastReviewerId(DaoUtils.getNullableLong(rs,"LAST_REVIEWER_ID"));
		// The task UID is read as a plain string, so an SQL NULL comes through as null.
		user.setLastReviewerTaskUid(rs.getString("LAST_REVIEWER_TASK_UID"));
        user.setEntityId(DaoUtils.getNullableLong(rs,"ENTITY_ID"));
        user.setReportsToUserId(DaoUtils.getNullableLong(rs,"REPORTS_TO"));
        // Only the value 1 marks a conflict. A null column or any other number, such as 0 or 2,
        // yields NO_CONFLICT, so the field is always set on the returned user.
        Integer pdcConflict = DaoUtils.getNullableInteger(rs,"PHASE_DECISION_CONFLICT");
        if(pdcConflict != null){
        	if(pdcConflict==1){
        		user.setPhaseDecisionConflict(CertificationConstants.PhaseDecisionConflict.DECISION_CONFLICT);
        	}else{
        		user.setPhaseDecisionConflict(CertificationConstants.PhaseDecisionConflict.NO_CONFLICT);
        	}
        }else{
        	user.setPhaseDecisionConflict(CertificationConstants.PhaseDecisionConflict.NO_CONFLICT);
        }
		return user;
	}

}
