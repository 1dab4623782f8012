package oracle.iam.oimcommon.vo;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stop watches of several threads: each thread gets its own watches, by name.
 */
public class MTSRMStopWatches implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Watches are keyed by thread name, so two threads with the same name share one set. The outer
	 * map is concurrent because every thread adds its own entry.
	 */
	private final Map<String, Map<String, SRMStopWatch>> watchesByThread = new ConcurrentHashMap<String, Map<String, SRMStopWatch>>();

	/**
	 * The current thread's stop watch of the given name, made (not started) on first use.
	 */
	public SRMStopWatch getStopWatch(String name) {
		// The check and the put are not atomic. They rely on only the named thread writing its own
		// entry.
		Map<String, SRMStopWatch> watches = watchesByThread.get(Thread.currentThread().getName());
		if (watches == null) {
			// A TreeMap keeps each thread's watches sorted by name for printing.
			watches = new TreeMap<String, SRMStopWatch>();
			watchesByThread.put(Thread.currentThread().getName(), watches);
		}
		SRMStopWatch watch = watches.get(name);
		if (watch == null) {
			watch = new SRMStopWatch(name);
			watches.put(name, watch);
		}
		return watch;
	}

	/**
	 * One line per stop watch, grouped by thread and sorted by name: name, time and count.
	 */
	public String preetyPrintAllThreadsStopWatches() {
		StringBuilder out = new StringBuilder();
		// Copying the map into a TreeMap sorts the threads by name.
		for (Map.Entry<String, Map<String, SRMStopWatch>> thread : new TreeMap<String, Map<String, SRMStopWatch>>(watchesByThread).entrySet()) {
			out.append("Thread ").append(thread.getKey()).append('\n');
			for (SRMStopWatch watch : thread.getValue().values()) {
				out.append("  ").append(watch.getObjectName()).append(": ").append(watch.toString())
						.append(" (").append(watch.getCount()).append(")\n");
			}
		}
		return out.toString();
	}
}
