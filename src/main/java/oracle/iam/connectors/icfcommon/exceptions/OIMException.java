package oracle.iam.connectors.icfcommon.exceptions;

/**
 * Indicates the problem is lower level OIM-related, such as connecting to OIM server, authentication, alike
 */
public class OIMException extends IntegrationException
{

    /**
     * Fixed serial version; keep it unchanged while the serialized form stays compatible.
     */
    private static final long serialVersionUID = 1L;


    public OIMException()
    {
    }


    public OIMException(Throwable originalException)
    {
        super(originalException);
    }


    public OIMException(String message,
                        Throwable originalException)
    {
        super(message, originalException);
    }


    public OIMException(String message)
    {
        super(message);
    }

}
