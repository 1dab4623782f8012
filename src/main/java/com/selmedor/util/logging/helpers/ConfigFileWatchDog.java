package com.selmedor.util.logging.helpers;

import com.selmedor.util.logging.Logger;

import java.io.File;

/**
 * Reinitializes the logging configuration when the watched configuration file changes.
 */
public class ConfigFileWatchDog extends FileWatchDog
{
	/**
	 * Constructor.
	 *
	 * @param configFile a new config is loaded on change of this file.
	 */
	public ConfigFileWatchDog(File configFile)
	{
		super(configFile);
	}
	
	/**
	 * @see com.selmedor.util.logging.helpers.FileWatchDog#doOnChange()
	 */
	public void doOnChange()
	{
		// Always rereads the file given to the constructor, even when the change was seen on
		// another file in the watch list.
		Logger.reinitialize(configFile);
	}
}
