package oracle.iam.oimupgrade.standalone.utils;

import java.io.File;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

/**
 * Base for settings readers. Subclasses supply raw string lookup and the two base directories, and
 * the typed getters here build on them.
 */
abstract class ConfigurationFormatter {

	/**
	 * Interface methods for parsing and extracting values
	 */
	protected abstract String getSetting(String attr);

	protected abstract File getConfigurationDirectory();

	protected abstract File getHomeDirectory();

	/**
	 * Get an int valued setting for given attribute. If either the requested
	 * attribute does not exist, or if the value can not be converted to an int,
	 * it return the provided default value.
	 * @param attr
	 *            - Attribute for which int value retrieve is to be done
	 * @param def
	 *            - Default
	 * @return
	 * @exception OIMUpgradeException
	 */
	public int getInt(String attr, int def) throws OIMUpgradeException {
		int ret_value = def;

		// A missing setting returns the default at once. A present but non-numeric value such as
		// "12a" is swallowed by the catch and also yields the default.
		String val = getSetting(attr);
		if (val == null) {
			return def;
		}

		try {
			ret_value = Integer.parseInt(val);
		} catch (Exception ex) {
		}

		return ret_value;
	}

	/**
	 * Get a boolean-valued attribute.
	 * <p>
	 * Valid values for an boolean setting are:
	 * <ul>
	 * <li><code>"0"</code>, <code>"off"</code> or <code>"false"</code>
	 * <li><code>"disabled"</code> or <code>"disable"</code>
	 * <li><code>"1"</code>, <code>"on"</code> or <code>"true"</code>
	 * <li><code>"enabled"</code> or <code>"enable"</code>
	 * </ul>
	 * 
	 * @param attr
	 *            - Setting name
	 * @param def
	 *            - Default value, returned if the setting does not exist
	 * @return <code>true</code> for the enabling values,
	 *         <code>false</code> for the disabling values; any other value
	 *         throws a RuntimeException
	 */
	public boolean getBoolean(String attr, boolean def) {
		// Unlike the other getters, an unrecognised value is not replaced by the default. Only a
		// missing setting returns def.
		String val = getSetting(attr);
		if (val == null)
			return def;
		// Trimming and lowercasing lets " ON " and "True" match the accepted words.
		val = val.trim().toLowerCase();
		if (val.equals("0") || val.equals("off") || val.equals("false")
				|| val.equals("disabled") || val.equals("disable")) {
			return false;
		} else if (val.equals("1") || val.equals("on") || val.equals("true")
				|| val.equals("enabled") || val.equals("enable")) {
			return true;
		} else {
			throw new RuntimeException("Invalid boolean value");
		}
	}

	/**
	 * Get an Double-valued setting for given attribute. If either the attribute
	 * doesn't exist, or if the value does not represent an Double number, it
	 * returns the provided default value.
	 * 
	 * @param attr
	 *            - Attribute for which double value to be retrieved
	 * @param def
	 *            - Default
	 * @return
	 */
	public double getDouble(String attr, double def) {
		double ret_value = def;

		// There is no null check here. Double.parseDouble throws on null, and the catch below
		// turns that into the default.
		String val = getSetting(attr);
		try {
			ret_value = Double.parseDouble(val);
		} catch (Exception ex) {
		}

		return ret_value;
	}

	/**
	 * Obtain the string value of a given attribute. If the specified attribute
	 * does not exist, or has a <code>null</code> value, return provided
	 * default value.
	 * 
	 * @param attr
	 *            - Attribute for which string value to be returned
	 * @param def
	 *            - Default value
	 * @return
	 */
	public String getString(String attr, String def) {
		// An empty string counts as present and is returned as is. Only null falls back to def.
		String ret_value = getSetting(attr);
		if (ret_value == null) {
			return def;
		}
		return ret_value;
	}

	/**
	 * Look up the setting in the configuration file, and return a File object
	 * representing the specified file. If the setting value is defined as
	 * absolute path, that path will be returned. A relative path value is
	 * resolved against the configuration directory of this instance. If no such
	 * setting exists, or the setting value is null, the default value is used
	 * in the same way, e.g. <code><i>config_dir</i>/default_path</code>.
	 * 
	 * @param setting
	 *            - Setting for which file value is requested
	 * @param def
	 *            - default value
	 * @return A {@link File} representing path returned.
	 */
	public File getConfigurationFile(String setting, String def) {
		String config_file = getSetting(setting);
		if (config_file == null)
			config_file = def;

		// A relative default is resolved just like a configured value, e.g. "a.xml" becomes
		// config_dir/a.xml.
		File f = new File(config_file);
		if (f.isAbsolute())
			return f;
		// If the configuration directory is null, File treats the path as relative to the working
		// directory.
		return new File(getConfigurationDirectory(), config_file);
	}

	/**
	 * Look up the setting in the configuration file, and return a File object
	 * representing the specified directory. If the setting value is defined as
	 * absolute path, that path will be returned. A relative path value is
	 * resolved against the base directory of this instance. If no such setting
	 * exists, or setting value is null, the default value is used in the same
	 * way, e.g. <code><i>home_dir</i>/default_dir</code>.
	 * 
	 * @param setting
	 *            - Setting for which directory name is requested
	 * @param def
	 *            - Default value
	 * @return A {@link File} representing path returned.
	 */
	public File getDirectory(String setting, String def) {
		String dir = getSetting(setting);
		if (dir == null)
			dir = def;

		File f = new File(dir);
		if (f.isAbsolute())
			return f;
		// Relative directories resolve against the home directory, not the configuration
		// directory.
		return new File(getHomeDirectory(), dir);
	}

}
