package oracle.iam.certification.dao.jpa;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.iam.certification.vo.IDCUser;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a row of DaoQueriesJDBC.GET_IDCUSERS_FOR_LASTCERTDECISION (the user's snapshot id, its
 * user's id and the decision on the user) to an IDCUser.
 */
class IDCUserLastCertDecisionMapper implements RowMapper<IDCUser> {

    /**
     * Only these three columns are filled; every other property of the IDCUser stays unset, so the
     * result is not a full user snapshot.
     */
    @Override
    public IDCUser mapRow(ResultSet rs, int rowNum) throws SQLException {
        IDCUser user = new IDCUser();
        user.setId(DaoUtils.getNullableLong(rs, "ID"));
        user.setIamUserId(DaoUtils.getNullableLong(rs, "IAM_USER_ID"));
        user.setWorksForMe(DaoUtils.getNullableInteger(rs, "WORKS_FOR_ME"));
        return user;
    }
}
