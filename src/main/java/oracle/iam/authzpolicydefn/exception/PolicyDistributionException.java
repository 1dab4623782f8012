package oracle.iam.authzpolicydefn.exception;

/**
 * Checked exception for policy distribution, with message, cause, and message-and-cause forms.
 */
public class PolicyDistributionException extends Exception{
        /**
         * Creates a new instance of <code>PolicyDistributionException</code> without detail message.
         */
        public PolicyDistributionException() {
                super();
        }

        /**
         * Constructs an instance of <code>PolicyDistributionException</code> with the specified detail message.
         * @param msg the detail message.
         */
        public PolicyDistributionException(String msg) {
                super(msg);
        }
        /**
         * Creates a new instance of <code>PolicyDistributionException</code> with the specified detail message,
         * and root cause.
         * @param message the detail message.
         * @param cause the root cause
         */
        public PolicyDistributionException(String message, Throwable cause){
                super(message,cause);
        }

        /**
         * Creates a new instance of <code>PolicyDistributionException</code> with the specified root cause.
         * @param cause the root cause
         */
        public PolicyDistributionException(Throwable cause){
                super(cause);
        }
}
