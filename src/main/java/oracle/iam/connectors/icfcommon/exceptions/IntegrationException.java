package oracle.iam.connectors.icfcommon.exceptions;

/**
 * Unchecked failure of the connector integration: a missing configuration value, a connector that
 * cannot be found or a value that cannot be converted.
 */
public class IntegrationException extends RuntimeException
{

    /**
     * Unchecked, so it passes through methods that declare no exceptions.
     */
    private static final long serialVersionUID = 1L;


    public IntegrationException()
    {
    }


    /**
     * The message becomes the cause's toString(), or null when the cause is null.
     */
    public IntegrationException(Throwable originalException)
    {
        super(originalException);
    }


    public IntegrationException(String message,
                                Throwable originalException)
    {
        super(message, originalException);
    }


    public IntegrationException(String message)
    {
        super(message);
    }

}
