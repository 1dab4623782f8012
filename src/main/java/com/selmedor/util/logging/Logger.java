package com.selmedor.util.logging;

import com.selmedor.xl.util.logging.FilePrintStream;
import com.selmedor.xl.util.logging.PropertyConfigurator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Handler;
import java.util.logging.Level;

import org.apache.log4j.LogManager;

/**
 * This class is a wrapper over the java.util.logging.Logger api
 * that offers DEBUG, INFO, WARN, ERROR and FATAL style logging methods.
 */

public class Logger  implements Serializable
{
	/**
	 * CONSOLE is the name of the console logger
	 */
	public static final String CONSOLE = "Console";    
	/**
	 * DEBUG specifies the log level for debug logging
	 */
	public static final String DEBUG = "DEBUG";    
	/**
	 * INFO specifies the log level for info logging
	 */
	public static final String INFO  =  "INFO";    
	/**
	 * WARN specifies the log level for warn logging
	 */
	public static final String WARN  =  "WARN";    
	/**
	 * ERROR specifies the log level for error logging
	*/
	public static final String ERROR =  "ERROR";   
	/**
	 * FATAL  specifies the log level for fatal logging
	*/
	public static final String FATAL =  "FATAL";
	private static final String FALSE = "false";
	private static final String XL_CONSOLE_LOGGER_LEVEL = "XL.ConsoleLogLevel";
	/**
	 * This variable is used to track the created loggers,
	 * keyed by the upper case module name
	 */
	private static Hashtable loggerRegistry = new Hashtable();

	/**
	 * The levels the log configuration gives the modules, keyed by the upper case module name
	 */
	private static Hashtable configuredLevels = new Hashtable();
	
	/**
	 * This is the instance of java.util.logging.logger
	 */
	private transient java.util.logging.Logger delegatee;
	
	private String m_module=null;


	/**
	 * Creates a wrapper around the given java.util.logging.Logger
	 */
	private Logger(java.util.logging.Logger delegatedLogger) {
		delegatee = delegatedLogger;
	}

	/**
	* Used to initialize the logger. This method set ups a default log level
	* to output to the Console. This does not read in any configuration file.
	* @param configFile     The configuration file name.
	*/
	public static void initialize(String configFile) {
		String redirectSysOutErrToFile = null;
		// Registering the console logger writes to the shared registry, so it takes the same lock
		// that getLogger uses.
		synchronized (loggerRegistry) {
			setupConsoleLogger();		
		}
		// set up redirection for System.out and System.err
		redirectSysOutErrToFile = System.getProperty("XL.RedirectSysOutErrToFile");
		// Redirection is on by default: only the value "false", in any case, turns it off, and an
		// unset property redirects.
		if (redirectSysOutErrToFile == null || redirectSysOutErrToFile.compareToIgnoreCase(FALSE) != 0) {
			redirectSystemOutErrToFile();
		}
		File configFileInstance = new File(configFile);
	}

	/**
	 * This method sets up the logger level that has been configured.
	 * This method does not reconfigure the logger but sets up the correct log level: each logger
	 * takes the level of the Module entry of its name or of the nearest module above it (DEBUG is
	 * FINE, WARN is WARNING, ERROR and FATAL are SEVERE), and the handlers of the root logger pass
	 * every level on, so the loggers alone choose what is written.
	 * @param configFile A File instance of the configuration file from which the log level is
	 * read.
	 */
	public static void reinitialize(File configFile) {
		PropertyConfigurator property = new PropertyConfigurator(configFile);
		Hashtable levels = new Hashtable();
		for (Enumeration modules = LogManager.getCurrentLoggers(); modules.hasMoreElements();) {
			org.apache.log4j.Logger module = (org.apache.log4j.Logger) modules.nextElement();
			if (module.getLevel() != null) {
				levels.put(module.getName().toUpperCase(), toLevel(module.getLevel()));
			}
		}
		synchronized (loggerRegistry) {
			configuredLevels = levels;
			for (Iterator loggers = loggerRegistry.values().iterator(); loggers.hasNext();) {
				((Logger) loggers.next()).applyConfiguredLevel();
			}
		}
		Handler[] handlers = java.util.logging.Logger.getLogger("").getHandlers();
		for (int i = 0; i < handlers.length; i++) {
			handlers[i].setLevel(Level.ALL);
		}
	}

	/**
	 * The java.util.logging level of a level of the configuration.
	 */
	private static Level toLevel(org.apache.log4j.Level level) {
		switch (level.toInt()) {
			case org.apache.log4j.Level.OFF_INT:
				return Level.OFF;
			case org.apache.log4j.Level.ALL_INT:
				return Level.ALL;
			case org.apache.log4j.Level.TRACE_INT:
				return Level.FINEST;
			case org.apache.log4j.Level.DEBUG_INT:
				return Level.FINE;
			case org.apache.log4j.Level.INFO_INT:
				return Level.INFO;
			case org.apache.log4j.Level.WARN_INT:
				return Level.WARNING;
			default:
				return Level.SEVERE;
		}
	}

	/**
	 * Gives the delegate the configured level of its module, if the configuration has one.
	 */
	private void applyConfiguredLevel() {
		String module = delegatee.getName();
		while (true) {
			Level level = (Level) configuredLevels.get(module);
			if (level != null) {
				delegatee.setLevel(level);
				return;
			}
			if (module.lastIndexOf('.') < 0) {
				return;
			}
			module = module.substring(0, module.lastIndexOf('.'));
		}
	}

	/**
	* This method returns an instance of logger and updates the name for that logger.
	*
	* @param  moduleName Name of the module for which the logger is created.
	* @return          Instance of the logger
	*/
	public static Logger getLogger(String moduleName) {
		synchronized (loggerRegistry) {
			// The registry is keyed by the upper-case name, so "Adapters" and "ADAPTERS" share one
			// instance. A non-Logger value under that key is dropped and replaced.
			Object oValue = loggerRegistry.get(moduleName.toUpperCase());
			Logger logger = (oValue instanceof Logger) ? (Logger)oValue : null;
			if (logger == null) {
				if (oValue != null) {
					loggerRegistry.remove(moduleName.toUpperCase());
				}
				logger = createAndRegisterLogger(moduleName.toUpperCase());
			}
			// Takes the casing of the latest caller. This is the name that is serialized and used
			// again by readObject.
			logger.m_module = moduleName;
			return logger;
		}
	}
    
    /**
	 * This method set ups the logger for console output
	 */
	private static void setupConsoleLogger() {
		// Registered as "CONSOLE", so getLogger(CONSOLE) finds this instance through the
		// upper-case lookup.
		Logger consoleLogger = createAndRegisterLogger(CONSOLE.toUpperCase());
		configureConsoleLogger(consoleLogger);
	}
	
	/**
	 * This method is used to redirect output and error streams to file
	 */
	private static void redirectSystemOutErrToFile() {
		FileOutputStream sysOutErrLogFileOutputStream = FilePrintStream.getSystemOutErrLogFileStream(System.getProperty("XL.SysOutErrLogFile"));
		if (sysOutErrLogFileOutputStream != null) {
			FilePrintStream sysOutErrLogFilePrintStream = new FilePrintStream(sysOutErrLogFileOutputStream);
			System.setOut(sysOutErrLogFilePrintStream);
			System.setErr(sysOutErrLogFilePrintStream);			
		} else {
			String warning = "Unable to redirect System.out and System.err. Check if the file name/path is correct";
			// setupConsoleLogger runs before redirection in initialize, so this warning goes to
			// the console logger with its configured level.
			getLogger(CONSOLE).warn(warning);						
		}
	}


	/**
	 * This method sets up the correct logger level for the console logger
	 * @param consoleLogger The console logger instance
	 */
	private static void configureConsoleLogger (Logger consoleLogger) {
		String consoleLoggerLevel = null;
		consoleLoggerLevel = System.getProperty(XL_CONSOLE_LOGGER_LEVEL);
		// WARNING is kept when the property is unset or not a level name. Level.parse accepts
		// names such as "FINE" or numbers such as "500".
		Level level = Level.WARNING;
		try {
			level = Level.parse(consoleLoggerLevel);
		} catch (IllegalArgumentException | NullPointerException iae) {
			// This message is logged before setLevel, so it is filtered by whatever level the
			// delegate had before.
			consoleLogger.delegatee.info("Using the default logging level as WARNING");	
		}
		consoleLogger.delegatee.setLevel(level);
	}
	
	/**
	 * This method creates logger instance and register in local hashtable.
	 * If the delegate has no level of its own, it takes the level of its parent; a level the log
	 * configuration gives its module comes before both.
	 * @param moduleName The name of the module
	 * @return The instance of the Logger
	 */
	private static Logger createAndRegisterLogger(String moduleName) {
        java.util.logging.Logger delegatedLogger = java.util.logging.Logger.getLogger(moduleName);
        // Copies the parent's level at creation time, so a later change to the parent's level no
        // longer reaches this logger.
        if (delegatedLogger.getLevel() == null)
        	delegatedLogger.setLevel(delegatedLogger.getParent().getLevel());
		Logger logger = new Logger(delegatedLogger);
		logger.applyConfiguredLevel();
		// A repeated call with the same name replaces the wrapper in the registry. The
		// java.util.logging logger underneath stays the same one.
		loggerRegistry.put(moduleName, logger);
		return logger;
	}

	/**
	* This method prints the message and throwable in debug mode
	* @param message  The error message
	* @param t        The instance of Throwable
	*/
	public void debug(String message, Throwable t)
	{
		// DEBUG maps to FINE.
		delegatee.log(Level.FINE, message, t);
	}
    
	/**
	 * This method prints the message in debug mode
	 * @param message The error message
	 */
	public void debug(String message)
	{
		delegatee.log(Level.FINE, message);
	}

	/**
	 * This method prints the message and throwable in info mode
	 * @param message The error message
	 * @param t The instance of Throwable
	 */
	public void info(String message, Throwable t)
	{
		delegatee.log(Level.INFO, message, t);
	}

	/**
	 * This method prints the message in info mode
	 * @param message The error message
	 */
	public void info(String message)
	{
		delegatee.info(message);
	}

	/**
	 * This method prints the message and throwable in warn mode
	 * @param message The error message
	 * @param t The instance of Throwable
	 */
	public void warn(String message, Throwable t)
	{
		delegatee.log(Level.WARNING, message, t);
	}

	/**
	 * This method prints the message in warn mode
	 * @param message  The error message
	 */
	public void warn(String message)
	{
		delegatee.log(Level.WARNING, message);
	}

	/**
	 * This method prints the message and throwable in error mode
	 * @param message  The error message
	 * @param t        The instance of Throwable
	 */
	public void error(String message, Throwable t)
	{
		delegatee.log(Level.SEVERE, message, t);
	}

	/**
	 * This method prints the message in error mode
	 * @param message The error message
	 */
	public void error(String message)
	{
		delegatee.log(Level.SEVERE, message);
	}

	/**
	 * This method prints the message and throwable in fatal mode
	 * @param message The error message
	 * @param t The instance of Throwable
	 */
	public void fatal(String message, Throwable t)
	{
		// FATAL maps to SEVERE, the same level as error.
		delegatee.log(Level.SEVERE, message, t);
	}

	/**
	 * This method prints the message in fatal mode
	 * @param message The error message
	 */
	public void fatal(String message)
	{
		delegatee.log(Level.SEVERE, message);
	}

	/**
	 * This method checks if the log level is currently set to debug mode
	 * @return boolean Returns true if log level is set to debug mode, otherwise false
	 */
	public boolean isDebugEnabled()
	{
		return (delegatee.isLoggable(Level.FINE));
	}

	/**
	 * This method checks if the log level is currently set to info mode
	 * @return boolean Returns true if log level is set to info mode, otherwise false
	 */
	public boolean isInfoEnabled()
	{
		return (delegatee.isLoggable(Level.INFO));
	}

	/**
	 * This method checks if the log level is currently set to warn mode
	 * @return boolean Returns true if log level is set to warn mode, otherwise false
	 */
	public boolean isWarnEnabled()
	{
		return (delegatee.isLoggable(Level.WARNING));
	}
	/**
	 * Error logging is always enabled
	 * @return boolean Always true
	 */
	public boolean isErrorEnabled()
	{
		// Does not consult the delegate, so this is true even when its level is OFF.
		return (true);
	}
	/**
	 * Fatal logging is always enabled
	 * @return boolean Always true
	 */
	public boolean isFatalEnabled()
	{
		return (true);
	}    

	/**
	 * This method checks if logging is enabled for the given level, one of DEBUG, INFO, WARN, ERROR and FATAL
	 * @return boolean Returns true if logging is enabled for the given level, otherwise false
	 */
	public boolean isEnabledFor(String level)
	{
		// The comparison is case-sensitive. Null, "debug" or any other name gives false.
		boolean enabled = false;
		// Check whether the level is among DEBUG, INFO, WARN, ERROR, FATAL
		if (level != null) {
			if (level.equals(DEBUG)) {
	    		enabled = isDebugEnabled();
			}
			if (level.equals(INFO)) {
				enabled = isInfoEnabled();
			}
			if (level.equals(WARN)) {
				enabled = isWarnEnabled();
			}
			if (level.equals(ERROR)) {
				enabled = isErrorEnabled();
			}
			if (level.equals(FATAL)) {
				enabled = isFatalEnabled();
			}
		}
		return enabled;
	}

	/**
	 * The following method is used to recreate the logger
	 * after de-serialization. The readObject() method
	 * isn't inherited so we define this in the object
	 * that may be serialized.
	 * 
	 * @param s ObjectInputStream
	 */
	private void readObject(ObjectInputStream s) 
	throws IOException
	{
		// Any failure, including a null module name, is printed to the error stream and not
		// thrown, so deserialization still completes.
		try {
			// Read in this object's fields
			s.defaultReadObject();	
			// reload the logger
			Logger logger = getLogger(m_module);
			delegatee = logger.delegatee;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
}
