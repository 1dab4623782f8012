// Stand-in for the metadata repository's SessionOptions.
package oracle.mds.core;

public class SessionOptions {

    private final IsolationLevel isolationLevel;

    public SessionOptions(IsolationLevel isolationLevel, Object customizationClasses, Object locale) {
        this.isolationLevel = isolationLevel;
    }
}
