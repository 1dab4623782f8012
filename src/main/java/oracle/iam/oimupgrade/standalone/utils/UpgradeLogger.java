package oracle.iam.oimupgrade.standalone.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The log file of an upgrade tool: a logger that writes to <name>_<time>.log in the given folder
 * (name "OIMUpgrade" unless given). When the file cannot be opened getLogger returns null.
 */
public class UpgradeLogger {

    private static final String DEFAULT_NAME = "OIMUpgrade";

    private Logger logger;
    private String logFileName;

    public UpgradeLogger(String logDirectory) {
        this(logDirectory, DEFAULT_NAME, false);
    }

    public UpgradeLogger(String logDirectory, String name) {
        this(logDirectory, name, false);
    }

    /**
     * With append, the messages are added to the tool's log file of an earlier run (named without
     * the time).
     */
    public UpgradeLogger(String logDirectory, boolean append) {
        this(logDirectory, DEFAULT_NAME, append);
    }

    private UpgradeLogger(String logDirectory, String name, boolean append) {
        try {
            File dir = new File(logDirectory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The time down to the millisecond keeps two loggers created in the same second apart,
            // as name_yyyyMMdd_HHmmss_SSS.log. With append the name has no time, so every run
            // writes to name.log.
            String suffix = append ? "" : "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
            logFileName = dir.getAbsolutePath() + File.separator + name + suffix + ".log";
            FileHandler handler = new FileHandler(logFileName, append);
            handler.setFormatter(new SimpleFormatter());
            handler.setLevel(Level.ALL);
            // Logger.getLogger returns one shared instance per name; the time suffix gives each
            // timed log file its own logger and handler.
            logger = Logger.getLogger(UpgradeLogger.class.getName() + "." + name + suffix);
            logger.setLevel(Level.ALL);
            logger.addHandler(handler);
        } catch (Exception e) {
            System.out.println("Log file could not be created in " + logDirectory + " : " + e.getMessage());
            // Callers must allow for a null logger; WriteLog then prints to the console.
            logger = null;
        }
    }

    public Logger getLogger() {
        return logger;
    }

    public String getLogFileName() {
        return logFileName;
    }
}
