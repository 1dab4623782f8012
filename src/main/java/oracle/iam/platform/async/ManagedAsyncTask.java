package oracle.iam.platform.async;

/**
 * An asynchronous task that names what it works on (its instance id within a category), so that
 * it can be followed while it is queued or running.
 */
public abstract class ManagedAsyncTask extends AsyncTask {

    private static final long serialVersionUID = 1L;

    /**
     * Names the instance only together with getCategory(), not on its own.
     */
    public abstract String getInstanceID();

    public abstract String getCategory();
}
