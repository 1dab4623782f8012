/*
 * Reads and writes user-defined attribute values kept in CERTS_USR_UDF, one row per user key,
 * attribute name and value. Inserts go through either a named JPA query or JdbcTemplate, and
 * insertUserUDFList feeds each non-null entry of every user's UDF map into the named-query path.
 * getIDCUsersByBatchWithUDF builds a native user query for one certification from several layers:
 * filters resolved through DaoUtils, an EXISTS clause per UDF pair, optional sorting and optional
 * paging. getUDFMap reads one user's rows back as a map keyed by attribute name plus "__c". UDF
 * names and values are written into the SQL text with single quotes doubled by escapeLiteral.
 */
package oracle.iam.certification.dao.jpa;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.UDFUserDao;
import oracle.iam.certification.dao.domain.IDCUDFWrapper;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.PaginationContext;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public  class JpaUDFUserDaoImpl 
    extends BaseJpaDao implements UDFUserDao{
  
  
  public JpaUDFUserDaoImpl() {
    super();
  }

  /**
   * Binds attribute name, user key and value to positions 1, 2 and 3 of the named query
   * insertIDCUserUDF and runs it as an update, so each call writes one row; insertUserUDFList
   * calls it once per UDF entry.
   */
  @Override    
    @Deprecated
    public void insertUserUDF(IDCUDFWrapper udfWrapper) 
            throws DataAccessException{

            EntityManager  em = this.getEntityManager();
            Query q = em.createNamedQuery("insertIDCUserUDF");

            q.setParameter(1, udfWrapper.getMdsAttr());
            q.setParameter(2, udfWrapper.getIdccUsrKey());
            q.setParameter(3, udfWrapper.getUdfValue());


            q.executeUpdate();
    }

    /**
     * A null wrapper writes nothing. Otherwise one row is inserted through JdbcTemplate with the
     * same three values as insertUserUDF, and UDF_TYPE is always bound to null.
     */
    @Override    
    public void insertUserUDFJDBC(IDCUDFWrapper udfWrapper) 
            throws DataAccessException {
        
        if(udfWrapper != null){
            
            String queryString = "INSERT INTO CERTS_USR_UDF\n"
                         + "            (\n"
                         + "                MDS_ATTR,\n"
                         + "                IDC_USR_KEY, \n"
                         + "                UDF_VALUE, \n"
                         + "                UDF_TYPE\n"
                         + "            ) \n"
                         + "            VALUES\n"
                         + "            (\n"
                         + "               ?,?,?,?\n"
                         + "            )";
            JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
            
            jdbcTemplate.update(queryString, udfWrapper.getMdsAttr(), 
                                             udfWrapper.getIdccUsrKey(),
                                             udfWrapper.getUdfValue(),
                                             null);
        }
      }

       
  
   /**
    * Returns the users of one certification with their certification details, filtered by params,
    * by UDF pairs and optionally by reassignment state. The SQL is built in this order: base
    * joins, the reassignment clause, filters resolved by DaoUtils, UDF EXISTS clauses, then
    * sorting. params must hold certificationId and is written to when a sort is requested; udfMap
    * must not be null because its entries are iterated.
    */
   @Override  
    public List<IDCUser>  getIDCUsersByBatchWithUDF(Map<String, Object> params,
                                                    PaginationContext context,
                                                    Map<String, Object> udfMap,
                                                    boolean excludeReassignedLineItems)
         throws DataAccessException {
        StringBuilder query = new StringBuilder();
        List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
        Map<String, Object> preDefinedMap = new HashMap<String, Object>();
        Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
        Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
        Map<String, QueryParam> sortResolveMap =  new HashMap<String, QueryParam>();
          //add all dynamic
        paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
        paramResolveMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
        //add all predefined
        QueryParam qp = new QueryParam("certificationId","empty"); 
        // The only placeholder in the base SQL is certd_user.cert_id = ?, so the certification id
        // is recorded first, at position 1, before the list is handed to getParamStr.
        ResolvedQueryParam p = new ResolvedQueryParam(qp, params.get("certificationId"), 1);
        
        resolvedQueryMap.add(p);
        String queryString = "select\n" +
                             "        distinct certs_user.*, certd_user.cert_id,\n" +
                             "        certd_user.certified_by, certd_user.certification_date,\n" +
                             "        certd_user.comments as cert_comments,\n" +
                             "        certd_user.works_for_me, certd_user.reports_to\n" +
                             "        from\n" +
                             "        certs_user\n" +
                             "        join certd_user on certs_user.id = certd_user.user_id and\n" +
                             "        certd_user.cert_id= ? \n" +
                             "        left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n" +
                             "        left join certs_account on certs_account.id = certd_user_acct.account_id\n" +
                             "        left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n" +
                             "        left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n" +
                             "        left join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key" +
                             "        left join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certs_user.id and " +
                             "        certd_acct_ent_asgn.cert_id = certd_user.cert_id and " +
                             "        certd_user_acct.account_id = certd_acct_ent_asgn.account_id " +
                             "        left join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id " +
                             "        where 1=1\n";

        // Added to the base text before it reaches getParamStr, so line items whose works_for_me
        // equals the reassigned constant are left out; the constant is concatenated into the SQL,
        // not bound.
        if(excludeReassignedLineItems){
            queryString += " and certd_user.works_for_me <> "+CertificationConstants.LINE_ITEM_REASSIGNED;
        }
        
        // getParamStr receives the base SQL, the filter definitions from both attribute maps and
        // the caller's params, and works on the shared query builder and resolvedQueryMap; its int
        // result is passed unchanged to getNativeQuery.
        int anyAttrs = DaoUtils.getParamStr(queryString, preDefinedMap, 
                                            preDefinedResolveMap, params, 
                                            paramResolveMap, sortResolveMap, 
                                            resolvedQueryMap, query);
        
        // Each UDF pair adds one AND clause. Each pair is checked against any of the user's
        // CERTS_USR_UDF rows, so several pairs may match different rows of the same user.
        // Every value must be a String: a non-String value fails the cast.
        for(Map.Entry<String,Object> e:udfMap.entrySet()){
            String k = e.getKey();
            String val = (String) e.getValue();
            // Only a single trailing '*' becomes the LIKE wildcard: "Fin*" is matched as "Fin%",
            // while "F*n" keeps its '*' as a literal character. Any '%' or '_' already in the
            // value still acts as a LIKE wildcard.
            if(val.endsWith("*")){
                val = val.substring(0,val.length()-1); 
                val = val +'%';
            }
            
            //final append string
            query.append(" AND EXISTS (SELECT 1 FROM CERTS_USR_UDF UDF_F WHERE ")
            .append("UDF_F.IDC_USR_KEY = certs_user.id AND ")
            .append("UDF_F.MDS_ATTR=")//MDS_ATTR
            .append("'").append(escapeLiteral(k))              //attr name
            .append("' AND ")                  //' and
            .append("UDF_F.UDF_VALUE LIKE ")
            .append("'").append(escapeLiteral(val)).append("')");

        }
        // Sorting applies only when a context with a sort attribute is given. The attribute and
        // order are then put into the caller's params map and sortResolveMap is filled; with no
        // sort attribute, appendSort gets an empty map.
        if(context != null && context.getSortAttribute() != null){
           params.put("sortAttribute", context.getSortAttribute());
           params.put("sortOrder", context.getSortOrder());
           sortResolveMap.putAll(DaoQueries.ID_CERT_USER_SORT_FILTER_MAP);
        }
        query = DaoUtils.appendSort(query.toString(), params, sortResolveMap);
        EntityManager em = getEntityManager(); 
        Query q = 
            DaoUtils.getNativeQuery(em, query.toString(), resolvedQueryMap, params,
                                    anyAttrs, "idcUser-with-certification-status",
                                    null);
        
        // set the starting row and number of rows if context is set
        if(context != null) {
            // rowsToSkip and rowsToFetch become the row offset and the page size; without a
            // context every matching row is returned.
            q.setFirstResult(context.getRowsToSkip());
            q.setMaxResults(context.getRowsToFetch());
        }

        List l = this.getIDCUserList( q.getResultList());
        return l;
    }

    /**
     * Returns the UDF rows of user id, optionally narrowed by udfMap; with a null or empty udfMap
     * every row of that user is returned.
     */
    @Override
    public Map<String, Object> getUDFMap(Long id, Map<String, Object> udfMap) {
        Map<String, Object> retMap = new HashMap<String, Object>();
        EntityManager em = getEntityManager();
        StringBuilder q = 
            new StringBuilder("SELECT * FROM CERTS_USR_UDF WHERE CERTS_USR_UDF.IDC_USR_KEY = ? ");
        if(udfMap != null && !udfMap.isEmpty()){
            for(Map.Entry<String,Object> e:udfMap.entrySet()){
                String k = e.getKey();
                String val = (String) e.getValue();
                if(val.endsWith("*")){
                    val = val.substring(0,val.length()-1); 
                    val = val +'%';
                }
                // All pairs are ANDed against the same row, so two pairs with different attribute
                // names never match together and give an empty map. Values match
                // case-insensitively, because UPPER is applied to both sides.
                q.append(" AND ")
                .append("CERTS_USR_UDF.MDS_ATTR=")//MDS_ATTR
                .append("'").append(escapeLiteral(k))              //attr name
                .append("' AND ")                  //' and
                .append("UPPER(CERTS_USR_UDF.UDF_VALUE) LIKE ")
                .append("UPPER('").append(escapeLiteral(val)).append("')");
            }          
        }
        Query nativeQuery = em.createNativeQuery(q.toString(), "IDCUDFWrapper");
        nativeQuery.setParameter(1, id);
        DaoUtils.setQueryHints( nativeQuery);
        List<IDCUDFWrapper> l = nativeQuery.getResultList();
        String k, v;
        for(IDCUDFWrapper w:l){ 
            // Keys get the suffix __c, so attribute DEPT comes back as DEPT__c; if a user has
            // several rows for one attribute, the last row read wins.
            k = w.getMdsAttr() + "__c";
            v = w.getUdfValue();
            retMap.put(k, v);
        }
        
        return retMap;
    }

    @Override
    public void insertUserUDFList(List<IDCUser> list) {
        for(IDCUser u:list){
            Map<String,Object> udfMap = u.getUDFData();
            if(udfMap == null || udfMap.isEmpty()) {
                continue;
            }
            IDCUDFWrapper w;
            for(Map.Entry<String,Object>  e:udfMap.entrySet()){
                w = new IDCUDFWrapper();
                Object v = e.getValue();
                // Null values are skipped, so no row is written for them; users with a null or
                // empty UDF map were already skipped above.
                if(v == null){
                    continue;
                }
                w.setIdccUsrKey(u.getId());
                w.setMdsAttr(e.getKey());

                // Strings are stored as they are; any other type, Date included, is stored as its
                // toString() text.
                if(v instanceof String){
                    w.setUdfValue((String)v);
                }else if(v instanceof Date){
                    Date d = (Date)v;
                    w.setUdfValue(d.toString());
                }else{ 
                    w.setUdfValue(v.toString());
                }
                this.insertUserUDF(w);
            }
        }
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeLiteral(String s) {
        return s == null ? null : s.replace("'", "''");
    }
}
