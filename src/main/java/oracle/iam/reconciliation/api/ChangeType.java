package oracle.iam.reconciliation.api;

/**
 * How an event's data came: a full copy of the entity (REGULAR) or only its changed attributes
 * (CHANGELOG).
 */
public enum ChangeType {
	/**
	 * EventAttributes uses REGULAR when no change type is set.
	 */
	REGULAR, CHANGELOG
}
