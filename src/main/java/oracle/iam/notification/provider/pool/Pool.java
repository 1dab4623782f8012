package oracle.iam.notification.provider.pool;

/**
 * Generic object pool: callers take an object with get and must hand it back with release so it
 * becomes available again.
 */
public interface Pool<T> 
{
    /**
     * Gets an object from the pool. The behavior in case an object is not available
     * is implementation-defined.
     *
     * @return An object from the pool
     */
    T get();

    /** 
     * Returns the object to the pool, marking that it is available to be used
     *
     * @param obj The object that needs to be returned to the pool
     */
    void release(T obj);
    
    /**
     * Shuts down the pool by releasing all resources associated with it 
     *
     */
    void shutdown();
    
    /**
     * Nested validator with the same two methods as the top-level Validator interface; the two are
     * separate types and are not interchangeable.
     */
    interface Validator<T> 
    {
        /**
         * Checks if the object is valid
         *
         * @param obj The object that needs to be checked
         * @return true if the object is valid, false otherwise
         */
        boolean isValid(T obj);
        
        /**
         * Invalidates the object
         *
         * @param obj The object that needs to be invalidated
         */
        void invalidate(T obj);
    }
}
