/*
 * Rebuilds the application's metadata archive by merging its shipped XML metadata with a backup of
 * the live metadata. The operator is asked for the pre-upgrade report folder, and the run stops
 * early unless that folder holds an MDS-Backup directory. The archive is unpacked into tmpDir/src
 * and the backup is copied into tmpDir/tgt. mergeFile then walks src, handing each file registered
 * in the merge-class map to its MDSMergable together with the matching tgt document and the shared
 * upgParams. After that, protected files from tgt and the contents of tmpDir/mergeDir are copied
 * over src, which is zipped and copied back to the archive location.
 */
package oracle.iam.oimupgrade.standalone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.iam.oimupgrade.mdstransferlisteners.util.MDSMergable;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.ZipUnzip;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class MergeMDSDataUtility {

	/**
	 * Parameters handed to every MDSMergable.doMerge call; this stays null until main fills it, so
	 * mergeFile must only run after that point.
	 */
	private static HashMap<String, String> upgParams = null;

	public static void main(String[] args) throws Exception {

		BufferedReader in = null;
		String reportFolder = null;
		// Despite its name, this holds the file separator and is used only to build the backup
		// path.
		String lineSep = System.getProperty("file.separator");
		String tmpDir = System.getProperty("java.io.tmpdir");
		System.out
				.println("*******************************************************************************************************************************************************");
		System.out
				.println("Provide the path of pre-upgrade reports folder which is generated after running the pre-upgrade utility.");
		System.out
				.println("This value must be provided in 'preupgrade_report_input.properties' file against 'oim.outputreportfolder' property while running the pre-upgrade utility");
		System.out
				.println("If pre-upgrade utility is executed on some other machine, then do copy the pre-upgrade reports folder on this machine first.");
		System.out
				.println("\n*******************************************************************************************************************************************************\n\n");
		System.out.println("Enter the path of pre-upgrade utility output folder: ");

		try {
			in = new BufferedReader(new InputStreamReader(System.in));
			reportFolder = in.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		// For an input of /r this gives /r/MDS-Backup/; a null readLine at end of input would give
		// null/MDS-Backup/ instead.
		String mdsBackupLocation = reportFolder + lineSep + "MDS-Backup" + lineSep;

		File mdsBackupLocationFile = new File(mdsBackupLocation);
		if (!mdsBackupLocationFile.exists()) {

			System.out.println("MDS backup location is not found in given pre-upgrade utility output folder: "
					+ mdsBackupLocation);
			System.out.println("During pre-upgrade utility execution, complete MDS backup has been taken.");
			System.out
					.println("Please check the given pre-upgrade utility output folder. It must have a 'MDS-Backup' folder.\n");
			// Exits with status 0, so a missing backup ends the run without an error code.
			System.exit(0);
		}

		System.out.println("Mar Update Started\n");

		// This path is relative, so it is resolved against the working directory the utility is
		// started from.
		String marLocation = ".." + File.separator + "apps" + File.separator + "oim.ear" + File.separator
				+ "metadata.mar";

		// Both working folders sit under the JVM temp directory and are created only when absent,
		// so content left by an earlier run stays in place.
		String sourceDir = tmpDir + File.separator + "src";
		String targetDir = tmpDir + File.separator + "tgt";
		File sourceDirFile = new File(sourceDir);
		if (!sourceDirFile.exists()) {
			sourceDirFile.mkdirs();
		}
		File targetDirFile = new File(targetDir);
		if (!targetDirFile.exists()) {
			targetDirFile.mkdirs();
		}

		System.out.println("Unzip the mar file into : " + sourceDir + "\n");
		ZipUnzip zipUnzip = new ZipUnzip(Logger.getAnonymousLogger());
		zipUnzip.setMode(ZipUnzip.MODE_OVERWRITE);
		try {
			// Any unpacking failure is printed and rethrown, so no merge happens on a partial src
			// tree.
			zipUnzip.unZipWithoutTargetDelete(marLocation, sourceDir);
		} catch (Exception e1) {
			e1.printStackTrace();
			throw e1;
		}

		// Copy the current metadata from the MDS backup folder into the target directory
		UpgradeUtil.copyDirectory(mdsBackupLocationFile, targetDirFile);

		System.out.println("\nMetdata Merging starts");

		InputStream is = null;
		DocumentBuilder db = null;
		Document mergeClassMapInfoDoc = null;
		Document mdsProtectedFilesInfoDoc = null;
		Map<String, String> mergeClassMap = null;
		List<String> mdsProtectedDocumentList = null;
		try {
			db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			is = MergeMDSDataUtility.class.getClassLoader().getResourceAsStream(
					"metadata/mds-metadata-mergeclass-map.xml");
			// Both XML inputs are classpath resources, so they are read from the utility's own jar
			// or classpath and not from the file system.
			mergeClassMapInfoDoc = db.parse(is);
			is = MergeMDSDataUtility.class.getClassLoader().getResourceAsStream("metadata/mds-transfer-config.xml");
			mdsProtectedFilesInfoDoc = db.parse(is);
			// mergeClassMap maps a separator-prefixed path relative to src to the name of its
			// merge class.
			mergeClassMap = CommonUtil.readmetadataMergeClassMap(mergeClassMapInfoDoc);
			mdsProtectedDocumentList = CommonUtil.getProtectedmetadataFilesList(mdsProtectedFilesInfoDoc);

			upgParams = new HashMap<>();
			// Merge classes receive the normalized absolute form, so /tmp/./x/.. becomes /tmp;
			// sourceDir and targetDir keep the unnormalized form built earlier.
			tmpDir = Paths.get(tmpDir).toAbsolutePath().normalize().toString();
			upgParams.put("tmpDir", tmpDir);
			upgParams.put("sourceVersion", "11.1.2.3.0");
			upgParams.put("targetVersion", "12.2.1.3.0");

			File[] metadatafiles = new File(sourceDir).listFiles();
			// A recursive walk. Keys into mergeClassMap are paths relative to the absolute form of
			// sourceDir.
			mergeFile(metadatafiles, mergeClassMap, sourceDir, targetDir);
			System.out.println("\nMetdata Merging ends");

			// Copies from tgt into src, passing the protected-document list read from
			// mds-transfer-config.xml.
			UpgradeUtil.copyDirectoryWithIncludeList(new File(tmpDir + File.separator + "tgt"),
					new File(sourceDir), mdsProtectedDocumentList);
			// This runs after the protected copy, so a file present in mergeDir lands in src last
			// for that path.
			UpgradeUtil.copyDirectory(new File(tmpDir + File.separator + "mergeDir"), new File(sourceDir));

			List<String> mergeAndPreservedFiles = new ArrayList<String>();
			List<String> numberofFilesBeforeMerge = new ArrayList<String>();
			List<String> numberofFilesAfterMerge = new ArrayList<String>();

			System.out.println("Merged Metadata can be found at :" + tmpDir + File.separator + "mergeDir");
			// The prefix length strips sourceDir from each absolute path, leaving relative names
			// such as /a.xml.
			numberofFilesAfterMerge = countFiles(new File(sourceDir), Integer
					.valueOf(0), sourceDir.length());
			System.out.println("List of files newly introduced  :"
					+ numberofFilesAfterMerge.removeAll(numberofFilesBeforeMerge));
			System.out.println("Creating Updated MAR: " + tmpDir + File.separator + "metadata.mar");
			System.out.println("List of files before merge :" + numberofFilesBeforeMerge);
			System.out.println("List of files after  merge :" + numberofFilesAfterMerge);
			mergeAndPreservedFiles = countFiles(new File(tmpDir + File.separator + "mergeDir"), Integer
					.valueOf(0), (tmpDir + File.separator + "mergeDir").length());
			System.out.println(" List of metadata patched during MDS Patching" + mergeAndPreservedFiles);
			// The archive is first built in tmpDir and only then copied over marLocation, so the
			// copy step is the one that changes the archive location.
			UpgradeUtil.zipDirectory(new File(sourceDir), new File(tmpDir + File.separator + "metadata.mar"));
			// Copy the updated metadata.mar back to the mar location
			UpgradeUtil.copyFile(new File(tmpDir + File.separator + "metadata.mar"), new File(marLocation));

			System.out
					.println("Successful completion of this utility.\n Execute the below query on OIM database and restart the OIM managed server.");
			System.out.println("update OIMBootState set state='COMPLETE' where featurename='MARUPDATE");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Recurses into each directory; for each regular file it looks up a merge class by relative
	 * path, parses the src and tgt copies, and calls doMerge. An unregistered file is only
	 * reported, and a fresh MDSMergable is fetched for each registered file.
	 */
	private static void mergeFile(File[] files, Map<String, String> mergeClassMap, String sourceDir, String targetDir)
			throws Exception {
		MDSMergable mergeClassInstance = null;
		for (File file : files) {
			if (file.isDirectory()) {
				mergeFile(file.listFiles(), mergeClassMap, sourceDir, targetDir);
			} else {
				// With sourceDir /tmp/src and the file /tmp/src/a/b.xml, name becomes /a/b.xml,
				// which is the lookup key and the suffix used for both trees.
				String name = file.getAbsolutePath().substring(new File(sourceDir).getAbsolutePath().length());
				String mergeClassName = mergeClassMap.get(name);
				if (null != mergeClassName) {
					System.out.println("Merge Class Name :" + mergeClassName);

					mergeClassInstance = CommonUtil.getMergeClass(mergeClassName);
					Document sourceDoc = null;

					Document targetDoc = null;

					try {
						sourceDoc = getDoc(sourceDir + name);
						targetDoc = null;
					} catch (Exception e1) {
						System.out.println("Error in obtaining the source document:" + sourceDir + name);
						e1.printStackTrace();
						// A source that cannot be parsed is rethrown, which ends the whole walk.
						throw e1;
					}

					try {
						targetDoc = getDoc(targetDir + name);
					} catch (Exception e1) {
						System.out.println("Error in obtaining the target document:" + targetDir + name);
						e1.printStackTrace();
					}

					if (null != targetDoc) {
						mergeClassInstance.doMerge(sourceDoc, targetDoc, name, upgParams, Logger.getAnonymousLogger());
					}
				} else {
					System.out.println("Merge Class Name Not Registered :" + name);
				}
			}
		}
	}

	/**
	 * Parses the file at the given path with the builder supplied by CommonUtil.
	 */
	private static Document getDoc(String name) throws FileNotFoundException, SAXException, IOException, Exception {
		return CommonUtil.getDocumentBuilder().parse(new FileInputStream(name));
	}

	/**
	 * Collects every regular file below folder, recursively, as its absolute path minus the first
	 * mergeFolderLength characters. For folder /tmp/src (length 8), /tmp/src/x/y.xml yields
	 * /x/y.xml, provided absolute paths begin with the exact string whose length was passed.
	 */
	private static List<String> countFiles(File folder, Integer count, int mergeFolderLength) {
		List<String> fileList = new ArrayList<String>();
		File[] files = folder.listFiles();
		// listFiles gives null when folder is not a directory or cannot be read, and that case
		// contributes an empty list.
		if (files == null) {
			return fileList;
		}
		for (File file : files) {
			if (file.isFile()) {
				count++;
				fileList.add(file.getAbsolutePath().substring(mergeFolderLength));
			} else {
				fileList.addAll(countFiles(file, count, mergeFolderLength));
			}
		}
		return fileList;
	}
}
