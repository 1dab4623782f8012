package oracle.iam.identity.entityresolver;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.platform.utils.entityresolver.IExternalEntity;

/**
 * Base of the identity entity resolvers: entities without a parent, and splitting of id lists
 * into batches.
 */
public abstract class EntityResolverBase {

	/**
	 * The ids in consecutive batches of at most batchSize, in their order; for 250 ids and 100,
	 * batches of 100, 100 and 50.
	 */
	protected List<List<String>> split(List<String> ids, int batchSize) {
		List<List<String>> batches = new ArrayList<List<String>>();
		// Null ids give an empty list, never null; empty ids do too, as the loop never runs.
		if (ids == null) {
			return batches;
		}
		// batchSize must be at least 1: with 0, start never advances and the loop never ends.
		for (int start = 0; start < ids.size(); start += batchSize) {
			// Copied because subList is a view of ids; a copied batch stays usable if ids changes
			// later.
			batches.add(new ArrayList<String>(ids.subList(start, Math.min(start + batchSize, ids.size()))));
		}
		return batches;
	}

	public IExternalEntity.EntityType getParentEntityType() {
		// Null: these entities have no parent.
		return null;
	}

	public IExternalEntity getParentEntity(String childEntityId) {
		return null;
	}
}
