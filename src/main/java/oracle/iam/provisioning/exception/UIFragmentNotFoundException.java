/*
 * Exception type that keeps a public isMessage copy of a plain message and supports cloning,
 * alongside the usual message and cause constructors.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

public final class UIFragmentNotFoundException extends OIMServiceException implements Cloneable {
	
   /**
    * Set only by the single-String constructor; the other constructors leave it null.
    */
   public String isMessage;

   public UIFragmentNotFoundException() {
	   
   }

   public UIFragmentNotFoundException(String isMessage) {
     super(isMessage);
     this.isMessage = isMessage;
   }

   public UIFragmentNotFoundException(String exceptionCode, String errorMessage, Serializable[] errorData) {
	   
     super(exceptionCode, errorMessage, errorData);
   }

   @Override
   public Object clone()
   {
     try {
       // isMessage in the copy is replaced by a new String with the same text; a
       // CloneNotSupportedException is rethrown as an Error carrying its message.
       UIFragmentNotFoundException _dest = (UIFragmentNotFoundException)super.clone();
       if (this.isMessage != null){
         _dest.isMessage = new String(this.isMessage);
       }
       return _dest;
     }
     catch (CloneNotSupportedException _ex) {
       throw new Error(_ex.getMessage());
     }
   }
   
   public UIFragmentNotFoundException(String message, Throwable cause) {
	   super(message, cause);
   }

   public UIFragmentNotFoundException(Throwable cause) {
     super(cause);
   }
}
