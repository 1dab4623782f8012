/*
 * Runs OIMTransactionCallback work through Spring's TransactionTemplate on the supplied
 * PlatformTransactionManager. Both deprecated methods unwrap the OIMTransactionResult, throw any
 * stored exception and otherwise return the payload. oimExecute skips that unwrapping, returning
 * the raw result after flagging the callback to roll back on exception.
 */
package oracle.iam.platform.tx;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class OIMTransactionManager extends TransactionTemplate
{
  public OIMTransactionManager(PlatformTransactionManager txManager)
  {
    super(txManager);
  }
  /**
   * @deprecated
   */
  @Deprecated
  public <T> T execute(OIMTransactionCallback<T> callBack)
  {
     OIMTransactionResult result = super.execute(callBack);
     if (result.getException() != null ) {
    	 	// A stored RuntimeException is rethrown unchanged, so callers see its original type.
    	 	if (result.getException() instanceof RuntimeException) {
    	 		throw (RuntimeException)result.getException();
    	 	} 
    	 	// Checked exceptions cannot pass through this signature, so they are wrapped instead.
    	 	throw(new OIMTransactionException(result.getException()));
     }
     return result.getResult();
  }
  /**
   * @deprecated
   */
  @Deprecated
  public <T> T executeTransaction(OIMTransactionCallback<T> callBack)
  {
     OIMTransactionResult result = super.execute(callBack);
     if (result.getException() != null ) {
   	 	if (result.getException() instanceof RuntimeException) {
   	 		throw (RuntimeException)result.getException();
   	 	} 
   	 	throw(new OIMTransactionException(result.getException()));
    }
    return result.getResult();
  }
  public OIMTransactionResult oimExecute(OIMTransactionCallback callBack)
  {
	  // Set before super.execute so the flag is already in place while the callback runs.
	  callBack.setRollBackonException(true);
     return (OIMTransactionResult) super.execute(callBack);
  }
}
