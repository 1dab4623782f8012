/*
 * Checked exception with two constructors, message only and message plus cause, both passed
 * straight to Exception.
 */
package oracle.iam.application.exception;

public class NoApplicationException extends Exception {
    private static final long serialVersionUID = -6049131028133446019L;
	  public NoApplicationException(String message)
	    {
	      super(message);
	    }
	  public NoApplicationException(String message,Throwable t) {
	       super(message, t);
	   }
	  
}
