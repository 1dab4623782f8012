/*
 * Turns a Xellerate logger properties file into a log4j configuration and applies it to the global
 * log4j repository. The constructor runs a fixed pipeline over one Properties object backed by a
 * table of defaults: load the file and strip its "Logger." prefix, rewrite the LogFile.* and
 * Module.* keys into log4j.appender.LogFile.* and log4j.logger.* keys, drop every key not starting
 * with "log4j" along with the appender keys the chosen appender does not use, then hand the result
 * to log4j. Each step edits the same Properties in place, and the cleanup step also edits the
 * defaults table, because values in that table stay visible through getProperty and propertyNames.
 * Bad or missing values never stop configuration; the default is kept and a warning or info line
 * goes to the "Console" logger.
 */
package com.selmedor.xl.util.logging;

import com.selmedor.util.logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.helpers.OptionConverter;

/**
 * Extends  the <code>org.apache.log4j.PropertyConfigurator</code> to provide a specialized PropertyConfigurator for
 * Xellerate.
 */
public class PropertyConfigurator extends org.apache.log4j.PropertyConfigurator implements PropertyLiterals {

    /**
     * This constructor takes as an argument the File handle of the configuration file. The configuration file is merged
     * with the default Xellerate configuration and converted to LOG4j format properties which are then sent to the
     * <code>org.apache.log4j.PropertyConfigurator</code> to configure LOG4j settings.
     *
     * @param configFile java.io.File handle of the configuration file
     */
    public PropertyConfigurator(File configFile) {
        super();
        // The defaults table is created first so the loaded properties can fall back to it, which
        // lets later steps read a usable value for any log4j key the file leaves out.
        Properties defaultProperties = setDefaultProperties();
        Properties loggerProperties = loadLoggerProperties(configFile, defaultProperties);
        // Conversion must come before cleanup, because cleanup keeps only keys starting with
        // "log4j" and would otherwise throw away the user's LogFile.* and Module.* settings.
        convertToLOG4JProperties(loggerProperties);
        cleanUpProperties(loggerProperties, defaultProperties);
        // log4j reads the merged view, so any key the file does not override is taken from the
        // defaults table.
        doConfigure(loggerProperties, LogManager.getLoggerRepository());
    }

        /**
     * This method removes the key/value pairs in the Properties object that are not relevant to the LOG4j framework,
     * and the file appender keys that are not used by the chosen appender.
     *
     * @param loggerProperties An instance of <code>Properties</code> Object that contains the Xellerate Logger
     *                         configuration properties.
     * @param defaultProperties the default properties backing <code>loggerProperties</code>
     */
    private void cleanUpProperties(Properties loggerProperties, Properties defaultProperties) {

        // propertyNames also lists keys that exist only in the defaults; removing one of those
        // from loggerProperties has no effect, which is harmless here because every default key
        // starts with "log4j".
        Enumeration configFileKeys = loggerProperties.propertyNames();
        while(configFileKeys.hasMoreElements()) {
            String key = (String)configFileKeys.nextElement();
            // Anything left over from the Xellerate format, such as a LogFile.* key skipped by a
            // "continue" or an invalid key that was only warned about, is dropped here.
            if(!key.startsWith("log4j")) {
               loggerProperties.remove(key);
            }
        }

              // Remove those keys which are not required by LOG4j frame work depending upon the Appender
              // chosen by the user.

              // Get the complete Appender
              String fileType =  loggerProperties.getProperty("log4j.appender.LogFile");

              // These three keys belong to specific appenders: MaxFileSize and MaxBackupIndex to
              // RollingFileAppender, DatePattern to DailyRollingFileAppender.
              String sizeKey = "log4j.appender.LogFile.MaxFileSize";
              String dateKey = "log4j.appender.LogFile.DatePattern";
              String indexKey = "log4j.appender.LogFile.MaxBackupIndex";

              // fileType is never null here because the defaults always hold
              // log4j.appender.LogFile, so it is the default FileAppender unless RollingType was
              // given.
              if (fileType.equals("org.apache.log4j.FileAppender")){
                  loggerProperties.remove(sizeKey);
                  loggerProperties.remove(indexKey);
                  loggerProperties.remove(dateKey);
                  // Each key is removed from both tables, because removing it from
                  // loggerProperties alone would leave the default value visible, and log4j would
                  // still see it.
                  defaultProperties.remove(sizeKey);
                  defaultProperties.remove(indexKey);
                  defaultProperties.remove(dateKey);
              } else if(fileType.equals("org.apache.log4j.RollingFileAppender")){
                  // With RollingType=Size the value is RollingFileAppender, so only the date key
                  // goes and the size and backup index keys stay, either the user's or the
                  // defaults of 10MB and 5.
                  loggerProperties.remove(dateKey);
                  defaultProperties.remove(dateKey);
              }else if(fileType.equals("org.apache.log4j.DailyRollingFileAppender")){
                  // With RollingType=Frequency the value is DailyRollingFileAppender, so the size
                  // and backup keys go and the date pattern stays.
                  loggerProperties.remove(sizeKey);
                  loggerProperties.remove(indexKey);
                  defaultProperties.remove(sizeKey);
                  defaultProperties.remove(indexKey);
              }
   }

    /**
     * This method parses the content of the configuration file represented by the File object into a
     * <code>Properties</code> object backed by the default properties. Every key that starts with
     * <code>Logger.</code> is stored without that prefix; all other keys read from the file are removed.
     *
     * @param configFile           File handle of the configuration file
     * @param defaultProperties Properties Object containing the default Xellerate logger properties
     * @return <code>Properties</code> Object that has the default Xellerate Logger properties merged with those
     *         keys that are parsed as a result of parsing the configuration file
     */
    private Properties loadLoggerProperties(File configFile, Properties defaultProperties) {
        String configFileCanonicalPath = null;
        // Backing the loaded table with the defaults means that even the early returns below give
        // a Properties through which every default log4j key can be read.
        Properties configFileProperties =
                new Properties(defaultProperties);
        Logger consoleLogger = Logger.getLogger("Console");

        try {
            // The canonical path is taken before the file is opened, so the "does not exist"
            // message can name the full path.
            configFileCanonicalPath = configFile.getCanonicalPath();
            FileInputStream cfgFile = new FileInputStream(configFile);
            configFileProperties.load(new BufferedInputStream(cfgFile));

        } catch(FileNotFoundException e) {

            // A missing file is not an error; the returned object holds no keys of its own and
            // serves only the defaults.
            consoleLogger.info("Configuration File " +
                               configFileCanonicalPath +
                               " does not exist. Using default logging configuration");
            return configFileProperties;
        } catch(IOException e) {
            consoleLogger.info("Unable to load properties from configuration file: " +
                               configFileCanonicalPath);
            return configFileProperties;

        }
        // The enumeration is taken before the loop, so the unprefixed keys added inside the loop
        // are not visited again.
        Enumeration configFileKeys = configFileProperties.propertyNames();

        while(configFileKeys.hasMoreElements()) {
            String key = (String)configFileKeys.nextElement();

            // The match ignores case; for example "logger.LogFile.FilePath=/tmp/a.log" becomes
            // "LogFile.FilePath=/tmp/a.log", because the key is cut after its first '.'.
            if(key.toUpperCase().startsWith("Logger.".toUpperCase())) {
                String value = configFileProperties.getProperty(key);
                configFileProperties.setProperty(key.substring(key.indexOf('.') + 1),
                                                 value);
            }
            // Every key read from the file is removed, including the prefixed original after it
            // has been copied, so only unprefixed keys and the defaults remain; a file key without
            // the "Logger." prefix is dropped here.
            configFileProperties.remove(key);
        }

        return configFileProperties;
    }

    /**
     * This method utilizes the methods {@link #parseLogFileProperties(Properties) parseLogFileProperties
     * (Properties configFileProperties)} , {@link #parseModuleProperties(Properties)
     * parseModuleProperties (Properties configFileProperties)} and {@link #parseAuditLogProperties(Properties)
     * parseAuditLogProperties (Properties configFileProperties)} to convert the properties
     * specified by the configuration file into LOG4j format.
     *
     * @param loggerProperties Properties Object that contains logger properties
     */
    private void convertToLOG4JProperties(Properties loggerProperties) {
        // Log file settings are converted first; in that step, log4j.appender.LogFile is set from
        // RollingType, and cleanup depends on that value.
        parseLogFileProperties(loggerProperties);
        parseModuleProperties(loggerProperties);
        // This call has no effect because the method body is empty.
        parseAuditLogProperties(loggerProperties);

    }

    /**
     * Audit log properties are not converted; this method does nothing.
     *
     * @param configFileProperties An instance of <code>Properties</code> Object that contains the Xellerate Logger
     *                             configuration properties.
     */
    private void parseAuditLogProperties(Properties configFileProperties) {
    }

    /**
     * This method converts every <code>Module.&lt;name&gt;=&lt;level&gt;</code> property to
     * <code>log4j.logger.&lt;NAME&gt;=&lt;LEVEL&gt;</code>; an unknown level is replaced by DEBUG. It directly
     * modifies the <code>Properties</code> object passed to it as an argument
     *
     * @param configFileProperties Properties Object that has the properties that are parsed from the configuration file
     */
    private void parseModuleProperties(Properties configFileProperties) {
        Enumeration configFileKeys = configFileProperties.propertyNames();
        String key, value;
        String moduleKey;

        // Only keys starting with "Module." in any case are handled; other keys are left for the
        // later steps.
        while(configFileKeys.hasMoreElements()) {
            key = (String)configFileKeys.nextElement();

            if(key.toUpperCase().startsWith("Module.".
                                            toUpperCase())) {

                // findAndSubst returns the value with ${...} references resolved against these
                // same properties, and trimming lets " info " still match a level name.
                value = OptionConverter.findAndSubst(key,
                                                     configFileProperties).
                        trim();

                // Everything after the first '.' becomes the log4j logger name in upper case; for
                // example "Module.Xellerate.Server=info" gives
                // "log4j.logger.XELLERATE.SERVER=INFO".
                moduleKey = "log4j.logger." +
                            key.substring(key.indexOf('.') + 1).toUpperCase();

                // Only these six level names are accepted in any case; any other value, such as
                // "verbose", falls to the else branch.
                if(value.equalsIgnoreCase("DEBUG") ||
                   value.equalsIgnoreCase("INFO") ||
                   value.equalsIgnoreCase("WARN") ||
                   value.equalsIgnoreCase("ERROR") ||
                   value.equalsIgnoreCase("FATAL") ||
                   value.equalsIgnoreCase("OFF")) {

                    configFileProperties.setProperty(moduleKey,
                                                     value.toUpperCase());

                } else {
                    // An unknown level becomes DEBUG instead of being dropped, so the module
                    // logger is still set and logs at its most detailed level.
                    configFileProperties.setProperty(moduleKey,
                                                     "DEBUG");

                    String warning =
                              value + " Level does not exixt, " +
                              "Setting the default log level for Module " +
                              "Logger." +
                              key +
                              " as DEBUG";
                    Logger.getLogger("Console").warn(warning);

                }

                // Remove the MODULE property so that it is not processed further
                configFileProperties.remove(key);
            }

        }
    }

    /**
     * This method parses the properties starting with <code>LogFile</code> in the configuration file and
     * converts each of them to LOG4j file properties. Specifically, the following properties are relevant for file
     * logging.
     * <ol> <li>Logger.LogFile.FilePath</li> <li>Logger.LogFile.DatePattern</li> <li>Logger.LogFile.RollingType</li>
     * <li>Logger.LogFile.MaxFileSize</li> <li>Logger.LogFile.MaxBackupIndex</li> </ol>
     *
     * @param configFileProperties An instance of <code>Properties</code> object that contains the logger properties
     */
    private void parseLogFileProperties(Properties configFileProperties) {
        String warning = null;
        String info = null;
        String fileType = null;

        boolean isSizeBasedRolling = false, isFrequencyBasedRolling = false, isNoRolling = false;

        // Key casing is fixed first because the containsKey checks below and the key lookups use
        // exact spelling, and containsKey sees only keys from the file, never the defaults.
        checkAndModifyConfigKeyFormat(configFileProperties);
        if(!configFileProperties.containsKey("LogFile.FilePath")) {
           info = "Property Logger.LogFile.FilePath is not specified , Using Default value : "+configFileProperties.getProperty("log4j.appender.LogFile.File");
           Logger.getLogger("Console").info(info);
        }
        if(!configFileProperties.containsKey("LogFile.RollingType")) {
           // With no RollingType in the file, fileType takes the default appender class name,
           // which matches the FileAppender test below and turns on isNoRolling.
           fileType =  configFileProperties.getProperty("log4j.appender.LogFile");
           info = "Property Logger.LogFile.RollingType is not specified , Using Default value : NONE";
           Logger.getLogger("Console").info(info);
        } else
           fileType = configFileProperties.getProperty("LogFile.RollingType");

        // If RollingType has some other value, such as "Weekly", none of the three flags is set,
        // so the DatePattern, MaxFileSize and MaxBackupIndex keys all reach the "not a valid
        // property" branch.
        if(fileType.equalsIgnoreCase("None") || fileType.equalsIgnoreCase("org.apache.log4j.FileAppender") ){
            isNoRolling = true;
        }else if(fileType.equalsIgnoreCase("Frequency")){
            isFrequencyBasedRolling = true;
        }else if(fileType.equalsIgnoreCase("Size")) {
            isSizeBasedRolling = true;
        }

        if((isFrequencyBasedRolling) && (!configFileProperties.containsKey("LogFile.DatePattern"))) {
            info = "Property Logger.LogFile.DatePattern is not specified , Using Default value : "+configFileProperties.getProperty("log4j.appender.LogFile.DatePattern");
            Logger.getLogger("Console").info(info);
        }
         if(isSizeBasedRolling && !configFileProperties.containsKey("LogFile.MaxFileSize")) {
              info = "Property Logger.LogFile.MaxFileSize is not specified , Using Default value : "+configFileProperties.getProperty("log4j.appender.LogFile.MaxFileSize");
              Logger.getLogger("Console").info(info);
          }
        if(isSizeBasedRolling && !configFileProperties.containsKey("LogFile.MaxBackupIndex")) {
              info = "Property Logger.LogFile.MaxBackupIndex is not specified , Using Default value : "+configFileProperties.getProperty("log4j.appender.LogFile.MaxBackupIndex");
              Logger.getLogger("Console").info(info);
          }
        Enumeration configFileKeys = configFileProperties.propertyNames();
        while(configFileKeys.hasMoreElements()) {
            String key = (String)configFileKeys.nextElement();
            // The prefix test ignores case, so a key like "LogFileX.y" also matches and then
            // passes or fails on the number of dots alone.
            if(key.toUpperCase().startsWith("LogFile".toUpperCase())) {
                 // A key with no '.' or more than one, such as "LogFile.A.B", skips conversion and
                 // is not removed here, so only cleanUpProperties drops it.
                 if(isKeyInExpectedFormat(key)) {
                    String value = OptionConverter.findAndSubst(key,
                                    configFileProperties).trim();
                   if(key.toUpperCase().endsWith(".RollingType".toUpperCase())) {
                       // Size maps to RollingFileAppender and Frequency to
                       // DailyRollingFileAppender; any other text, including "None", maps to
                       // FileAppender.
                       value = value.equalsIgnoreCase("Size") ? "org.apache.log4j.RollingFileAppender" :
                               value.equalsIgnoreCase("Frequency") ? "org.apache.log4j.DailyRollingFileAppender" :
                                                                    "org.apache.log4j.FileAppender";
                       configFileProperties.setProperty( "log4j.appender.LogFile"  ,  value);
                   }else if(key.toUpperCase().endsWith(".FilePath".toUpperCase())) {

                       if(!value.trim().equals("")) {
                           // A relative path is made absolute against the working directory before
                           // its parent is checked; only the directory has to exist, not the file.
                           File parent =
                                   new File(new File(value).getAbsoluteFile().
                                            getParent());

                           if(parent.isDirectory()) {
                               // If the directory is missing, this line is skipped and the
                               // default, Logger.log in user.dir, stays in force, as the warning
                               // says.
                               configFileProperties.setProperty("log4j.appender.LogFile.File",
                                                                value);
                           } else {
                               try {
                                   warning =
                                           "The directory " +
                                           parent.getCanonicalPath() +
                                           " specified in the configuration" +
                                           " parameter " + "Logger." +
                                           key + " doesn't exist. ";
                                   warning = warning +
                                                  "Diagnostics will be written out to Logger.log in " +
                                                  System.getProperty("user.dir");
                                   com.selmedor.util.logging.Logger.getLogger(
                                           "Console").warn(warning);
                               } catch(IOException e) {
                                   warning = "CanonicalPath Error";
                                   com.selmedor.util.logging.Logger.getLogger(
                                           "Console").warn(warning);
                               }
                           }
                       } else {
                           warning = "Property Logger." + key +
                                          " has no value specified. ";
                           warning = warning +
                                          "Diagnostics will be written out to Logger.log in " +
                                          System.getProperty("user.dir");
                           com.selmedor.util.logging.Logger.getLogger("Console").warn(warning);
                       }
                   } else if( isFrequencyBasedRolling &&
                              (key.toUpperCase().endsWith(".DatePattern".toUpperCase())) ){
                       if(value.trim().equalsIgnoreCase(".yyyy-MM") ||
                          value.trim().equalsIgnoreCase(".yyyy-ww") ||
                          value.trim().equalsIgnoreCase(".yyyy-MM-dd") ||
                          value.trim().equalsIgnoreCase(".yyyy-MM-dd-a") ||
                          value.trim().equalsIgnoreCase(".yyyy-MM-dd-HH")  ||
                          value.trim().equalsIgnoreCase(".yyyy-MM-dd-HH-mm")
                          ) {

                          // key.substring from the first '.' keeps the dot, so
                          // "LogFile.DatePattern" becomes "log4j.appender.LogFile.DatePattern".
                          configFileProperties.setProperty("log4j.appender.LogFile" +
                                                              key.substring(key.indexOf('.')),
                                                              value);

                       } else {
                              // A rejected pattern leaves this key unset in the file's own table,
                              // so the lookup returns the default from the backing table.
                              String defaultValue = configFileProperties.getProperty("log4j.appender.LogFile" +
                                                                                     key.substring(key.indexOf('.')));
                              warning = "Date pattern is not in proper format , Using Default value : "+defaultValue;
                              Logger.getLogger("Console").warn(warning);
                       }
                   } else if(isSizeBasedRolling && (key.toUpperCase().endsWith(".MaxBackupIndex".toUpperCase()))) {
                      try{
                         // The parse only checks the value; the original string is what gets
                         // stored, so "7" is stored as "7".
                         Integer.parseInt(value);
                         configFileProperties.setProperty("log4j.appender.LogFile" +
                                                          key.substring(key.indexOf('.')),
                                                          value);
                      }catch(NumberFormatException ne) {
                          String defaultValue = configFileProperties.getProperty("log4j.appender.LogFile" +
                                                                                 key.substring(key.indexOf('.')));
                          warning = "MaxBackupIndex is not a proper value , Using Default Value : "+defaultValue;
                          Logger.getLogger("Console").warn(warning);
                     }

                   }else if(isSizeBasedRolling &&
                              (key.toUpperCase().endsWith(".MaxFileSize".toUpperCase()))){
                      String defaultValue = configFileProperties.getProperty("log4j.appender.LogFile" +
                                                                              key.substring(key.indexOf('.')));
                      // The "continue" skips the removal at the end of the loop body; the key is
                      // then dropped later by cleanUpProperties.
                      if(value.length() < 1){
                          warning = "MaxFileSize is not a proper value , Using Default value : "+defaultValue;
                          Logger.getLogger("Console").warn(warning);
                          continue;
                      }
                      try{
                         // A plain integer is accepted as is, for example "1048576"; anything
                         // else, such as "10MB", goes on to the unit check.
                         Integer.parseInt(value);
                         configFileProperties.setProperty("log4j.appender.LogFile" +
                                                          key.substring(key.indexOf('.')),
                                                          value);
                      }catch(NumberFormatException ne) {
                          if(value.length() < 2){
                              warning = "MaxFileSize is not a proper value , Using Default value : "+defaultValue;
                              Logger.getLogger("Console").warn(warning);
                              continue;
                          }
                          // The last two characters must be KB, MB or GB in any case; for "10MB"
                          // the suffix is "MB" and the number part is "10".
                          String unitSuffix = value.substring((value.length() - 2));
                          if(unitSuffix.equalsIgnoreCase("KB") || unitSuffix.equalsIgnoreCase("MB") ||
                             unitSuffix.equalsIgnoreCase("GB") ) {
                              String fSize = value.substring(0 ,(value.length() - 2));
                              try {
                                  // The number part must parse with nothing between it and the
                                  // unit, so "10 MB" fails because "10 " is not an integer, while
                                  // "10MB" is stored unchanged.
                                  Integer.parseInt(fSize);
                                  configFileProperties.setProperty("log4j.appender.LogFile" +
                                                                   key.substring(key.indexOf('.')),
                                                                   value );
                              }catch(NumberFormatException ne2) {
                                  warning = "MaxFileSize is not a proper value , Using Default value : "+defaultValue;
                                  Logger.getLogger("Console").warn(warning);
                              }
                          } else{
                              warning = "MaxFileSize is not a proper value , Using Default value : "+defaultValue;
                              Logger.getLogger("Console").warn(warning);
                          }
                     }

                   } else {
                       // This covers a key that has one dot but does not match the current rolling
                       // type or any known name, for example MaxFileSize when RollingType is
                       // Frequency.
                       warning = "Ignoring Property Logger." + key +
                                 " because it is not a " + "valid property";
                       Logger.getLogger("Console").warn(warning);
                   }
                    // The original key is removed once it is handled, valid or not, so only its
                    // log4j.* form or the default remains.
                    configFileProperties.remove(key);
              } else {
                   warning = "Ignoring Property Logger." + key +
                                 " because it is not a " + "valid property";
                    Logger.getLogger("Console").warn(warning);

                }
             }
         }
     }

    /**
     * Renames the known LogFile keys that differ only in case to their expected spelling.
     *
     * @param configFileProperties An instance of <code>Properties</code> object that contains the logger properties
     */
    private void checkAndModifyConfigKeyFormat(Properties configFileProperties) {
        // keys() lists only the file's own keys, not the defaults, so only values the user gave
        // are renamed.
        Enumeration keys = configFileProperties.keys();
        while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            // For example "logfile.filepath" is moved to "LogFile.FilePath"; setProperty replaces
            // any value already stored under the exact spelling.
            if(key.equalsIgnoreCase("LogFile.FilePath")) {
                if(!key.equals("LogFile.FilePath")) {
                    configFileProperties.setProperty("LogFile.FilePath",
                                                     configFileProperties.
                                                     getProperty(key));
                    configFileProperties.remove(key);
                }

            } else if(key.equalsIgnoreCase("LogFile.DatePattern")) {
                if(!key.equals("LogFile.DatePattern")) {
                    configFileProperties.setProperty("LogFile.DatePattern",
                                                     configFileProperties.
                                                     getProperty(key));
                    configFileProperties.remove(key);
                }
            }  else if(key.equalsIgnoreCase("LogFile.RollingType")) {
                if(!key.equals("LogFile.RollingType")) {
                    configFileProperties.setProperty("LogFile.RollingType",
                                                     configFileProperties.
                                                     getProperty(key));
                    configFileProperties.remove(key);
                }
            } else if(key.equalsIgnoreCase("LogFile.MaxFileSize")) {
                if(!key.equals("LogFile.MaxFileSize")) {
                    configFileProperties.setProperty("LogFile.MaxFileSize",
                                                     configFileProperties.
                                                     getProperty(key));
                    configFileProperties.remove(key);
                }
            }  else if(key.equalsIgnoreCase("LogFile.MaxBackupIndex")) {
                if(!key.equals("LogFile.MaxBackupIndex")) {
                    configFileProperties.setProperty("LogFile.MaxBackupIndex",
                                                     configFileProperties.
                                                     getProperty(key));
                    configFileProperties.remove(key);
                }
            }

        }
    }

    // A key is valid when it contains exactly one '.'
    private boolean isKeyInExpectedFormat (String key){

        // "LogFile.FilePath" gives true; "LogFile" gives false because it has no '.', and
        // "LogFile.A.B" gives false because a second '.' follows the first.
        if((key.indexOf('.') != -1) && (key.substring(key.indexOf('.') +1).indexOf('.') == -1))
              return true;
        else return false;
    }

    /**
     * Sets the default Xellerate Logging properties in a <code>Properties</code> object.
     *
     * @return <code>Properties</code> Object that has the default Xellerate Logger configuration properties
     */
    private Properties setDefaultProperties() {
        Properties defaultProperties = new Properties();
        // The root logger is OFF, so nothing is logged unless a Module.* setting gives a named
        // logger its own level; all output goes to the LogFile appender.
        defaultProperties.setProperty("log4j.rootLogger",
                                      "OFF,LogFile");
        // FileAppender is the default, so cleanUpProperties removes the size, backup and date keys
        // unless a RollingType of Size or Frequency was given.
        defaultProperties.setProperty("log4j.appender.LogFile",  "org.apache.log4j.FileAppender");
        defaultProperties.setProperty("log4j.appender.LogFile.File",  System.getProperty("user.dir") +
                System.getProperty("file.separator") +
                "Logger.log");
        // These three values are used only when the matching rolling type is chosen and the file's
        // own value is missing or rejected.
        defaultProperties.setProperty("log4j.appender.LogFile.DatePattern",  ".yyyy-MM-dd ");
        defaultProperties.setProperty("log4j.appender.LogFile.MaxBackupIndex",  "5");
        defaultProperties.setProperty("log4j.appender.LogFile.MaxFileSize",  "10MB");
        defaultProperties.setProperty("log4j.appender.LogFile.layout", "org.apache.log4j.PatternLayout");
        // The PatternLayout writes the date padded to 30 characters, the logger name padded to 30,
        // the level padded to 5, and then the message, with tabs between them.
        defaultProperties.setProperty("log4j.appender.LogFile.layout.ConversionPattern",  "%-30d{EEE, yyyy MMM dd, HH:mm:ss.SSS}\t%-30c\t%-5p\t%m%n");

        return defaultProperties;
    }
}
