// Stand-in for the monitoring service's PhaseEvent metric: times a phase from start to stop and logs it to java.util.logging.
package oracle.dms.instrument;

import java.util.logging.Level;

public class PhaseEvent {

    private final Noun noun;
    private final String name;
    private int metrics;

    private PhaseEvent(Noun noun, String name) {
        this.noun = noun;
        this.name = name;
    }

    public static PhaseEvent create(Noun noun, String name, String description) {
        return new PhaseEvent(noun, name);
    }

    /**
     * Stored but unused here; in DMS it selects the derived metrics.
     */
    public void deriveMetric(int metrics) {
        this.metrics = metrics;
    }

    public long start() {
        return System.nanoTime();
    }

    public void stop(long token) {
        Noun.LOG.log(Level.FINE, "{0} {1} completed in {2} ms", new Object[] {noun, name, (System.nanoTime() - token) / 1000000});
    }

    public void abort(long token) {
        Noun.LOG.log(Level.FINE, "{0} {1} aborted after {2} ms", new Object[] {noun, name, (System.nanoTime() - token) / 1000000});
    }
}
