package oracle.iam.certification.vo;

/**
 * An object taken into a certification, which can be compared with the same object taken into an
 * earlier certification.
 *
 * @param <T> the type of the snapshot
 */
public interface Snapshot<T> {

    /**
     * Whether the other snapshot holds the same data, leaving out what belongs to the
     * certification itself (decisions, ids, progress).
     */
    boolean isSnapshotEquivalent(T otherSnapshot);
}
