package com.selmedor.xl.util.config;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.File;

abstract class ConfigurationFormatter
{
	//single logger  object instance
    private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");

	/**
		should be overridden to return specified setting from, what ever
		config file contains it.
	*/
	protected abstract String getSetting(String setting);

	/**
		should be overridden to return xellerate
		configuration directory.
	*/
	protected abstract File getConfigurationDirectory();

	/**
		should be overridden to return xellerate
		home directory.
	*/
	protected abstract File getHomeDirectory();

	/**
		Returns an int setting, or the specified default value
		if one has not been set, or cannot be understood.
	*/
	public int getInt(String setting, int def)
	{
		int ret_value = def;
		String val = getSetting(setting);

		// Unlike getDouble, a missing setting returns the default without logging an error.
		if(val == null) return def;

		try
		{
		  ret_value = Integer.parseInt(val);
		}
		catch(Exception ex)
		{
		  logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
		                                         "ConfigurationFormatter/getInt",
		                                         ex.getMessage()),
		               ex);
		}

		return ret_value;
	}

	/**
		Returns a boolean setting.
	*/
	public boolean getBoolean(String setting, boolean def)
	{
		String val = getSetting(setting);
		if(val == null) return def;
		// Only the listed words are accepted, after trimming and lowercasing. Any other value
		// falls back to def.
		val = val.trim().toLowerCase();
		if(val.equals("0") || val.equals("off") || val.equals("false")
			|| val.equals("disabled") || val.equals("disable"))
		{
			return false;
		}
		else if(val.equals("1") || val.equals("on") || val.equals("true")
			|| val.equals("enabled") || val.equals("enable"))
		{
			return true;
		}
		else
		{
			return def;
		}
	}

	/**
		Returns a double setting, or the specified default value
		if one has not been set, or cannot be understood.
	*/
	public double getDouble(String setting, double def)
	{
		double ret_value = def;
		String val = getSetting(setting);
		try
		{
		  // A null setting makes parseDouble throw NullPointerException, which is logged before
		  // def is returned.
		  ret_value = Double.parseDouble(val);
		}
		catch(Exception ex)
		{
		  logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
		                                         "ConfigurationFormatter/getDouble",
		                                         ex.getMessage()),
		               ex);
		}

		return ret_value;
	}

	/**
	*	Like other settings, a configuration file can be used
	* 	to set a textual or arbitrary setting.
	*/
	public String getString(String setting, String def)
	{
		String ret_value = getSetting(setting);
		if(ret_value == null) return def;
		return ret_value;
	}

	/**
		Constructs a configuration file by using
		the configuration directory and the specified
		setting.
	*/
	public File getConfigurationFile(String setting, String defaultname)
	{
		String config_file = getSetting(setting);

		if(config_file == null) config_file = defaultname;

		// A relative name resolves against the config directory. For example, "a.xml" becomes
		// <config>/a.xml.
		File f = new File(config_file);
		if(f.isAbsolute()) return f;
		return new File(getConfigurationDirectory(), config_file);
	}

	public File getDirectory(String setting, String defaultname)
	{
		String dir = getSetting(setting);
		if(dir == null) dir = defaultname;
		File f = new File(dir);
		if(f.isAbsolute()) return f;
		// Unlike getConfigurationFile, a relative name resolves against the home directory.
		return new File(getHomeDirectory(), dir);
	}
}
