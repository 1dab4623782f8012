package com.selmedor.xl.vo.ddm;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * Class representing a possible message on import. Each MessageID has
 * its own message string. The internal class Message stores a level,
 * such as INFO, WARN or ERROR.
 * 
 * Messages are defined in the import-messages.properties where messages
 * can be defined with one of the following prefixes:
 *   - no prefix indicates an INFO
 *   - INFO: same as above
 *   - WARN: warning
 *   - ERROR: error
 */
public class ImportPlanInfo implements Serializable {
    
    /**
     * Each instance stores only a messageID; the level and text are looked up in the shared static
     * messages table.
     */
    private static Logger logger = Logger.getLogger("XELLERATE.DDM");

    /** Error level. */
    public static final int ERROR = 2;
    /** Warning level. */
    public static final int WARNING = 1;
    /** Info level. */
    public static final int INFO = 0;
    
    String    messageID;
    String    additionalInfo;
    RootObject rootObject; // the object with the error... in order to put the message under the branch.
    /**
     * Shared by all instances and filled once, during class initialization.
     */
    static Hashtable messages = new Hashtable();

    private static class Message {
        int    level;
        String messageString;
        String  messageID;

        /** Error level. */
        public static final int ERROR = 2;
        /** Warning level. */
        public static final int WARN = 1;
        /** Info level. */
        public static final int INFO = 0;

        public Message(String msgID, int msgLevel, String message) {
            messageID = msgID;
            level = msgLevel;
            messageString = message;
        }
        
        public  String getMessageID() {
            return messageID;
        }
        
        public  int getLevel() {
            return level;
        }

        public  String getMessageString() {
            return messageString;
        }    
    }

    // reading all the possible messages; if reading fails, only an
    // UNKNOWN message carrying the error is registered.
    static {
        try {
            Properties properties = new Properties();
            // reads values to get all the possible messages.
            InputStream stream = ImportPlanInfo.class.getResourceAsStream("import-messages.properties");
            // If the resource is missing, the stream is null and load throws NullPointerException.
            // That is not an IOException, so it is not caught below.
            properties.load(stream);
            stream.close();
            Iterator iter = properties.keySet().iterator();
            while(iter.hasNext()) {
                String msgID = (String) iter.next();
                String val = properties.getProperty(msgID);
                // Prefixes are case-sensitive and must include the colon. The substring lengths
                // match: 6 for "ERROR:" and 5 for "WARN:" and "INFO:".
                if (val.startsWith("ERROR:")) {
                    messages.put(msgID, new Message(msgID, Message.ERROR, val.substring(6)));
                } else if (val.startsWith("WARN:")) {
                    messages.put(msgID, new Message(msgID, Message.WARN, val.substring(5)));
                } else if (val.startsWith("INFO:")) {
                    messages.put(msgID, new Message(msgID, Message.INFO, val.substring(5)));
                } else {
                    // no prefix means INFO
                    messages.put(msgID, new Message(msgID, Message.INFO, val));
                }
            }
            // Added after the loop, so a properties key named UNKNOWN is overwritten by this
            // entry.
            messages.put("UNKNOWN", new Message("UNKNOWN", Message.WARN, "Unknown messageID used"));
        } catch (IOException ex) {
            logger.debug(LoggerMessages.getMessage("ErrorMethodDebug", "ImportPlanInfo", ex.getMessage()), ex);
            // On a read failure, only UNKNOWN exists, so every instance falls back to it.
            messages.put("UNKNOWN", new Message("UNKNOWN", Message.WARN, ex.getMessage()));
        }

    }

    /**
     * Constructor
     */
    public ImportPlanInfo(String messageid, String additionalInfo) {
        // An unrecognized ID becomes UNKNOWN, and the original ID is kept in additionalInfo; the
        // additionalInfo argument is then discarded.
        if (messages.keySet().contains(messageid)) {
            this.messageID = messageid;
            this.additionalInfo = additionalInfo;
        } else {
            this.messageID = "UNKNOWN";
            this.additionalInfo = messageid;
        }
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public int getLevel() {
        // The constructor stores only known IDs, so this lookup finds an entry unless messageID
        // was left null.
        return ((Message)messages.get(messageID)).getLevel();
    }

    public String getMessage() {
        return ((Message)messages.get(messageID)).getMessageString();
    }
    
    public String getMessageID() {
        // Returns the stored ID, which is "UNKNOWN" for IDs that were not recognized.
        return ((Message)messages.get(messageID)).getMessageID();
    }

    public RootObject getRootObject() {
        return rootObject;
    }

    public void setRootObject(RootObject rootObject) {
        this.rootObject = rootObject;
    }

    @Override
    public int hashCode() {
        // The hash is the sum of the three field hashes, using the same fields as equals, so equal
        // objects hash alike.
        return (messageID != null ? messageID.hashCode() : 0) + 
            (additionalInfo != null ? additionalInfo.hashCode() : 0) + 
            (rootObject != null ? rootObject.hashCode() : 0);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An instance with a null messageID is never equal to anything, not even itself.
        if (messageID == null) {
            return false;
        }
        if (obj instanceof ImportPlanInfo) {
            ImportPlanInfo otherObject = (ImportPlanInfo)obj;
            if (!messageID.equals(otherObject.messageID)) {
                return false;
            }
            // The two null checks give null-safe equality: null equals only null.
            if (additionalInfo != null && !additionalInfo.equals(otherObject.additionalInfo)) {                
                return false;
            }
            if (additionalInfo == null && otherObject.additionalInfo != null) {
                return false;
            }
            if (rootObject != null && !rootObject.equals(otherObject.rootObject)) {
                return false;
            }
            if (rootObject == null && otherObject.rootObject != null) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public String toString() {
        // Prints the numeric level. For example, a WARN message "x" with info "y" prints "1:x:y".
        return getLevel()+":"+getMessage()+":"+getAdditionalInfo();
    }
}
