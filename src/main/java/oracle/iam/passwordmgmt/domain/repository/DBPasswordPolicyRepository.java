/*
 * Stores, reads, searches and deletes password policies through the platform's TopLink/EclipseLink
 * session. Save, update and delete each run inside an OIM transaction callback that reuses the
 * session's active unit of work or acquires a new one. On failure the callback flags the
 * transaction rollback-only and rethrows a coded exception. Save and update first check the
 * maximum password length and the challenge-question lengths, then call validatePolicy, which
 * rejects a name held by another policy and turns rule errors into an
 * InconsistentPasswordRulesException. Searches turn a nested SearchCriteria tree into an
 * Expression through buildExpression, and reads convert the stored entity back to
 * PasswordPolicyInfo through Utils.
 */
package oracle.iam.passwordmgmt.domain.repository;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import oracle.iam.exception.OIMError;
import oracle.iam.passwordmgmt.exception.InconsistentPasswordRulesException;
import oracle.iam.passwordmgmt.exception.NoSuchPasswordPolicyException;
import oracle.iam.passwordmgmt.impl.PasswordMgmtLogger;
import oracle.iam.passwordmgmt.resources.LRB;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.Constants;
import oracle.iam.passwordmgmt.vo.OimPasswordPolicy;
import oracle.iam.passwordmgmt.vo.PasswordPolicyInfo;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.tx.OIMTransactionCallback;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.idm.common.ipf.api.vo.desc.InconsistentRulesDescription;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * PasswordPolicy Database Repository implementation.
 * Repository to encapsulate all the queries and commands.
 */
public class DBPasswordPolicyRepository implements PasswordPolicyRepository {

    /**
     * @return TopLink session
     */
    protected Session getToplinkSession() {
        // Subclasses can override this to supply another session, but only find goes through it;
        // the other methods call Platform.getToplinkSession directly.
        return Platform.getToplinkSession();
    }

    /* (non-Javadoc)
     * @see oracle.iam.passwordmgmt.domain.repository.PasswordPolicyRepository#find(java.lang.String)
     */
    @Override
    public OimPasswordPolicy find(String id) throws NoSuchPasswordPolicyException {
        ReadObjectQuery query = new ReadObjectQuery(OimPasswordPolicy.class);
        ExpressionBuilder builder = new ExpressionBuilder();
        query.setSelectionCriteria(builder.get("id").equal(id));
        // Results read by this query are not added to the session's identity cache.
        query.dontMaintainCache();
        Object result = getToplinkSession().executeQuery(query);
        // A missing policy raises NoSuchPasswordPolicyException with code IAM-3053002 and the
        // requested id as error data, rather than returning null.
        if (result == null) {
            String msg = LRB.DEFAULT.getString("IAM-3053002", new String[] { id });
            NoSuchPasswordPolicyException nsppe = new NoSuchPasswordPolicyException(msg);
            nsppe.setErrorCode("IAM-3053002");
            nsppe.setErrorData(new String[] { id });
            throw nsppe;
        }
        return (OimPasswordPolicy) result;
    }

    /* (non-Javadoc)
     * @see oracle.iam.passwordmgmt.domain.repository.PasswordPolicyRepository#save(oracle.iam.passwordmgmt.vo.PasswordPolicyInfo)
     */
    @Override
    public PasswordPolicyInfo save(final PasswordPolicyInfo passwordPolicyInfo) {

        // Read once, outside the callback, from the logged-in user's context; the anonymous
        // callback captures it, hence final.
        final String loggedUserKey = (String) ContextManager
                .getUserPreference(ContextManager.USERDETAILS.HASHKEY.getKey());
       
        
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
        // REQUIRED joins a transaction already in progress or starts a new one, so the insert can
        // be part of a larger caller transaction.
        txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        List<OimPasswordPolicy> returnList = txManager
                .executeTransaction(new OIMTransactionCallback<List<OimPasswordPolicy>>() {
                    @Override
                    public List<OimPasswordPolicy> process(TransactionStatus txStatus) throws Throwable {

                        OimPasswordPolicy policy = null;
                        Session session = Platform.getToplinkSession();
                        // Reuses the unit of work bound to the current transaction if one exists,
                        // so the insert joins the caller's pending changes; otherwise a new one is
                        // acquired.
                        UnitOfWork work = session.getActiveUnitOfWork();
                        List<OimPasswordPolicy> returnList= new ArrayList<OimPasswordPolicy>();
                        if (work == null) {
                            work = session.acquireUnitOfWork();
                        }

                        

                        //Validate Password Policy and Challenge Question
                        
                        if(passwordPolicyInfo!=null && passwordPolicyInfo.getMaxLength()!=null ){
                            // Only runs when a maximum length was given; a null passwordPolicyInfo
                            // skips both checks here but is still handed to Utils below.
                            validatePwdPolicyMaxLength(passwordPolicyInfo.getMaxLength());
                        }
                        if(passwordPolicyInfo!=null && passwordPolicyInfo.getChDefaultQuestions()!=null){
                            // The default questions arrive as one colon-separated string, and each
                            // question is length-checked separately.
                            validateChallengeQuestionmaxLength(passwordPolicyInfo.getChDefaultQuestions());
                        }

                        
                    
                        //Start - Proceed with creation of Policy.
                        policy = new OimPasswordPolicy();
                        // Converts the caller's value object into the IPF policy info that the
                        // entity stores.
                        policy.setPasswordPolicyInfo(Utils.getIpfPasswordPolicyInfoVO(passwordPolicyInfo));
                        // With the id null, validatePolicy treats any existing policy that has the
                        // same name as a duplicate, because its non-null key can never equal null.
                        policy.setId(null);

                        // Validate Policy
                        validatePolicy(policy);

                        policy.setCreate(new Date());
                        // Long.parseLong turns the context user key into the numeric createBy and
                        // updateBy; a null or non-numeric key throws NumberFormatException before
                        // anything is registered.
                        policy.setCreateBy(Long.parseLong(loggedUserKey));
                        policy.setUpdate(new Date());
                        policy.setUpdateBy(Long.parseLong(loggedUserKey));
                        //persist changes
                        
                        try {
                            // registerNewObject returns the working clone, which replaces the
                            // local reference so the registered copy is returned. writeChanges
                            // flushes the insert to the database without committing, leaving the
                            // commit to the surrounding transaction.
                            policy = (OimPasswordPolicy) work.registerNewObject(policy);
                            work.writeChanges();
                            returnList.add(policy);
                            return returnList;
                        }
                        catch (Exception e) {
                            // set the rollback only flag.
                            txStatus.setRollbackOnly();
                            Throwable t =e;
                            
                            // Walks down the cause chain only while each next cause is a
                            // SQLException, logging each class. Example: a wrapper whose cause is
                            // SQLException A, whose cause is SQLException B, ends with t = B, the
                            // most specific database error.
                            while ((null != t.getCause()) && (t.getCause() instanceof SQLException)) {
                               t = t.getCause();
                               PasswordMgmtLogger.LOGGER.log(Level.INFO, "Exception class: " + t.getClass().getName());
                            }

                            // Logs and wraps under IAM-3053069 the innermost SQL cause found, or
                            // the original exception when its cause is not a SQLException.
                            PasswordMgmtLogger.LOGGER.logp(Level.SEVERE, getClass().getName(), "save", t.getLocalizedMessage(), t);
                            SuperRuntimeException sre =
                                new SuperRuntimeException(LRB.DEFAULT.getString("IAM-3053069"), t);
                            // throw an exception.
                            sre.setErrorCode("IAM-3053069");
                            throw sre;
                        }

                    
                    }
                });
        // The callback returns a one-element list on success, so element 0 is the inserted policy,
        // converted back to the caller's PasswordPolicyInfo form.
        return Utils.getOimPasswordPolicyInfoVO(returnList.get(0).getPasswordPolicyInfo());
    }

    
    /**
     * Rejects a maximum password length above 128 with IAM-3059004 and the limit as error data;
     * 128 itself passes. Callers check for null before calling, because the Integer is unboxed
     * here.
     */
    private void validatePwdPolicyMaxLength(Integer maxLength){
        if(maxLength >128){
            String message=LRB.DEFAULT.getString("IAM-3059004",Integer.valueOf(128));
            SuperRuntimeException sre = new SuperRuntimeException(message);
            // throw an exception.
            sre.setErrorCode("IAM-3059004");
            sre.setErrorData(new Object[]{128});
            throw sre;   
        }
    }
    
    private void validateChallengeQuestionmaxLength(String challengeQuestions){
        
        String maxLength=null;
        // An unset system property falls back to a fixed 120-character limit. When the property is
        // set it is parsed as an int for every question, so a non-numeric value throws
        // NumberFormatException.
        maxLength =oracle.iam.identity.utils.Utils.getSystemProperty("OIM.ChallengeQuestionsAndAnswerMaxLength");
        // Example: "Pet name?:Birth city?" splits into two questions checked in turn; the first
        // one longer than the limit stops the loop with IAM-3059002.
        String challQuestion[]=challengeQuestions.split(":");
       
        for(String question:challQuestion){
           if(maxLength==null){
                if(question.length()>120){
                        String message=LRB.DEFAULT.getString("IAM-3059002",Integer.valueOf(120));
                        SuperRuntimeException sre = new SuperRuntimeException(message);
                        // throw an exception.
                        sre.setErrorCode("IAM-3059002");
                        sre.setErrorData(new Object[]{120});
                        throw sre;   
                }
           }else{
                if(question.length()>Integer.parseInt(maxLength)){
                    // Here the message and error data carry the configured limit as a string,
                    // whereas the default branch passes the integer 120.
                    String message=LRB.DEFAULT.getString("IAM-3059002",maxLength);
                    SuperRuntimeException sre = new SuperRuntimeException(message);
                    // throw an exception.
                    sre.setErrorCode("IAM-3059002");
                    sre.setErrorData(new Object[]{maxLength});
                    throw sre;   
                }
           }
            
        }
    }
    

    /* (non-Javadoc)
     * @see oracle.iam.passwordmgmt.domain.repository.PasswordPolicyRepository#update(oracle.iam.passwordmgmt.vo.PasswordPolicyInfo)
     */
    @Override
    public void update(final PasswordPolicyInfo passwordPolicyInfo) {
        
         // Captured by the callback and parsed to long only after the stored policy has been found
         // and the length checks pass.
         String loggedUserKey = (String) ContextManager
                .getUserPreference(ContextManager.USERDETAILS.HASHKEY.getKey());
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
        txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        // The callback's returned policy is discarded; update reports failure only through
        // exceptions.
        txManager.executeTransaction(new OIMTransactionCallback<OimPasswordPolicy>() {
            @Override
            public OimPasswordPolicy process(TransactionStatus txStatus) throws Throwable {
                OimPasswordPolicy policy = null;
                Session session = Platform.getToplinkSession();
                UnitOfWork work = session.getActiveUnitOfWork();
                if (work == null) {
                    work = session.acquireUnitOfWork();
                }
                ExpressionBuilder builder = new ExpressionBuilder();
                String id = passwordPolicyInfo.getId();
                // Looks the policy up by its key attribute inside the unit of work, so the result
                // is a working clone whose changes writeChanges will persist.
                Expression whereExpression = builder.get(Constants.Attributes.PWR_KEY.getField()).equal(id);
                policy = (OimPasswordPolicy) work.readObject(OimPasswordPolicy.class, whereExpression);
                // An unknown id fails before any validation with a SuperRuntimeException coded
                // IAM-3053002, the code find uses, not with a NoSuchPasswordPolicyException.
                if (policy == null) {
                    String message = LRB.DEFAULT.getString("IAM-3053002", id);
                    SuperRuntimeException sre = new SuperRuntimeException(message);
                    // throw an exception.
                    sre.setErrorCode("IAM-3053002");
                    sre.setErrorData(new Object[] { id });
                    throw sre;
                }
              

                //Validate Password Policy and Challenge Question
                
                if(passwordPolicyInfo!=null && passwordPolicyInfo.getMaxLength()!=null ){
                    // These are the same length checks as save; they throw before the stored
                    // policy is modified.
                    validatePwdPolicyMaxLength(passwordPolicyInfo.getMaxLength());
                }
                if(passwordPolicyInfo!=null && passwordPolicyInfo.getChDefaultQuestions()!=null){
                    validateChallengeQuestionmaxLength(passwordPolicyInfo.getChDefaultQuestions());
                }

                
              
                //Proceed if no exception.
                try {
                    // Replaces the clone's whole policy info with the incoming values, then stamps
                    // the update audit fields with the current time and user.
                    policy.setPasswordPolicyInfo(Utils.getIpfPasswordPolicyInfoVO(passwordPolicyInfo));
                    policy.setUpdate(new Date());
                    policy.setUpdateBy(Long.parseLong(loggedUserKey));
                    // Validate the new policy.
                    validatePolicy(policy);
                    // The clone keeps its stored id, so validatePolicy accepts the policy's own
                    // current name and rejects only a name held by a different policy.
                    // writeChanges runs only after that check passes.
                    work.writeChanges();
                } catch(InconsistentPasswordRulesException e){
                    // Rule violations are rethrown unchanged so callers keep the per-rule error
                    // list; any other failure is logged and wrapped as IAM-3053070 below.
                    txStatus.setRollbackOnly();
                    throw e;
                } catch (Exception e) {
                    txStatus.setRollbackOnly();
                    PasswordMgmtLogger.LOGGER.logp(Level.SEVERE, getClass().getName(), "update", e.getLocalizedMessage(), e);
                    SuperRuntimeException sre =
                        new SuperRuntimeException(LRB.DEFAULT.getString("IAM-3053070"), e);
                    sre.setErrorCode("IAM-3053070");    
                    throw sre;
                }
                return policy;
            }
        });
    }
    
    /*
     * @see oracle.iam.passwordmgmt.domain.repository.PasswordPolicyRepository#getDetails(java.lang.String)
     */
    @Override
    public PasswordPolicyInfo getDetails(String policyName) {
        
         // Reads all policies whose name attribute equals policyName and converts the first one;
         // returns null when none match instead of throwing.
         Session session = Platform.getToplinkSession();
        
         ExpressionBuilder pwrExp = new ExpressionBuilder();
         
         Expression finalExp = pwrExp.get(Constants.Attributes.PWR_NAME.getField()).equal(policyName);
         
         List<OimPasswordPolicy> objects = null;
         
         objects = (List<OimPasswordPolicy>)session.readAllObjects(OimPasswordPolicy.class, finalExp);

         OimPasswordPolicy policy = null;
         
         if(objects!=null && !objects.isEmpty()){
             policy = objects.get(0);
         }
         
        return policy == null?null:Utils.getOimPasswordPolicyInfoVO(policy.getPasswordPolicyInfo());
    }
    
    /*
     * @see oracle.iam.passwordmgmt.domain.repository.PasswordPolicyRepository#getDetailsByKey(java.lang.String)
     */
    @Override
    public PasswordPolicyInfo getDetailsByKey(String policyKey) {
        
         // Does the same lookup as getDetails but on the key attribute; returns null when no
         // policy has that key.
         Session session = Platform.getToplinkSession();
        
         ExpressionBuilder pwrExp = new ExpressionBuilder();
         
         Expression finalExp = pwrExp.get(Constants.Attributes.PWR_KEY.getField()).equal(policyKey);
         
         List<OimPasswordPolicy> objects = null;
         
         objects = (List<OimPasswordPolicy>)session.readAllObjects(OimPasswordPolicy.class, finalExp);

         OimPasswordPolicy policy = null;
         
         if(objects!=null && !objects.isEmpty()){
             policy = objects.get(0);
         }
         
        return policy == null?null:Utils.getOimPasswordPolicyInfoVO(policy.getPasswordPolicyInfo());
    }

    /*
     * @see oracle.iam.passwordmgmt.domain.repository.PasswordPolicyRepository#search(SearchCriteria)
     */
    @Override
    public Vector<PasswordPolicyInfo> search(SearchCriteria criteria) {

        // Stays null when criteria is null, so a null criteria yields an empty result vector
        // rather than all policies.
        Vector<OimPasswordPolicy> policies = null;

        try {
            if (null != criteria) {
                Expression expression = null;
                Session session = Platform.getToplinkSession();
                expression = buildExpression(criteria);
                policies = (Vector<OimPasswordPolicy>) session.readAllObjects(OimPasswordPolicy.class, expression);
            }
        } catch (Exception e) {
            // Any failure while building or running the query, such as an unknown attribute name
            // from getAttrFromColumn or a rejected criteria tree, becomes
            // NoSuchPasswordPolicyException IAM-3053039 carrying the original message.
            String message = LRB.DEFAULT.getString("IAM-3053039", e.getMessage());
            PasswordMgmtLogger.LOGGER.logp(Level.SEVERE, getClass().getName(), "search", message, e);
            NoSuchPasswordPolicyException nsppe = new NoSuchPasswordPolicyException(message);
            nsppe.setErrorCode("IAM-3053039");
            nsppe.setErrorData(new Serializable[] { e.getMessage() });
            throw nsppe;
        }

        // Each stored entity is converted back to PasswordPolicyInfo, keeping the order the
        // session returned.
        Vector<PasswordPolicyInfo> pInfo = new Vector<PasswordPolicyInfo>();
        if (policies != null) {
            for (OimPasswordPolicy p : policies) {
                pInfo.add(Utils.getOimPasswordPolicyInfoVO(p.getPasswordPolicyInfo()));
            }
        }

        return pInfo;
    }
    
    @Override
    public Vector<PasswordPolicyInfo> search(SearchCriteria criteria, Map<String, Object> controlParams) {

        Vector<OimPasswordPolicy> policies = null;

        try {
            if (null != criteria) {
                Expression expression = null;
                Session session = Platform.getToplinkSession();
                expression = buildExpression(criteria);
                ReadAllQuery readQuery = new ReadAllQuery(OimPasswordPolicy.class);
                readQuery.setSelectionCriteria(expression);
                // Unlike the other search, the ReadAllQuery is first adjusted with controlParams
                // through Utils before it runs.
                readQuery = Utils.updateQuerywithAdditionalParams(readQuery, controlParams);
                policies = (Vector<OimPasswordPolicy>) session.executeQuery(readQuery);
            }
        } catch (Exception e) {
            String message = LRB.DEFAULT.getString("IAM-3053039", e.getMessage());
            PasswordMgmtLogger.LOGGER.logp(Level.SEVERE, getClass().getName(), "search", message, e);
            NoSuchPasswordPolicyException nsppe = new NoSuchPasswordPolicyException(message);
            nsppe.setErrorCode("IAM-3053039");
            nsppe.setErrorData(new Serializable[] { e.getMessage() });
            throw nsppe;
        }

        Vector<PasswordPolicyInfo> pInfo = new Vector<PasswordPolicyInfo>();
        if (policies != null) {
            for (OimPasswordPolicy p : policies) {
                pInfo.add(Utils.getOimPasswordPolicyInfoVO(p.getPasswordPolicyInfo()));
            }
        }

        return pInfo;
    }
    /* (non-Javadoc)
     * @see oracle.iam.passwordmgmt.domain.repository.PasswordPolicyRepository#getPolicyKey(java.lang.String)
     */
    @Override
    public String getPolicyKey(String policyName) throws NoSuchPasswordPolicyException {
        
        String key = null;
        
        Session session = Platform.getToplinkSession();
        
        ExpressionBuilder pwrExp = new ExpressionBuilder();
        
        // Matches on the "name" attribute and returns the id of the first match, or null when none
        // exists; validatePolicy relies on that null to accept a name not yet in use.
        Expression finalExp = pwrExp.get("name").equal(policyName);
        
        List<OimPasswordPolicy> objects = null;
        
        objects = (List<OimPasswordPolicy>)session.readAllObjects(OimPasswordPolicy.class, finalExp);

        OimPasswordPolicy policy = null;
        
        if(objects!=null && objects.size()!=0){
            policy = objects.get(0);
        }
        if(policy!=null){
            key = policy.getId();
        }
        
        return key;
        
    }
    
    /* (non-Javadoc)
     * @see oracle.iam.passwordmgmt.domain.repository.PasswordPolicyRepository#getPolicyName(java.lang.String)
     */
    @Override
    public String getPolicyName(String policyKey) {
        
         Session session = Platform.getToplinkSession();
        
         ExpressionBuilder pwrExp = new ExpressionBuilder();
         
         // Reverses getPolicyKey: looks up by id and returns the name of the first match, or null.
         Expression finalExp = pwrExp.get("id").equal(policyKey);
         
         List<OimPasswordPolicy> objects = null;
         
         objects = (List<OimPasswordPolicy>)session.readAllObjects(OimPasswordPolicy.class, finalExp);

         OimPasswordPolicy policy = null;
         
         if(objects!=null && objects.size()!=0){
             policy = objects.get(0);
         }
         
        return policy == null?null:policy.getName();
    }
      
	/**
	 * Implementation for building the expression.
	 * 
	 * @param criteria
	 *            The original search criteria for building the expression.
	 * @return Expression The expression object which can be used to submit the
	 *         query to the data store.
	 */
	public Expression buildExpression(SearchCriteria criteria) {
		


		Object firstArg = criteria.getFirstArgument();
		Object secondArg = criteria.getSecondArgument();
		SearchCriteria.Operator op = criteria.getOperator();

		ExpressionBuilder builder = new ExpressionBuilder();

		Expression ex = null;
		
		// A logical operator (AND, OR, NOT) is rejected with IAM-3053032 unless both arguments are
		// nested criteria; every other combination is built below. Example: AND with a String
		// first argument throws, while EQUAL with a String first argument proceeds.
		if (!(((op == SearchCriteria.Operator.AND) || (op == SearchCriteria.Operator.OR) || (op == SearchCriteria.Operator.NOT)) && ((!(firstArg instanceof SearchCriteria)) || (!(secondArg instanceof SearchCriteria))))) {
		
			
			// Leaf case: the first argument names an attribute, mapped through getAttrFromColumn,
			// and the second is the value to compare.
			if (firstArg instanceof String) {
				String field = (String) firstArg;
				ex = builder.get(getAttrFromColumn(field));
				
				// equal and notEqual select a LIKE or NOT LIKE match below, and prefix and postfix
				// add SQL wildcards. For example, CONTAINS gives %value%, BEGINS_WITH gives value%
				// and ENDS_WITH gives %value.
				boolean equal = false;
				boolean notEqual = false;
				boolean isBoolean = false;
				String prefix = "";
				String postfix = "";
				
				// Prepare the query operation.
				if (SearchCriteria.Operator.BEGINS_WITH == op) {
					equal = true;
					postfix = "%";
				} else if (SearchCriteria.Operator.CONTAINS == op) {
					equal = true;
					prefix = "%";
					postfix = "%";
				} else if (SearchCriteria.Operator.ENDS_WITH == op) {
					equal = true;
					prefix = "%";
				} else if (SearchCriteria.Operator.EQUAL == op) {
					equal = true;
				} else if (SearchCriteria.Operator.DOES_NOT_BEGIN_WITH == op) {
					notEqual = true;
					postfix = "%";
				} else if (SearchCriteria.Operator.DOES_NOT_CONTAIN == op) {
					notEqual = true;
					prefix = "%";
					postfix = "%";
				} else if (SearchCriteria.Operator.DOES_NOT_END_WITH == op) {
					notEqual = true;
					prefix = "%";
				} else if (SearchCriteria.Operator.NOT_EQUAL == op) {
					notEqual = true;
				} else if (SearchCriteria.Operator.LESS_THAN == op) {
					// Ordering operators build the comparison directly and leave equal and
					// notEqual false, so the LIKE step below is skipped for them unless a Boolean
					// value sets notEqual.
					ex = ex.lessThan(secondArg);
				} else if (SearchCriteria.Operator.LESS_EQUAL == op) {
					ex = ex.lessThanEqual(secondArg);
				} else if (SearchCriteria.Operator.GREATER_THAN == op) {
					ex = ex.greaterThan(secondArg);
				} else if (SearchCriteria.Operator.GREATER_EQUAL == op) {
					ex = ex.greaterThanEqual(secondArg);
				} else if (SearchCriteria.Operator.NOT == op && secondArg == null) {
					ex = ex.not();
				}
				
				// some simple state cleanup
				if (secondArg.toString().indexOf("*") != -1) {
					secondArg = secondArg.toString().replace("*", "%");
				}
				
				if (secondArg.equals("*")) {
					secondArg = "%";
				}
				if (secondArg.equals("%")
						&& (prefix.equals("%") || postfix.equals("%"))) {
					secondArg = "";
				}
				if (secondArg.equals("") && prefix.equals("%")
						&& postfix.equals("%")) {
					prefix = "";
				}
				
				// A Boolean value is matched against the stored string "1": TRUE with EQUAL gives
				// LIKE '1', while FALSE sets notEqual and so gives NOT LIKE '1'.
				if (secondArg instanceof Boolean) {
					// create the value mapping.
					isBoolean = true;
					notEqual = !((Boolean) secondArg).booleanValue();
					secondArg = "1";
				}
				
				
				if (equal || notEqual) {
					
					// Example: BEGINS_WITH with "adm" gives q = "adm%", which is matched as LIKE
					// 'ADM%'.
					String q = prefix + secondArg.toString() + postfix;
					// Upper-cases both the stored value and the pattern, so the match ignores
					// case.
					ex = ex.toUpperCase().like(q.toUpperCase());
					if (notEqual) {						
						ex = ex.not();						
					}
					
				}	
			} else if (firstArg instanceof SearchCriteria) {
				// combine nested criteria
				ex = buildExpression((SearchCriteria) firstArg);
				// Branch case: the first criteria is built recursively, then joined with the
				// second through and() or or(); the guard above ensures that both sides are
				// criteria for these operators.
				if (secondArg instanceof SearchCriteria) {
					if (SearchCriteria.Operator.AND == op) {
						ex = ex.and(buildExpression((SearchCriteria) secondArg));
					} else if (SearchCriteria.Operator.OR == op) {
						ex = ex.or(buildExpression((SearchCriteria) secondArg));
					} else if (SearchCriteria.Operator.NOT == op && secondArg == null) {
						ex = ex.not();
					}
				}
			}
		}else {
			String message = LRB.DEFAULT.getString("IAM-3053032");
			SuperRuntimeException sre = new SuperRuntimeException(message); 
			sre.setErrorCode("IAM-3053032");
			// throw an exception.
			throw sre;
		
				
		}
		
		
		
		return ex;
	}

	/**
	 * Upper-cases the caller's column name and resolves it with Constants.Attributes.valueOf,
	 * which throws IllegalArgumentException for a name with no matching constant; for example,
	 * "pwr_name" resolves to PWR_NAME and its field.
	 */
	private String getAttrFromColumn(String col) {
		Constants.Attributes attr = Constants.Attributes.valueOf(col.toUpperCase());
		return attr.getField();
	}
	
	
	//-----------------------------------------------------
    // remove services.
    //-----------------------------------------------------

    /**
     * Removes the password policy record from the data store.
     * 
     * @param policyInfo
     *            The password policy entity object to be <b>deleted.</b>.
     */    
    @Override
    public void delete(final PasswordPolicyInfo policyInfo) {
        // Runs in a REQUIRED transaction, like save and update.
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
        txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        txManager.executeTransaction(new OIMTransactionCallback<List<OimPasswordPolicy>>() {
            @Override
            public List<OimPasswordPolicy> process(TransactionStatus txStatus) throws Throwable {
                
                Session session = Platform.getToplinkSession();
                List<OimPasswordPolicy> returnList= new ArrayList<OimPasswordPolicy>();
                
                try {
                  // Removes the rpw rows that still reference this policy.
                  String deleteRPWQuery = "DELETE FROM rpw WHERE pwr_key=?";
                  // The referencing rows are deleted through a JDBC prepared statement, with the
                  // policy id bound to the single parameter, before the entity itself is removed.
                  PreparedStatementUtil statement = new PreparedStatementUtil();
                  statement.setStatement(XLDatabase.getInstance(), deleteRPWQuery);
                  statement.setString(1, policyInfo.getId());
                  
                  statement.executeUpdate();
                  UnitOfWork work = session.getActiveUnitOfWork();
                  OimPasswordPolicy policyClone = null;
                  if (work == null) {
                      work = session.acquireUnitOfWork();
                  }
                  // A new entity carrying only the id and the converted info is handed to
                  // deleteObject, which removes the row with that id; the policy is not read
                  // before deletion.
                  OimPasswordPolicy policy = new OimPasswordPolicy();
                  policy.setId(policyInfo.getId());
                  policy.setPasswordPolicyInfo(Utils.getIpfPasswordPolicyInfoVO(policyInfo));
                  policyClone = (OimPasswordPolicy) work.deleteObject(policy);
                  returnList.add(policyClone);
                  return returnList;
                  
                } catch (Exception e) {
                    // set the rollback only flag.
                    txStatus.setRollbackOnly();
                    // A failure in either delete sets rollback-only and is reported as
                    // IAM-3053070, the same code update uses.
                    SuperRuntimeException sre =
                        new SuperRuntimeException(LRB.DEFAULT.getString("IAM-3053070"), e);
                    // throw an exception.
                    sre.setErrorCode("IAM-3053070");
                    throw sre;
                }
            }
        });
    }
    
    /**
     * Checks in two stages: first that no other policy holds the name, then the entity's own rule
     * validation for the resolved locale. Both stages raise the library's
     * InconsistentPasswordRulesException, which the catch converts into this package's exception
     * of the same simple name.
     */
    public void validatePolicy(OimPasswordPolicy policy) throws InconsistentPasswordRulesException {
        try {
            // A null or empty name skips the uniqueness check. The duplicate test compares the
            // found key with the entity's own id, so the outcome depends on whether the caller
            // left that id null or set it to the stored key.
            if(policy.getName()!=null && !policy.getName().isEmpty()){
            String id = getPolicyKey(policy.getName());
            if (id != null && !id.equals(policy.getId())) {
                List<InconsistentRulesDescription> errors = new ArrayList<InconsistentRulesDescription>();
                InconsistentRulesDescription desc = new InconsistentRulesDescription("IAM-3053004",new String[]{policy.getName()});
                desc.localize(ContextManager.getResolvedLocale());
                errors.add(desc);
                throw new oracle.idm.common.ipf.api.exception.InconsistentPasswordRulesException(errors);
            }
            }
            policy.validatePolicy(ContextManager.getResolvedLocale());
        } catch(oracle.idm.common.ipf.api.exception.InconsistentPasswordRulesException e){
            // Each description becomes an OIMError keyed by its resource key, with the text "key :
            // display value", and the display values are joined with newlines. For example, two
            // violations give two errors and a two-line message, each line ending in a newline.
            List<OIMError> errors = new ArrayList<OIMError>();
            List<InconsistentRulesDescription> descriptions = e.getDesc();
            StringBuilder message = new StringBuilder();
            for(InconsistentRulesDescription desc : descriptions){
                OIMError error = new OIMError();
                error.copyErrorInfo(desc.getMessage().getResourceBundleKey(), null, desc.getMessage().getResourceBundleKey()+" : "+desc.getDisplayValue());
                errors.add(error);
                message.append(desc.getDisplayValue()).append("\n");
            }
            InconsistentPasswordRulesException ex = new InconsistentPasswordRulesException(message.toString());
            ex.setErrors(errors);
            throw ex;
        }
    }
}
