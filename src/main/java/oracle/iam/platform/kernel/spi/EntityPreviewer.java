package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.kernel.PreviewFailedException;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Builds the entity an orchestration would produce, without changing anything.
 */
public interface EntityPreviewer extends EventHandler {

    /**
     * Returns a plain Object; failure comes only as the checked PreviewFailedException.
     */
    Object preview(Orchestration orchestration) throws PreviewFailedException;

    Object preview(BulkOrchestration orchestration) throws PreviewFailedException;
}
