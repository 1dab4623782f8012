package oracle.iam.notification.provider.pool;

/**
 * Supplies the pool with fresh instances on demand.
 */
public interface ObjectFactory<T> 
{
    /**
     * Creates an object in the pool.
     *
     * @return A new instance for the pool
     */
    public T createNew();
}
