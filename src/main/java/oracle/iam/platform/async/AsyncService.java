package oracle.iam.platform.async;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.async.impl.AsyncServiceImpl;

/**
 * Runs tasks asynchronously, in submission order.
 */
@Service(implementation = AsyncServiceImpl.class)
public interface AsyncService {

    /**
     * Returns once the task is queued. The task runs later, and its failure is logged, never
     * thrown back to the caller.
     */
    void submit(AsyncTask task);
}
