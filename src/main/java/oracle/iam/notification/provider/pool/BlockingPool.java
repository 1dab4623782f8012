package oracle.iam.notification.provider.pool;

import java.util.concurrent.TimeUnit;

/**
 * Pool whose get waits for an object instead of following the implementation-defined behaviour of
 * Pool.
 */
public interface BlockingPool<T> extends Pool<T> 
{
    /**
     * Gets an object from the pool. Blocks until an object is available
     *
     * @return An object from the pool
     */
    public T get();

    /**
     * Gets an object from the pool. Blocks for at most the timeout duration
     * If the duration exceeds, a null is returned. 
     *
     * @param timeout The timeout duration
     * @param unit The unit associated with timeout duration
     * @return An object from the pool or null
     */
    public T get(long timeout,
                 TimeUnit unit)
        throws InterruptedException;
}
