package oracle.iam.identity.ruleengine.vo;

import java.util.HashSet;
import java.util.Set;

/**
 * What a rule evaluation asks to change in one relationship: the keys of the entities to relate
 * and of those to unrelate. Both sets are never null and may be changed by the caller.
 */
public class RelationshipChanges {

	private final Set<String> entitiesToAdd;

	private final Set<String> entitiesToRemove;

	public RelationshipChanges(Set<String> entitiesToAdd, Set<String> entitiesToRemove) {
		// A null set becomes an empty one. A given set is kept, not copied, so later changes by
		// either side show in both.
		this.entitiesToAdd = entitiesToAdd != null ? entitiesToAdd : new HashSet<String>();
		this.entitiesToRemove = entitiesToRemove != null ? entitiesToRemove : new HashSet<String>();
	}

	public Set<String> getEntitiesToAdd() {
		return entitiesToAdd;
	}

	public Set<String> getEntitiesToRemove() {
		return entitiesToRemove;
	}
}
