/*
 * Seeds the application's authorization policies into the farm-level policy store at
 * web-application startup, but only when a policy XML file has changed since the last recorded
 * merge. contextInitialized runs loadPolicies, which finds two XML files next to the class-loader
 * root. For each file it compares the file's MD5 hex digest with the value stored in the
 * UPGRADE_MDS_MERGE table, and passes the file stream to the JPS deployment utility when they
 * differ or no value is stored. After a successful migration the new digest is written back, so
 * the next start skips an unchanged file. One JDBC connection from the JNDI data source is shared
 * by all table helpers and closed at the end of loadPolicies.
 */
package oracle.iam.platform.authopss.lifecycle;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

import oracle.security.jps.tools.utility.JpsUtilityFactory;

public class ConsolidateAuthPolicyMergeListener implements ServletContextListener {

	/**
	 * Null until loadPolicies assigns it, so the static helpers checkSum and getConnection rely on
	 * being called after that assignment.
	 */
	static Logger logger = null;

	/**
	 * Looked up by getConnection; the data source it names must hold the UPGRADE_MDS_MERGE table
	 * that the checksum helpers read and write.
	 */
	public static final String OIM_OPERATIONS_DB_JNDI_NAME = "jdbc/operationsDB";

	public void contextInitialized(ServletContextEvent sce) {
		// Calling with privileged user accessController
		AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
			// The Boolean result is discarded. Running inside doPrivileged means that, when a
			// security manager is active, loadPolicies' file, naming and JDBC access is checked
			// against this class's own permissions rather than those of callers further up the
			// stack.
			public Boolean run() {
				loadPolicies();
				return Boolean.TRUE;
			}
		});
	}

	/**
	 * Nothing is released here because loadPolicies closes its connection before returning.
	 */
	public void contextDestroyed(ServletContextEvent sce) {
	}

	/**
	 * Handles the two files in a fixed order: selfservice first, then sysadmin. Exceptions from
	 * the selfservice migration are caught inside its own block, so a failure there still lets the
	 * sysadmin file be checked. Both blocks share conn, which is closed only at the end.
	 */
	void loadPolicies() {
		boolean isMergingJazn = false;
		boolean isMergingSysJazn = false;
		// Both target paths are built by swapping every "/adf/" segment of the class-loader root
		// for a META-INF file path, so the root is expected to contain that segment; for example a
		// root of /x/adf/ becomes /x/META-INF/jazn-data-selfservice.xml.
		String OLD_TEXT = "/adf/";
		String NEW_TEXT = "/META-INF/jazn-data-selfservice.xml";
		logger = Logger.getLogger("oracle.iam.platform.authopss.lifecycle");
		logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener: contextInitialized for Self-Service Application");

		// If getResource returns null, the call to url.getPath() below throws a
		// NullPointerException that nothing in this method catches.
		URL url = Thread.currentThread().getContextClassLoader().getResource("/");

		String strURLPath = url.getPath().toString();

		String newURLPathJazn = replaceOld(strURLPath, OLD_TEXT, NEW_TEXT);

		// May be null when the lookup fails. Each helper then fails on the null connection inside
		// its own try block, logs, and returns its default (a null digest from
		// getPreviousCheckSum), so the merge decision below treats the file as new.
		Connection conn = getConnection();

		String previousCheckSumJazn = getPreviousCheckSum("jazn-data-selfservice.xml", "OracleIdentityManager",
				conn);
		// On first run the row is inserted without a checksum. previousCheckSumJazn stays
		// null, so the merge below still runs once.
		if (previousCheckSumJazn == null) {
			insertMDSCheckSum("jazn-data-selfservice.xml", "OracleIdentityManager",
					null, conn);
		}

		// Merging is skipped only when a stored digest exists and equals the current file's
		// digest. A null stored digest (first run or failed query) or a null current digest
		// (unreadable file) both select the merge path.
		if (previousCheckSumJazn != null && previousCheckSumJazn.equals(checkSum(newURLPathJazn))) {
			isMergingJazn = false;
			logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener: No jazn-data update related to Self-Service");
		} else {
			isMergingJazn = true;
		}

		// Opened separately from the checksum read; when opening fails the stream stays null and
		// the merge below is skipped even if isMergingJazn is true.
		InputStream jaznDataSelfService = null;
		try {
			jaznDataSelfService = new FileInputStream(newURLPathJazn);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : loadPolicies : " + ex.getMessage());
			ex.printStackTrace();
		}
		if (isMergingJazn == true && jaznDataSelfService != null) {
			logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener : Updating for jazn-data changes related to Self-Service");
			try {

				logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener: Seeding jazn-data for Self-Service file system");
				// Migrates the policy stream into the farm-level store, using the same application
				// name for source and target. The digest is recorded only after this call returns,
				// so a throw here leaves the old or null digest in place and the next start
				// retries the merge.
				JpsUtilityFactory.getDeploymentSupportUtil().migrateAppPolicyToFarmLevelPolicyStore(jaznDataSelfService,
						false, "OracleIdentityManager", "OracleIdentityManager");
				logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener: Seeding jazn-data for Self-Service file system completed");
				// checkSum reads the file again here rather than reusing the digest computed for
				// the comparison.
				updateMDSCheckSum("jazn-data-selfservice.xml", "OracleIdentityManager",
						checkSum(newURLPathJazn), conn);

			} catch (Exception e) {
				logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : loadPolicies() : " + "Problem in seeding authorization policies. Please verify if you have run Middle Tier Upgrade before starting OIM Server. Please restart the application after running Middle Tier Upgrade. If the problem still occurs, refer to the documentation to manually update the authorization policies " + e.getMessage());
				e.printStackTrace();
			}

		} 
		
		// Repeats the selfservice steps, but one try wraps everything including the migration, so
		// any exception here also skips this file's digest update.
		try {
			String OLD_TEXT_SYS = "/adf/";
			String NEW_TEXT_SYS = "/META-INF/jazn-data-sysadmin.xml";
			String newURLPathJaznSysAdm = replaceOld(strURLPath, OLD_TEXT_SYS, NEW_TEXT_SYS);
			String previousCheckSumSysJazn = getPreviousCheckSum("jazn-data-sysadmin.xml",
					"OracleIdentityManager", conn);
			if (previousCheckSumSysJazn == null) {
				insertMDSCheckSum("jazn-data-sysadmin.xml", "OracleIdentityManager",
						null, conn);
			}

			if (previousCheckSumSysJazn != null && previousCheckSumSysJazn
					.equals(checkSum(newURLPathJaznSysAdm))) {
				isMergingSysJazn = false;
				logger.log(Level.INFO,
						"ConsolidateAuthPolicyMergeListener: No jazn-data-sysadmin update related to Self-Service");
			} else {
				isMergingSysJazn = true;
			}

			InputStream jaznSysDataSelfService = null;
			try {
				jaznSysDataSelfService = new FileInputStream(newURLPathJaznSysAdm);
			} catch (Exception ex) {
				logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : loadPolicies : " + ex.getMessage());
				ex.printStackTrace();
			}
			if (isMergingSysJazn == true && jaznSysDataSelfService != null) {
				logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener : Updating for jazn-data-sysadmin changes related to Self-Service");
				
				// A throw from this call is caught only by the outer handler below, whose message
				// omits the upgrade hint given for the selfservice file.
				JpsUtilityFactory.getDeploymentSupportUtil().migrateAppPolicyToFarmLevelPolicyStore(jaznSysDataSelfService,
						false, "OracleIdentityManager", "OracleIdentityManager");
				logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener: Seeding jazn-data-sysadmin for Self-Service file system completed");
				updateMDSCheckSum("jazn-data-sysadmin.xml", "OracleIdentityManager",
						checkSum(newURLPathJaznSysAdm), conn);

			} 
		} catch (Exception e) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : loadPolicies() : " + "Problem in seeding authorization policies. Please restart the application. If the problem still occurs, refer to the documentation to manually update the authorization policies " + e.getMessage());
			e.printStackTrace();
		}

		// Must stay after both blocks, because every checksum helper above uses conn.
		try {
			if (null != conn)
				conn.close();
		} catch (SQLException e) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : loadPolicies() : " + "Error while closing connection : " + e.getMessage());

		} catch (Exception e) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : loadPolicies() : " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Replaces each non-overlapping occurrence of aOldPattern, scanning left to right; for input
	 * a/adf/b/adf/ with old /adf/ and new /N/ the result is a/N/b/N/. The empty-pattern check is
	 * needed because indexOf of an empty string matches at startIdx itself, so startIdx would
	 * never advance and the loop would not end.
	 */
	public static String replaceOld(String aInput, String aOldPattern, String aNewPattern) {
		if (aOldPattern.equals("")) {
			throw new IllegalArgumentException("Old pattern must have content.");
		}

		StringBuffer result = new StringBuffer();
		// startIdx and idxOld delimit various chunks of aInput; these
		// chunks always end where aOldPattern begins
		int startIdx = 0;
		int idxOld = 0;
		while ((idxOld = aInput.indexOf(aOldPattern, startIdx)) >= 0) {
			// grab a part of aInput which does not include aOldPattern
			result.append(aInput.substring(startIdx, idxOld));
			// add aNewPattern to take place of aOldPattern
			result.append(aNewPattern);

			// reset the startIdx to just after the current match, to see
			// if there are any further matches
			startIdx = idxOld + aOldPattern.length();
		}
		// the final chunk will go to the end of aInput
		result.append(aInput.substring(startIdx));
		return result.toString();
	}

	/**
	 * Returns the file's MD5 digest as lower-case hex, or null when the file cannot be opened or
	 * read or MD5 is unavailable. The stored value it is compared with is also produced here, so
	 * both sides drop leading zeros the same way.
	 */
	public static String checkSum(String path) {
		String checksum = null;
		try (FileInputStream fis = new FileInputStream(path)) {
			// Use MD5 algorithm
			MessageDigest md = MessageDigest.getInstance("MD5");

			// Read file data and update in message digest
			byte[] buffer = new byte[8192];
			int numOfBytesRead;
			// The loop stops when read returns -1 at end of file.
			while ((numOfBytesRead = fis.read(buffer)) > 0) {
				md.update(buffer, 0, numOfBytesRead);
			}
			byte[] hash = md.digest();

			// Get the checksum; leading zeros are dropped
			checksum = new BigInteger(1, hash).toString(16);
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : checkSum : " + ex.getMessage());
			ex.printStackTrace();
		} catch (NoSuchAlgorithmException ex) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : checkSum : " + ex.getMessage());
			ex.printStackTrace();
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : checkSum : " + ex.getMessage());
			ex.printStackTrace();
		}
		return checksum;
	}

	/**
	 * Returns null when the lookup or getConnection fails. The InitialContext is closed in finally
	 * because only the obtained connection is needed afterwards; the caller owns that connection
	 * and must close it.
	 */
	private static Connection getConnection() {
		Connection con = null;
		InitialContext ic = null;
		try {
			ic = new InitialContext();
			DataSource xlds = (DataSource) ic.lookup(OIM_OPERATIONS_DB_JNDI_NAME);
			con = xlds.getConnection();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : getConnection : " + "Problem in getting JDBC connection to OIM Schema : " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != ic) {
				try {
					ic.close();
				} catch (NamingException e) {
					logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : getConnection() : " + e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : getConnection() : " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return con;
	}

	/**
	 * Returns the stored MD5_CHECKSUMVALUE for the file and strip, or null when no row matches,
	 * the stored value is null, or the query fails. FOR UPDATE NOWAIT asks the database to lock
	 * the matching row and to fail at once rather than wait if another session holds it. That
	 * SQLException ends here, and null is returned.
	 */
	private String getPreviousCheckSum(String file, String MDSStrip, Connection connection) {
		String checksum = null;
		PreparedStatement pstmt = null;
		try {
			logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener: getPreviousCheckSum() start");
			String selectQuery = "select MDS_CHECKSUMVALUE from UPGRADE_MDS_MERGE where MDS_FILENAME = ? and MDS_STRIP = ? FOR UPDATE nowait";
			pstmt = connection.prepareStatement(selectQuery);
			pstmt.setString(1, file);
			pstmt.setString(2, MDSStrip);
			ResultSet rs = pstmt.executeQuery();
			if (rs != null) {
				// If several rows share the same file and strip, the last row's value is kept.
				while (rs.next()) {
					checksum = rs.getString("MDS_CHECKSUMVALUE");
				}
			}
		} catch (SQLException e) {
		} catch (Exception e) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : getPreviousCheckSum: " + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
				logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : getPreviousCheckSum: " + e.getMessage());
				e.printStackTrace();
			}
		}
		logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener: getPreviousCheckSum() end");
		return checksum;
	}

	/**
	 * Creates the tracking row with the given digest, which loadPolicies passes as null, so that
	 * updateMDSCheckSum later has a row to change. Failures are logged and not rethrown.
	 */
	private String insertMDSCheckSum(String file, String MDSStrip, String ChecksumValue, Connection connection) {
		String checksum = null;
		PreparedStatement pstmt = null;
		try {
			logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener: insertMDSCheckSum() start");
			String insertSql = "INSERT into UPGRADE_MDS_MERGE (MDS_FILENAME, MDS_STRIP, MDS_CHECKSUMVALUE) VALUES(?,?,?)";
			pstmt = connection.prepareStatement(insertSql);
			pstmt.setString(1, file);
			pstmt.setString(2, MDSStrip);
			pstmt.setString(3, ChecksumValue);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : insertMDSCheckSum: " + e.getMessage());
		} catch (Exception e) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : insertMDSCheckSum: " + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
				logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener : insertMDSCheckSum: " + e.getMessage());
				e.printStackTrace();
			}
		}
		logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener: insertMDSCheckSum() stop");
		return checksum;
	}

	/**
	 * Overwrites the digest of the row matching file and strip; an update that matches no row
	 * changes nothing and raises no error. Returns false only for non-SQL exceptions; an
	 * SQLException is logged and still yields true.
	 */
	private boolean updateMDSCheckSum(String file, String MDSStrip, String ChecksumValue, Connection connection) {
		PreparedStatement pstmt = null;
		try {
			logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener: updateMDSCheckSum() start");
			String updateSql = "UPDATE UPGRADE_MDS_MERGE SET MDS_CHECKSUMVALUE= ? WHERE MDS_FILENAME = ? AND MDS_STRIP= ?";
			pstmt = connection.prepareStatement(updateSql);
			pstmt.setString(1, ChecksumValue);
			pstmt.setString(2, file);
			pstmt.setString(3, MDSStrip);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener: updateMDSCheckSum: " + e.getMessage());
		} catch (Exception e) {
			logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener: updateMDSCheckSum: " + e.getMessage());
			return false;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
				logger.log(Level.SEVERE, "ConsolidateAuthPolicyMergeListener: updateMDSCheckSum: " + e.getMessage());
				e.printStackTrace();
			}
		}
		logger.log(Level.INFO, "ConsolidateAuthPolicyMergeListener: updateMDSCheckSum() stop");
		return true;
	}

}
