/*
 * Reads, inserts and updates last certification decisions, each a row keyed by user, role,
 * account, policy and attribute value IDs that holds a certification id, a sign-off date and a
 * decision. The list-based read methods split their input into chunks of the inherited batchSize,
 * run one DaoUtils-built query per chunk, and return copies made by cloneLastCertDecisions.
 * Inserts run the named query insertDecisions once per decision. Updates are sent in JdbcTemplate
 * batches matched on the five ID columns.
 */
package oracle.iam.certification.dao.jpa;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.dao.LastCertDecisionDao;
import oracle.iam.certification.vo.LastCertDecision;
import oracle.iam.oimcommon.utils.ListBatcher;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

public class LastCertDecisionDaoImpl 
    extends BaseJpaDao implements LastCertDecisionDao {
       
    public LastCertDecisionDaoImpl()
    {
        super();
    }
    
    /**
     * Items are grouped by position. With batchSize 3, seven inputs give chunks of 3, 3 and 1, and
     * six inputs give exactly two chunks, because a new chunk is opened only when another item
     * arrives. An empty list runs no query and returns an empty list. batchSize must be positive,
     * or the modulo throws ArithmeticException.
     */
    @Override
    public  List<LastCertDecision> readDecisions(List<LastCertDecision> fromThisList) {
        List<LastCertDecision> decisions = new LinkedList<LastCertDecision>();
        int count = 0;
        int batchNum = 0;
        List<List<LastCertDecision>> batches = new LinkedList<List<LastCertDecision>>();
        for(LastCertDecision id:fromThisList) {
            if(batchNum >= batches.size()) {
                batches.add(new LinkedList<LastCertDecision>());
            }

            List<LastCertDecision> batch = batches.get(batchNum);
            batch.add(id);
            count++;
            if((count%this.batchSize) == 0) {
                ++batchNum;
            }
         }
         //do a per batch query
        EntityManager em = this.getEntityManager();
        for(List<LastCertDecision> batch:batches) {
            Query q = DaoUtils.readDecisions(em, batch);
            decisions.addAll(q.getResultList());
        }
        // The results of all chunks are joined in chunk order and returned as clones rather than
        // the objects the queries produced.
        return cloneLastCertDecisions(decisions);
    }

    @Override
    public List<LastCertDecision> findDecisions(Date fromTime, Date toTime) {
        EntityManager em = this.getEntityManager();
        // The time window is read with one DaoUtils query, with no chunking.
        Query q = DaoUtils.findDecisions(em, fromTime, toTime);
        return cloneLastCertDecisions(q.getResultList());
    }

    @Override
    public void updateDecisionsJDBC(List<LastCertDecision> toUpdate) {
        if(toUpdate == null || toUpdate.isEmpty()) {
            return;
        }
        // Matching on all five ID columns means each decision changes only the row with its exact
        // user, role, account, policy and attribute value combination; a decision with no such row
        // is not created here.
        JdbcTemplate jTemplate = this.getJdbcTemplate();  
        //WHERE of the update will have all the unique fields
        final String qStr = "UPDATE CERT_LAST_DECISION SET " +
                            "CERT_ID = ?," +
                            "SIGN_OFF_DATE = ?," +
                            "LAST_DECISION = ? " +
                            "WHERE IAM_USER_ID = ? AND " +
                            "IAM_ROLE_ID = ? AND " +
                            "IAM_ACCOUNT_ID = ? AND " +
                            "IAM_POLICY_ID = ? AND " +
                            "IAM_ATTR_VAL_ID = ?";

        // Each slice returned by getValues is sent as one JDBC batch before next() moves the
        // batcher on.
        ListBatcher batcher = new ListBatcher(toUpdate, this.batchSize);
        while (batcher.hasValues()) {
            final List<LastCertDecision> decisionBatch = batcher.getValues();
            jTemplate.batchUpdate(qStr,
                          new BatchPreparedStatementSetter() {
                              public void setValues(PreparedStatement ps, int i) throws SQLException  {
                                  LastCertDecision d =  decisionBatch.get(i);
                    
                                  // Positions 1 to 3 fill the SET columns and positions 4 to 8
                                  // fill the WHERE keys. IDs and the decision are bound as
                                  // NUMERIC, and the sign-off date is converted by the inherited
                                  // getSQLTimestamp.
                                  ps.setObject(1, d.getCertificationId(), Types.NUMERIC);
                                  ps.setTimestamp(2, getSQLTimestamp(d.getSignOffDate()));
                                  ps.setObject(3, d.getLastDecision(), Types.NUMERIC);
                    
                                  ps.setObject(4, d.getIamUserId(), Types.NUMERIC);
                                  ps.setObject(5, d.getIamRoleId(), Types.NUMERIC);
                                  ps.setObject(6, d.getIamAccountId(), Types.NUMERIC);
                                  ps.setObject(7, d.getIamPolicyId(), Types.NUMERIC);
                                  ps.setObject(8, d.getIamAttributeValueId(), Types.NUMERIC);
                              }

                              // The batch length equals the slice length, so JdbcTemplate calls
                              // setValues with i from 0 to size minus one.
                              public int getBatchSize() {
                                  return decisionBatch.size();
                              }
                          });
            batcher.next();
        }      
    }
    
    /**
     * Runs insertDecisions as a separate update for each decision, creating a fresh query each
     * time. The bound order is the five IDs, then the certification id, the sign-off date as
     * TIMESTAMP, and the decision. Null or empty input does nothing.
     */
    @Override
    public void insertDecisions(List<LastCertDecision> toInsert) {
        Query query = null;
        if(toInsert == null || toInsert.size() <= 0)
            return;
        for(LastCertDecision desc: toInsert) {
            query = this.getEntityManager().createNamedQuery("insertDecisions");
            query.setParameter(1, desc.getIamUserId());
            query.setParameter(2, desc.getIamRoleId());
            query.setParameter(3, desc.getIamAccountId());
            query.setParameter(4, desc.getIamPolicyId());
            query.setParameter(5, desc.getIamAttributeValueId());
            query.setParameter(6, desc.getCertificationId());
            query.setParameter(7, desc.getSignOffDate(), TemporalType.TIMESTAMP);
            query.setParameter(8, desc.getLastDecision());
            query.executeUpdate();
        }
    }
    
    /**
     * User IDs are chunked exactly as readDecisions chunks its input, with one
     * findDecisionsByUserIds query per chunk.
     */
    @Override
    public List<LastCertDecision> findLastCertificationDecisionsForUsers(List<Long> userIds) {
        List<LastCertDecision> decisions = new LinkedList<LastCertDecision>();
        int count = 0;
        int batchNum = 0;
        List<List<Long>> batches = new LinkedList<List<Long>>();
        for(Long id:userIds) {
            if(batchNum >= batches.size()) {
                batches.add(new LinkedList<Long>());
            }

            List<Long> batch = batches.get(batchNum);
            batch.add(id);
            count++;
            if((count%this.batchSize) == 0) {
                ++batchNum;
            }
         }
         //do a per batch query
        EntityManager em = this.getEntityManager();
        for(List<Long> batch:batches) {
            Query q = DaoUtils.findDecisionsByUserIds(em, batch);
            decisions.addAll(q.getResultList());
        }
        return cloneLastCertDecisions(decisions);
    }
    
    /**
     * Same chunking as the user variant, with one findDecisionsByRoleIds query per chunk of role
     * IDs.
     */
    @Override
    public List<LastCertDecision> findLastCertificationDecisionsForRoles(List<Long> roleIds) {
        List<LastCertDecision> decisions = new LinkedList<LastCertDecision>();
        int count = 0;
        int batchNum = 0;
        List<List<Long>> batches = new LinkedList<List<Long>>();
        for(Long id:roleIds) {
            if(batchNum >= batches.size()) {
                batches.add(new LinkedList<Long>());
            }

            List<Long> batch = batches.get(batchNum);
            batch.add(id);
            count++;
            if((count%this.batchSize) == 0) {
                ++batchNum;
            }
         }
         //do a per batch query
        EntityManager em = this.getEntityManager();
        for(List<Long> batch:batches) {
            Query q = DaoUtils.findDecisionsByRoleIds(em, batch);
            decisions.addAll(q.getResultList());
        }
        return cloneLastCertDecisions(decisions);
    }
    
    /**
     * Returns a new ArrayList holding each source element's clone() in the same order; a null
     * source gives an empty list.
     */
    public List<LastCertDecision> cloneLastCertDecisions(List<LastCertDecision> sourceDecisions) {
        List<LastCertDecision> clonedDecisions = new ArrayList<LastCertDecision>();
        if(sourceDecisions!=null) {
            for(LastCertDecision sourceDecision : sourceDecisions) {
                LastCertDecision clonedDecision = sourceDecision.clone();
                clonedDecisions.add(clonedDecision);
            }
        }
        return clonedDecisions;
    }

}
