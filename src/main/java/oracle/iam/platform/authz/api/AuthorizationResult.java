package oracle.iam.platform.authz.api;

import java.io.Serializable;
import java.util.List;

import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.authz.vo.InternalObligation;
import oracle.iam.platform.authz.vo.Obligation;

/**
 *  Represents the result of an authorization call to Authorization Service
 *  <br>
 *  The result indicates the authorization decision ie if authorization is allowed
 *  or not. It also contains the obligations which can be used by the calling 
 *  application to logic for multiple obligations arising from multiple policies.
 *  
 *  It also contains Access Denied Exception, when some error condition occurs while
 *  computing the decision.
 *
 */
public interface AuthorizationResult extends Serializable{
    
    /**
     * To check the allowed result of authorization decision
     * @return true if access allowed, false otherwise 
     */
    public boolean isAllowed();
    
    /**
     * Sets the authorization decision
     * @param allowed true if access allowed, false otherwise
     */
    public void setAllowed(boolean allowed);
    /**
     * List of List of obligations. 
     * <br>Outer most list is to hold multiple list of obligations arising from 
     * multiple policies
     * <br>Inner list is to hold obligations arising from a single policy
     * 
     * @return list of list of obligations are returned
     */    
    public List<List<Obligation>> getObligations();
    
    /**
     * AccessDeniedException. If any error occurs during evaluation of decision
     * like invalid policy etc, then details about exception can be known using
     * this object
     * @return AccessDeniedException This may be null
     * 
     */
    public AccessDeniedException getAccessDeniedException() ;

    
    /**
     * Sets AccessDeniedException
     * @param e
     */
    public void setAccessDeniedException(AccessDeniedException e);
    
    /**
     * Incase of we get a deny and obligation block. In that case set the 
     * evaluationDetails. If evaluationDetails present, get the InteralObligations 
     * and conver them to oblgiations and add using addObligations
     * @param ios
     */
    public void addInternalObligations(List<InternalObligation> ios);
    
}
