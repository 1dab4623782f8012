/*
 * Hands out the next values of named Oracle database sequences through Spring's
 * OracleSequenceMaxValueIncrementer, keeping one incrementer per sequence name in a static map.
 */
package oracle.iam.certification.dao.jpa;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.certification.dao.SequenceDao;

import org.springframework.jdbc.support.incrementer.OracleSequenceMaxValueIncrementer;

public class JpaSequenceDaoImpl extends BaseJpaDao implements SequenceDao {

    /**
     * Shared across all instances and created lazily under the class lock; one incrementer is
     * cached per sequence name.
     */
    private static Map seqMap;
    
    public JpaSequenceDaoImpl() {
        super();
    }
    
    @Override
    public Long getNextSequenceId(String seqName) {
        OracleSequenceMaxValueIncrementer oraSeq;
        // The map is created and looked up under the class lock, so two threads asking for a new
        // name cannot both create an incrementer. The nextLongValue call runs outside the lock.
        synchronized (JpaSequenceDaoImpl.class) {
        if (null == seqMap)
            seqMap = new HashMap();
          oraSeq = 
            (OracleSequenceMaxValueIncrementer)seqMap.get(seqName);
          if (null == oraSeq) {
            oraSeq = 
                new OracleSequenceMaxValueIncrementer(getDataSource(), seqName);
              seqMap.put(seqName, oraSeq);
            }
        }
          return oraSeq.nextLongValue();
      }
    
}
