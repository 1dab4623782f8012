/*
 * Accepts any directory entry whose name contains the substring held in jazn, matching
 * case-sensitively.
 */
package oracle.iam.oimupgrade.standalone.feature.authorization;

import java.io.File;
import java.io.FilenameFilter;

class JaznFileNameFilter implements FilenameFilter {

	 String jazn = "jazn";
			
		public boolean accept(File dir, String name) {
			return name.contains(jazn);    
		}
}
