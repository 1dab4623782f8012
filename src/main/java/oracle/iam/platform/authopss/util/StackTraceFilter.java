/*
 * Formats the current thread's call stack as a debugging message, not from an exception. It keeps
 * only frames whose class name starts with an include prefix and with no exclude prefix. Runs of
 * dropped frames collapse into one marker line, and the caller's frame and the outermost frame are
 * always shown. The default and boolean constructors include the oracle.iam prefix, and disabling
 * the filter prints every frame.
 */
package oracle.iam.platform.authopss.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/*
 * This class helps to filter huge stack traces into small and meaningful stack trace.
 */
public class StackTraceFilter {

	
	private Set<String> packageIncludeList = new HashSet<String>();
	private Set<String> packageExcludeList = new HashSet<String>();
	private boolean filterEnabled = true;
	
	/**
	 * The given sets replace the defaults, so oracle.iam is not added, and both must be non-null
	 * once filtering runs.
	 */
	public StackTraceFilter(Set<String> packageIncludeList, Set<String> packageExcludeList) {
		this.packageIncludeList = packageIncludeList;
		this.packageExcludeList = packageExcludeList;
	}
	
	public StackTraceFilter(boolean filterEnabled) {
		this();
		this.filterEnabled = filterEnabled;
	}
	

	public StackTraceFilter() {
		//init the include/exclude list
		initFilterLists();
	}
	
	
	private void initFilterLists(){
		
		//set the filters
		packageIncludeList.add("oracle.iam");
		
	}
	
	public String getFilteredStackTrace() {
		int index = 0;
		int skippedCount = 0;
		String prevStackTraceEleAsString = null;
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] stackTraceEleArr = Thread.currentThread()
				.getStackTrace();
		int stackTraceEleArrLength = stackTraceEleArr.length;
		sb.insert(0, "\n");
		sb.insert(1,
				"---Stack Trace Begins[[This is not an exception. For debugging purposes]]---");

		for (StackTraceElement stackTraceEle : stackTraceEleArr) {
			// The first two frames are the stack capture call and this method, so output starts at
			// its caller.
			index++;
			// exclude 1st 2 elements
			if (index <= 2) {
				continue;
			}
			
			if (!filterEnabled) {
				sb.append("\n " + stackTraceEle);
				continue;
			}

			boolean shouldIncludeEle = false;

			// we always include first one and last one.
			if (index == 3 || index == stackTraceEleArrLength) {
				shouldIncludeEle = true;
			} else {
				shouldIncludeEle = shouldIncludeElementAsPerPkgList(stackTraceEle);
			}

			if (shouldIncludeEle) {
				// A run of one skipped frame is printed as that frame after "...", and a longer
				// run only as a count. Example: frames 4 to 6 excluded and frame 7 included give
				// "... 3 lines skipped.." followed by frame 7.
				if (skippedCount > 0) {
					if (skippedCount > 1) {
						sb.append("\n ... " + skippedCount
								+ " lines skipped..");
					} else if (prevStackTraceEleAsString != null) {
						sb.append("\n ... " + prevStackTraceEleAsString);
						prevStackTraceEleAsString = null;
					}

				}

				// reset
				skippedCount = 0;

				// append current one
				sb.append("\n " + stackTraceEle.toString());

			} else {
				prevStackTraceEleAsString = stackTraceEle.toString();
				skippedCount++;
			}

		}

		sb.append("\n");
		sb.append("---Stack Tracefor this call Ends---");

		return sb.toString();
	}

	
	private boolean shouldIncludeElementAsPerPkgList(StackTraceElement stackTraceEle){
		boolean shouldIncludeEle = false;
		String className = stackTraceEle.getClassName();
		
		
		// This is a prefix test on the plain string, so oracle.iam also matches classes in
		// oracle.iamx. An exclude match then overrides any include match.
		for(String pkg:this.packageIncludeList){
			//we need to return true
			if(className.startsWith(pkg)){
				shouldIncludeEle = true;
				break;
			}
		}
		
		if(!shouldIncludeEle){
			return shouldIncludeEle;
		}
		
		
		
		for(String pkg:this.packageExcludeList){
			//we need to return false
			if(className.startsWith(pkg)){
				shouldIncludeEle = false;
				break;
			}
		}
		

		return shouldIncludeEle;

	}
	
	
	
}
