package oracle.iam.OIMPostConfigManager.config.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oracle.iam.OIMPostConfigManager.exceptions.NullZipFileException;

public class DownloadUtils {

    /**
     * A version must start with at least one digit. Anything not matching this pattern makes
     * isVersionGreater throw.
     */
    private static final String allowedCharsForVersion = "[0-9]+[0-9,a-z,A-z,\\.]*";
    
    /**
     * does a network check to see if a prerequisite version is available. if a
     * version is available that is greater than the passed in version, this
     * will return true.
     * 
     * @param currentVersion
     *            the version for which prerequisite version is to be checked
     * @return true if a newer version is available.
     */
    public static boolean isGreaterPrereqVersionAvailable(String currentVersion) {
		try {
		    URL url = new URL("http://prereq-downloads.example:8080/prereq/prereqVersion.properties");
			return isGreaterVersionAvailable(url, "Version", currentVersion);
		} catch (Exception e) {
			return false;
		}
	}

    /**
     * this can be used with any property file on any URL. the function will
     * look at the property "propertyName" and find out if the prerequisite
     * framework has a more recent version available.
     * 
     * @param urlPropertiesFileLocation
     *            the URL pointing to the properties file
     * @param propertyName
     *            the name of the property that contains the version of the
     *            document
     * @param currentVersion
     *            the current version
     * @return true, if a newer version is available.
     */
    public static boolean isGreaterVersionAvailable(URL urlPropertiesFileLocation, String propertyName,
			String currentVersion) {
		boolean retVal = false;
		try {
			// A missing property comes back as null. isVersionGreater treats a null available
			// version as not newer.
			String availableVersion = getPropertyFromURL(urlPropertiesFileLocation, propertyName);
			if (isVersionGreater(currentVersion, availableVersion)) {
				retVal = true;
			}
		} catch (Exception e) {
			return false;
		}

		return retVal;
	}

    /**
     * reads a property from a property file at a URL.
     * 
     * @param urlPropertiesFileLocation
     *            URL containing the properties file
     * @param propertyName
     *            property name that we are looking for in the property file.
     * @return the value of the property.
     */
    public static String getPropertyFromURL(URL urlPropertiesFileLocation, String propertyName) {
		String propVal = null;
		InputStream propertyInputStream = null;
		try {
			propertyInputStream = urlPropertiesFileLocation.openStream();
			propVal = getPropertyValue(propertyInputStream, propertyName);
		} catch (Exception e) {
			return null;
		} finally {
			if (propertyInputStream != null) {
				try {
					propertyInputStream.close();
					propertyInputStream = null;
				} catch (Exception e) {
					// A return inside finally replaces any value from the try block. A failed
					// close therefore yields null even when the property was read.
					return null;
				}
			}
		}
		return propVal;

	}

    /**
     * reads a property from a property input stream. inputstream can have
     * multiple key value pairs.
     * 
     * @param propertyInputStream
     *            the property file input stream.
     * @param propertyName
     *            property name that we are looking for in the property file.
     * @return the value of the property.
     */
    private static String getPropertyValue(InputStream propertyInputStream, String propertyName) throws IOException {

		Properties properties = new Properties();
		properties.load(propertyInputStream);
		return properties.getProperty(propertyName);
	}

    /**
     * does a network check to see if a prerequisite version is available
     * greater than the passed in version inside a specified zip file.
     * 
     * @param currentVersion
     *            the current Version
     * @return true, if a newer version is available.
     */
    public static boolean isGreaterPrereqVersionAvailableInZip(String currentVersion) {
		try {
		    URL url = new URL("http://prereq-downloads.example:8080/prereq/prereq.zip");
			return isGreaterVersionAvailableInZip(url, "prereqVersion.properties", "Version", currentVersion);
		} catch (Exception e) {
			return false;
		}
	}

    /**
     * Checks the prerequisite framework zip file to see if a newer version of
     * the prerequisite framework is available. Only the first matching entry
     * is checked.
     * 
     * @param urlZipFileLocation
     *            the URL pointing to the zip file
     * @param zipEntryName
     *            name of the property file within the zip file
     * @param propertyName
     *            name of the property containing the version number.
     * @param currentVersion
     *            the current version
     * @return true, if a newer version is available.
     */
    public static boolean isGreaterVersionAvailableInZip(URL urlZipFileLocation, String zipEntryName,
			String propertyName, String currentVersion) {
		boolean retVal = false;
		ZipInputStream zis = null;

		try {

			zis = new ZipInputStream(urlZipFileLocation.openStream());

			ZipEntry entry = null;
			while (((entry = zis.getNextEntry()) != null)) {
				String name = entry.getName();
				// Only the last path segment is matched, so the properties file is found at any
				// depth inside the archive.
				String[] nameArr = name.split("/");
				if (nameArr[nameArr.length - 1].equals(zipEntryName)) {
					// Properties.load stops at the end of the current entry, so only this entry's
					// contents are parsed.
					String availableVersion = getPropertyValue(zis, propertyName);
					if (isVersionGreater(currentVersion, availableVersion)) {
						retVal = true;
					}
					// The scan stops at the first entry with a matching name. Later entries with
					// the same name are ignored.
					break;
				}
			}

		} catch (Exception e) {
			// Any failure, including a malformed version string, reports "not newer" rather than
			// propagating.
			return false;
		} finally {
			if (zis != null) {
				try {
					// Closing the current entry before the stream covers the case where the loop
					// broke out in the middle of an entry.
					zis.closeEntry();
					zis.close();
					zis = null;
				} catch (Exception e) {
					return false;
				}
			}
		}

		return retVal;
	}

    /**
     * Downloads the prereq file, and then unzips it to the unzipLocation. The
     * prereq file is downloaded to a temporary file in the TEMP or TMP
     * directory, or in the user home if neither is set, and deleted afterwards.
     * 
     * @param unzipLocation
     *            - the location to which we wish to unzip the prereq zip file
     * @return true, if download and unzip was successful.
     */
    public static boolean downloadAndUnzipPrereqFile(String unzipLocation) throws IOException, MalformedURLException,
			NullZipFileException {

		boolean retVal = false;
		String downloadLocation;
		downloadLocation = System.getenv("TEMP");
		if (downloadLocation == null) {
			downloadLocation = System.getenv("TMP");
		}
		if (downloadLocation == null) {
			downloadLocation = System.getProperty("user.home");
		}
		// The millisecond timestamp gives each call its own file name under the temp directory.
		downloadLocation = downloadLocation + File.separator + "prereq" + System.currentTimeMillis() + ".zip";
		retVal = downloadAndUnzipPrereqFile(unzipLocation, downloadLocation);
		// Runs only when the call above returns normally. If it throws, the downloaded file stays
		// on disk.
		new File(downloadLocation).delete();
		return retVal;

	}

    /**
     * Downloads the prereq zip file to a location and then unzips it to
     * unzipLocation.
     * 
     * @param unzipLocation
     *            - Location to which zip file should be unzipped.
     * @param downloadSaveLocation
     *            - Location to which zip file should be downloaded.
     * @return true, if download and unzip were successful.
     */
    public static boolean downloadAndUnzipPrereqFile(String unzipLocation, String downloadSaveLocation)
			throws IOException, MalformedURLException, NullZipFileException {
		boolean retVal = false;
		File downloadFileLocation = new File(downloadSaveLocation);
		// download the file from the prereq site to somewhere on the local
		// filesystem
        URL prereqDefinitionURL = new URL("http://prereq-downloads.example:8080/prereq/prereq.zip");
		retVal = downloadFile(prereqDefinitionURL, downloadFileLocation);
		if (retVal) {
			retVal = false;
			// The canonical form is passed so that the extracted archive is resolved by its
			// absolute path.
			unzipFile(unzipLocation, downloadFileLocation.getCanonicalFile());
			retVal = true;
		}
		return retVal;
	}

    /**
     * download a file from a url to a location on the disk.
     * 
     * @param url
     *            the URL of the file to download.
     * @param saveLocation
     *            where to save the file.
     * @return true if file was downloaded, else false
     */
    public static boolean downloadFile(URL url, File saveLocation) throws IOException, MalformedURLException {

		if (saveLocation.exists()) {
			if (!saveLocation.canWrite()) {
				throw new IOException("Cannot write file at : " + saveLocation.getCanonicalPath());
			} else {
				// An existing writable file is deleted up front so the download replaces it rather
				// than appending.
				saveLocation.delete();
			}
		} else {
			File parentDir = saveLocation.getParentFile();
			if (parentDir.exists()) {
				if (!parentDir.canWrite()) {
					throw new IOException("Cannot write to directory at : " + parentDir.getCanonicalPath());
				}
			} else {
				// Missing parent directories are created. Failure to create them is reported as an
				// IOException before any network access.
				boolean b = parentDir.mkdirs();
				if (!b) {
					// couldn't create any directories
					throw new IOException("Failed to create directory at : " + parentDir.getCanonicalPath());
				}
			}
		}

		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			URLConnection urlConnection = url.openConnection();
			urlConnection.getContentLength();

			in = new BufferedInputStream(urlConnection.getInputStream());
			out = new BufferedOutputStream(new FileOutputStream(saveLocation));

			byte[] buffer = new byte[1024];
			int charsRead = 0;
			while ((charsRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, charsRead);
			}
		} catch (MalformedURLException mue) {
			// couldn't reach the file
			throw mue;
		} catch (IOException ioe) {
			// IO failures propagate to the caller. Only other exception types are turned into a
			// false return.
			throw ioe;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				// Flushed before close so that buffered bytes reach the file even when the copy
				// loop ended early.
				out.flush();
				out.close();
			}
			in = null;
			out = null;
		}
		return true;
	}

    /**
     * unzips the file zipFile to dirLocation.
     * 
     * @param dirLocation
     *            location to extract the zip file.
     * @param zipFile
     *            the zip file which needs to be unzipped.
     */
    public static void unzipFile(String dirLocation, File zipFile) throws IOException, NullZipFileException {
		ZipInputStream zis = null;

		if (zipFile == null) {
			// ERROR
			throw new NullZipFileException("Zip File specified is null");
		}
		// if dirlocation is specified, create directories if needed
		if (dirLocation != null) {
			File dir = new File(dirLocation);
			// The target directory is created up front so that entries resolve against an existing
			// canonical base.
			if (!dir.exists()) {
				boolean bCreate = dir.mkdirs();
				if (!bCreate)
					throw new IOException("Error Creating directory: " + dir);
			}
		}

		zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

		unzipFile(dirLocation, zis);
	}

    /**
     * unzip the prereq definition file from the download location.
     * 
     * @param dirLocation
     *            the location where the prereq definition is to be extracted.
     */
    public static void unzipPrereqDefinitionFromDownloadLocation(String dirLocation) throws MalformedURLException,
			IOException, NullZipFileException {
		ZipInputStream zis = null;

		URL url = null;
		url = new URL("http://prereq-downloads.example:8080/prereq/prereq.zip");
		zis = new ZipInputStream(url.openStream());

		unzipFile(dirLocation, zis);
	}

    /**
     * unzip the zip file at the specified URL.
     */
    public static void unzipFromDownloadLocation(String dirLocation, URL zipFileURL) throws MalformedURLException,
			IOException, NullZipFileException {

		ZipInputStream zis = null;
		zis = new ZipInputStream(zipFileURL.openStream());
		unzipFile(dirLocation, zis);
	}

    /**
     * unzip a file from a Zip Input stream.
     * 
     * @param dirLocation
     *            location where the files should be extracted.
     * @param zis
     *            the zip input stream
     */
    public static void unzipFile(String dirLocation, ZipInputStream zis) throws IOException, NullZipFileException {

		ZipEntry entry = null;
		FileOutputStream out = null;

		try {
			// Every entry, including directory entries, goes through resolveEntryFile, so an entry
			// escaping the target aborts extraction with an IOException.
			while (((entry = zis.getNextEntry()) != null)) {
				if (entry.isDirectory()) {
					File zipDir = resolveEntryFile(dirLocation, entry);
					if (!zipDir.exists()) {
						zipDir.mkdirs();
					}
					continue;
				}

				File entryFile = resolveEntryFile(dirLocation, entry);
				if (dirLocation != null) {
					File parentDir = entryFile.getParentFile();
					if (!parentDir.exists()) {
						parentDir.mkdirs();
					}
					out = new FileOutputStream(entryFile);
				} else {
					File parentDir = entryFile.getParentFile();
					if (parentDir != null && !parentDir.exists()) {
						parentDir.mkdirs();
					}
					out = new FileOutputStream(entryFile);

				}
				// copyStream closes out through its buffered wrapper, so each entry's file is
				// closed before the next entry is read.
				copyStream(zis, out);
			}
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// This method owns the stream passed in and always closes it. Callers must not reuse
			// it.
			if (zis != null) {
				zis.close();
			}
			entry = null;
			zis = null;
		}
	}

    /**
     * resolves the file for a zip entry and makes sure it lies within the
     * extraction directory (or the current directory if none is given).
     */
    private static File resolveEntryFile(String dirLocation, ZipEntry entry) throws IOException {
		File base;
		File target;
		if (dirLocation != null) {
			// Both paths are canonicalised so that ".." segments and links are resolved before the
			// containment check.
			base = new File(dirLocation + File.separatorChar).getCanonicalFile();
			target = new File(dirLocation + File.separatorChar + entry.getName());
		} else {
			base = new File(".").getCanonicalFile();
			// With no dirLocation, entries resolve against the process working directory.
			target = new File(entry.getName());
		}
		String basePath = base.getPath();
		// The trailing separator stops a sibling such as "out2" from passing as inside "out"
		// through a plain prefix match.
		String baseDirPath = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String targetPath = target.getCanonicalPath();
		// An exact match with the base is allowed so that a directory entry naming the root
		// itself, such as "./", still resolves.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(baseDirPath)) {
			throw new IOException("Zip entry is outside the target directory: " + entry.getName());
		}
		return target;
	}

    /**
     * copies the input stream to the output stream.
     * 
     * @param in
     *            the input stream.
     * @param out
     *            the output stream.
     */
    private static final void copyStream(ZipInputStream in, FileOutputStream out) throws IOException {
		if (in == null || out == null) {
			return;
		}
		BufferedOutputStream destination = null;
		int BUFFER_SIZE = 2048;
		byte data[] = new byte[BUFFER_SIZE];
		int count = 0;
		destination = new BufferedOutputStream(out, BUFFER_SIZE);
		// On a ZipInputStream, read returns -1 at the end of the current entry, not the whole
		// archive, so only one entry is copied.
		while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
			destination.write(data, 0, count);
		}
		// write the bytes to the file
		destination.flush();
		destination.close();
	}

    /**
     * returns true if version2 is newer than version1
     * 
     * @param version1
     *            the first version
     * @param version2
     *            the second version
     */
    public static boolean isVersionGreater(String version1, String version2) {
		// Returns true only when version2 is strictly newer than version1. A null version1 loses
		// to any non-null version2, and two nulls are treated as equal.
		int status = 0;
		if (version1 == null && version2 == null) {
			return false;
		}
		if (version1 == null) {
			return true;
		}
		if (version2 == null) {
			return false;
		}

		// Both inputs must match allowedCharsForVersion, so a malformed string throws
		// IllegalArgumentException instead of returning false. Callers that wrap this in a
		// catch-all report "no newer version".
		Pattern pattern = Pattern.compile(allowedCharsForVersion);
		Matcher matcher = pattern.matcher(version1);
		if (!matcher.matches()) {
			throw new IllegalArgumentException(version1 + " is not is proper format. ");
		}
		matcher = pattern.matcher(version2);
		if (!matcher.matches()) {
			throw new IllegalArgumentException(version2 + " is not is proper format. ");
		}

		if (version1.equals(version2)) {
			return false;
		}
		if (version1.trim().equals("") && version2.trim().equals("")) {
			return false;
		}

		if (version1.trim().equals("") && !version2.trim().equals("")) {
			return true;
		}
		if (!version1.trim().equals("") && version2.trim().equals("")) {
			return false;
		}

		// Segments are compared pairwise up to the shorter length. For example, "1.10" vs "1.9"
		// stops at segment two with 10 > 9, giving false, because segments are compared as
		// numbers, not as text.
		String[] version1Arr = version1.split("\\.");
		String[] version2Arr = version2.split("\\.");
		int len = 0;
		if (version1Arr.length > version2Arr.length) {
			len = version2Arr.length;
		} else {
			len = version1Arr.length;
		}
		for (int i = 0; i < len; i++) {
			status = isGreater(version1Arr[i], version2Arr[i]);
			if (status == -1) {
				return false;
			}
			if (status == 1) {
				return true;
			}

		}
		// Every shared segment was equal, so the longer string counts as newer. "1.2" vs "1.2.1"
		// returns true, and "1.2.1" vs "1.2" returns false.
		if (status == 0) {
			// all common elements are equal; the longer version is newer
			if (version1Arr.length >= version2Arr.length) {
				return false;
			}
			return true;
		}

		return false;

	}

    /**
     * compares the leading numeric parts of the two strings, then the rest
     * case-insensitively. NPE may result if either of the strings are null.
     * returns 0 if unit1 is the same as unit2. returns 1 if unit2 occurs after
     * unit1 in the "dictionary" returns -1 if unit2 occurs before unit1 in the
     * "dictionary"
     */
    public static int isGreater(String unit1, String unit2) {

		String intPart1 = null;
		String intPart2 = null;
		String charPart1 = null;
		String charPart2 = null;
		int int1 = 0;
		int int2 = 0;
		// Splits at the first non-digit: "10b" gives int part "10" and char part "b". If the unit
		// starts with a letter the int part is "", which parses as 0 below.
		for (int i = 0; i < unit1.length(); i++) {
			if (!Character.isDigit(unit1.charAt(i))) {
				intPart1 = unit1.substring(0, i);
				charPart1 = unit1.substring(i);
				break;
			}
		}
		if (intPart1 == null && charPart1 == null) {
			intPart1 = unit1;
		}

		for (int i = 0; i < unit2.length(); i++) {
			if (!Character.isDigit(unit2.charAt(i))) {
				intPart2 = unit2.substring(0, i);
				charPart2 = unit2.substring(i);
				break;
			}
		}
		if (intPart2 == null && charPart2 == null) {
			intPart2 = unit2;
		}

		// A part that is empty, or too large for an int, fails to parse and counts as 0. So
		// "99999999999" compares like "0".
		try {
			int1 = Integer.parseInt(intPart1);
		} catch (Exception e) {
			int1 = 0;
		}

		try {
			int2 = Integer.parseInt(intPart2);
		} catch (Exception e) {
			int2 = 0;
		}

		if (int2 > int1) {
			return 1;
		}
		if (int2 < int1) {
			return -1;
		}

		if (charPart1 == null && charPart2 == null) {
			return 0;
		}

		// A bare number ranks before the same number with a suffix. "10" vs "10a" returns 1, so
		// the suffixed form is the newer one.
		if (charPart1 == null && charPart2 != null) {
			return 1;
		}
		if (charPart2 == null && charPart1 != null) {
			return -1;
		}
		// Suffixes are compared case-insensitively. "10B" vs "10a" gives -1 because "b" sorts
		// after "a".
		if (charPart1.toLowerCase().compareTo(charPart2.toLowerCase()) == 0) {
			return 0;
		}
		if (charPart1.toLowerCase().compareTo(charPart2.toLowerCase()) > 0) {
			return -1;
		}
		return 1;

	}

    /**
     * checks to see if the prerequisite download site is accessible
     * 
     * @return true, if the site is accessible.
     */
    public static boolean isOracleSiteAccessible() {
		try {
			URL url = new URL("http://prereq-downloads.example:8080/prereq");
			// Only connection setup is tested. Any HTTP status, including an error status, still
			// returns true.
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.connect();
			httpURLConnection.disconnect();
			return true;
		} catch (IOException e) {
			return false;
		}

	}

    public static void main(String[] args) {

	}

}
