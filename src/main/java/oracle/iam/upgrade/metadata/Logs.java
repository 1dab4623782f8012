/*
 * Binds the Logs element to a log level string and a LogFileLocation wrapper, marshalled in that
 * order.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The log settings of the upgrade.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "logLevel", "logFileLocation" })
@XmlRootElement(name = "Logs")
public class Logs {

    // Kept as raw text. Nothing here checks it against known level names, and a missing element
    // leaves it null.
    @XmlElement(name = "logLevel")
    protected String logLevel;
    // Holds the wrapper, not the path string.
    @XmlElement(name = "LogFileLocation")
    protected LogFileLocation logFileLocation;

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String value) {
        this.logLevel = value;
    }

    // Read the directory through getLogFileLocation().getValue(), which throws
    // NullPointerException if the element is absent.
    public LogFileLocation getLogFileLocation() {
        return logFileLocation;
    }

    public void setLogFileLocation(LogFileLocation value) {
        this.logFileLocation = value;
    }
}
