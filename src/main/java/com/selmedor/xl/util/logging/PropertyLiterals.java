/*
 * Defines string constants for building and reading log4j-style properties: key prefixes,
 * per-appender key suffixes, the appender class for each rolling type, and fallback values. The
 * suffixes start with a dot so they join straight onto an appender key; for example
 * APPENDER_PREFIX + DEFAULT_FILE_APPENDER_NAME + LOG_FILE gives "log4j.appender.LogFile.File".
 */
package com.selmedor.xl.util.logging;

public interface PropertyLiterals
{
	/**
	 * Constants pertaining to property strings
	 */
	public static final String LOGGER_PREFIX            = "log4j.logger.";
	/**
	 * Unlike the other prefixes this one has no trailing dot, so it is already a complete key.
	 */
	public static final String ROOT_LOGGER_PREFIX       = "log4j.rootLogger";
	public static final String APPENDER_PREFIX          = "log4j.appender.";
	public static final String ADDITIVITY_PREFIX        = "log4j.additivity.";
	public static final String OPTION_SEPARATOR         = ",";
	/**
	 * These rolling-type names line up with the appender classes below: log4j's
	 * RollingFileAppender rolls on file size, DailyRollingFileAppender rolls on a date pattern,
	 * and FileAppender does not roll.
	 */
	public static final String SIZE_BASED_ROLLING       = "Size" ;
	public static final String FREQUENCY_BASED_ROLLING  = "Frequency";
	public static final String NO_ROLLING               = "None";

	//PropertyPrefixes used to identify package & class scoped properties
	public static final String MODULE_PREFIX = "Module.";
	public static final String LOGGER_SCOPING = "Logger.";

	/**
	 * These two are standard Java system property names to pass to System.getProperty, not values
	 * themselves.
	 */
	public static final String FILE_SEPARATOR = "file.separator";
	public static final String CURRENT_WORKING_DIRECTORY = "user.dir";

	//System log4j properties
	public static final String NO_ROLLING_APPENDER        = "org.apache.log4j.FileAppender";
	public static final String SIZE_ROLLING_APPENDER      = "org.apache.log4j.RollingFileAppender";
	public static final String FREQUENCY_ROLLING_APPENDER = "org.apache.log4j.DailyRollingFileAppender";

	// Keys that identify the properties & their values.
	public static final String LOG_FILE = ".File";
	public static final String LOG_FILE_PATH="."+"FilePath";
	public static final String DATE_PATTERN   	= ".DatePattern";
	public static final String LAYOUT 		  	= ".layout";
	public static final String CONVERSION_PATTERN  	= ".ConversionPattern";
	public static final String TYPE           	  	= ".RollingType";
	/**
	 * MaxBackupIndex and MaxFileSize are RollingFileAppender options, while DatePattern belongs to
	 * DailyRollingFileAppender.
	 */
	public static final String MAX_BACKUP_INDEX 	= ".MaxBackupIndex";
	public static final String MAX_FILE_SIZE    	= ".MaxFileSize";

	// Configuration defaults
	public static final String DEFAULT_LOG_FILE            = "Logger.log";
	public static final String DEFAULT_LAYOUT              = "org.apache.log4j.PatternLayout";
	/**
	 * PatternLayout pattern: the date in the given format padded to 30 characters, the logger name
	 * padded to 30, the level padded to 5, all separated by tabs, then the message and a line
	 * break.
	 */
	public static final String DEFAULT_CONVERSION_PATTERN  = "%-30d{EEE, yyyy MMM dd, HH:mm:ss.SSS}\t%-30c\t%-5p\t%m%n";
	public static final String DEFAULT_ROOT_LOGGER_LEVEL   = "OFF";
	public static final String DEFAULT_FILE_APPENDER_NAME  = "LogFile";
	public static final String DEFAULT_FILE_APPENDER_TYPE  = "org.apache.log4j.FileAppender";

	//Rolling properties used for rolling appenders
	public static final String DEFAULT_ROLLING_FREQUENCY  = ".yyyy-MM-dd ";
	public static final String DEFAULT_MAX_BACKUP_INDEX   = "5";
	public static final String DEFAULT_MAX_FILE_SIZE      = "10MB";
	
}
