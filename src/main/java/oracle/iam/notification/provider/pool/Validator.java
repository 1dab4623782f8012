package oracle.iam.notification.provider.pool;

/**
 * Lets a pool check objects and invalidate ones that are no longer usable.
 */
public interface Validator<T> 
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
