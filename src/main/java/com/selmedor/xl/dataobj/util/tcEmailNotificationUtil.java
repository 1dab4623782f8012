/*
 * Loads a stored notification template (subject, body and sender type) from the emd table,
 * replaces its angle-bracket tags with values queried from user, request, task and form tables,
 * resolves the sender address, and sends the result over SMTP through JavaMail. A caller creates
 * an instance with a data provider, runs one of the construct methods, and then calls one of the
 * sendEmail variants. The construct methods fill the shared subject/body array and the sender
 * field, and they set the request, requester, task and instance keys that the parse step and the
 * sender lookup read. The construct step has to come first, because every send variant returns
 * without sending while the sender is null. The SMTP host, port, credentials and auth flag are
 * read from the mail server's stored properties on each send. Caught exceptions are reported and
 * not rethrown, except in sendEmailNotification, which wraps them in a RuntimeException.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.DirectDB;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.NamingException;

import oracle.i18n.util.LocaleMapper;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 * Handles reading an email notification from the database and parsing for tags.
 *
 */

public class tcEmailNotificationUtil {

    //Constants

    private static final String csMAIL_SRV_PARM = "XL.MailServer";

    //Variables
    private static Logger fgLogger = Logger.getLogger("Xellerate.Requests");
    /**
     * Holds the subject at index 0 and the body at index 1. A construct method that finds a
     * template replaces the whole array, and the parse methods then rewrite both elements in
     * place, so values given through setSubject or setBody are lost at that point.
     */
    protected String[] asbArray = null;
    /**
     * Starts as the template's from type, such as "User" or "Requester", and is then overwritten
     * with the resolved address, or with null when none is found. The send methods skip sending
     * while it is null.
     */
    protected String sFrom = null;
    protected String sUserName = null;
    protected String sSenderEmailAddress = null;
    /**
     * Data provider for the template, user, request and mail-server queries. It is null after the
     * no-argument constructor, and the construct and send methods depend on it.
     */
    protected tcDataProvider ioDb = null;
    /**
     * 'R' selects request parsing and 'P' selects provision parsing in the three-argument
     * constructEmail. The construct methods only fill it when it is null, so a type set earlier on
     * the same instance stays in force for later calls.
     */
    protected String sEmailType = null;
    /**
     * Task (sch) key used to find the task's osi row, the requester and the manager of the
     * provisioned user. It keeps its value between calls until another provision call replaces it.
     */
    protected String sSchKey = null;
    /**
     * Request key for Request Information tags and requester lookup; setRequestAndRequesterKeys
     * may fill it from the task or instance when the caller passes none.
     */
    private String isReqKey = null;
    private String isObiKey = null;
    /**
     * Creator of the request or instance, resolved by setRequestAndRequesterKeys. Both the
     * 'Requester' sender type and the Requester Information tags read it, so that method has to
     * run before either of them.
     */
    private String isRequesterKey = null;
    /**
     * Object and process keys copied from the template row; the Object Data Information and
     * Process Data Information tags concatenate them into their form-table lookups.
     */
    private String isObjKey = null;
    private String isPkgKey = null;
    /**
     * Value of the mail server's Authentication property. The tcMailAuthenticator constructor
     * writes it, and the send methods then copy it into mail.smtp.auth. It stays null when the
     * property is absent.
     */
    private String isAuth = null;
    private tcEmailUtil tcEmailUtilobj = null;
    /**
     * SQL condition text that is appended to the template queries to pick the language version of
     * a template.
     */
    private String languageCountry = null;
    /**
     * Locale for the charset lookup in the send methods. getEmail sets it, and when it is still
     * null the send methods fill it from the server locale.
     */
    private Locale locale = null;

    //Constructors
    public tcEmailNotificationUtil() {
        // No data provider is set here, so only the setters and getters are usable without one.
        this.asbArray = new String[2];
    }

    /**
     * Constructor.
     *
     * @param poDataProvider Provides a way to interact with the data store.
     */
    public tcEmailNotificationUtil(tcDataProvider poDataProvider) {
        // Both slots start null; getSubject and getBody need them filled by setSubject, setBody or
        // a construct call first.
        this.ioDb = poDataProvider;
        this.asbArray = new String[2];
    }

    /**
     * Sets the type of the email (Request/Provision).
     *
     * @param psEmailType Types of supported emails.
     */
    public void setEmailType(String psEmailType) {
        // Only 'R' and 'P' change the parse step. Setting the type before a construct call
        // overrides the default that the call would otherwise choose.
        this.sEmailType = psEmailType;
    }

    /**
     * Retrieves the email type.
     *
     * @return
     */
    public String getEmailType() {
        return this.sEmailType;
    }

    /**
     * Retrieves the email sender-address.
     *
     * @return
     */
    public String getFromAddress() {
        return this.sFrom;
    }

    /**
     * Lets a caller supply the sender address directly, as sendEmailNotification does when the
     * template yields none.
     */
    public void setFromAddress(String address) {
        this.sFrom = address;
    }

    /**
     * Set the subject of the email.
     *
     * @param value
     */
    public void setSubject(String value) {
        // Overwritten by any later construct call that finds a template.
        this.asbArray[0] = value;
    }

    /**
     * Sets the body of the email.
     *
     * @param value
     */
    public void setBody(String value) {
        this.asbArray[1] = value;
    }

    /**
     * Fetches the email's subject and body and resolves the sender address.
     *
     * @param psEmdName This is the unique name of the email.
     */
    public void constructEmail(String psEmdName) {


        // Loads the template by name and resolves the sender but replaces no tags, so any tags
        // stay in the subject and body as stored.
        try {
            fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/constructEmail"));

            //Initialize Variables
            tcEmailUtilobj = new tcEmailUtil();


            //Get SQL String for EMD MultiLanguage Support
            languageCountry = tcEmailUtilobj.getLangaugeCountry(ioDb);

            //Get Emd Fields
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            // The name is bound as a parameter and languageCountry is appended to the WHERE
            // clause; the fields read below come from the data set's current row.
            psUtil.setStatement(this.ioDb,
                    "select emd.emd_subject, emd.emd_name,emd.usr_key, emd.emd_body, emd.emd_from_type, emd.emd_type "
                    + " from emd emd where emd.emd_name=?" + languageCountry);
            psUtil.setString(1, String.valueOf(psEmdName));
            psUtil.execute();
            tcDataSet ioEmds = psUtil.getDataSet();

            //No Email defined
            if (ioEmds.getString("emd_name").equals("")) {
                // An empty emd_name means no template matched, and subject, body and sender are
                // left as they were.
                return;
            }

            // sFrom briefly holds the from type, which getFromAddress below turns into an address.
            this.sFrom = ioEmds.getString("emd_from_type");

            String msUserKey = ioEmds.getString("usr_key");

            this.asbArray = new String[2];
            this.asbArray[0] = ioEmds.getString("emd_subject");
            this.asbArray[1] = ioEmds.getString("emd_body");

            // sSchKey is whatever an earlier call left on this instance; it only affects the
            // 'Manager of Provisioned User' type.
            this.sFrom = getFromAddress(this.sFrom, this.sSchKey, msUserKey);
            fgLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcEmailNotificationUtil/constructEmail"));
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/constructEmail", e.getMessage()), e);
        }
    }

    /**
     * Request variant with an empty user key for the language selection in getEmail.
     */
    public void constructEmail(String psEmdKey, String psReqKey) {
        constructEmail(psEmdKey, psReqKey, "");
    }

    /**
     * Fetches the email's subject and body and updates localized email tags in the content (parsing).
     * This variation of the method is used in a Request context.
     *
     * @param psEmdKey This is the unique id/key of the email.
     * @param psReqKey This is the unique id/key of the request.
     */
    public void constructEmail(String psEmdKey, String psReqKey, String userKey) {

        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/constructEmail"));

        // Stored before anything else so setRequestAndRequesterKeys sees it; the five-argument
        // variant also sets the task and instance keys before reaching here.
        this.isReqKey = psReqKey;
        try {
            // Defaults to request parsing only when no type was set, which lets the provision
            // wrappers preselect 'P'.
            if (getEmailType() == null) {
                setEmailType("R");
            }

            // getEmail tries the user's language first and then the one chosen with no user; the
            // returned row also carries pkg_key and obj_key.
            tcDataSet ioEmds = getEmail(psEmdKey, userKey);

            if (ioEmds.getString("emd_name").equals("")) {
                return;
            }

            this.sFrom = ioEmds.getString("emd_from_type");
            String msUserKey = ioEmds.getString("usr_key");
            this.asbArray = new String[2];
            this.asbArray[0] = ioEmds.getString("emd_subject");
            this.asbArray[1] = ioEmds.getString("emd_body");

            // Must come before parseEmail and getFromAddress. The Requester tags and the
            // 'Requester' sender type read the requester key resolved here, and on the task path
            // this call may also fill the request key.
            setRequestAndRequesterKeys();

            // Saved for the Object Data and Process Data tags, which build their form-table
            // lookups from these keys.
            this.isPkgKey = ioEmds.getString("pkg_key");
            this.isObjKey = ioEmds.getString("obj_key");
            // Request mode parses without a task row, so tags that require one, such as Object
            // Information and the User or Assignee Profile tags, become empty. Provision mode
            // first loads the task's joined sch and osi row.
            if (getEmailType() == "R") {
                parseEmail(null);
            } else if (getEmailType() == "P") {
                // parseEmail reads orc_key, mil_key, sch_key and osi_assigned_to_usr_key from this
                // row.
                tcDataSet moSchs = getOsiData(this.sSchKey);

                parseEmail(moSchs);
            }

            // The from type held in sFrom is replaced by the resolved address.
            this.sFrom = getFromAddress(this.sFrom, this.sSchKey, msUserKey);
            
            // if address is null or blank
            if (this.sFrom == null || this.sFrom.equals("")) {
            	// A blank address becomes null so the send methods' null check skips sending.
            	this.sFrom =  null;
            }
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/constructEmail", e.getMessage()), e);
        }

         fgLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcEmailNotificationUtil/constructEmail"));
    }

    /**
     * Fetches the email's subject and body and updates localized email tags in the content (parsing).
     * This variation of the method is used in a Provision context.
     *
     * @param psEmdKey This is the unique id/key of the email.
     * @param psSchKey This is the unique id/key of a Task in task scheduler.
     */
    public void constructEmail(String psEmdKey, String psReqKey, String psSchKey, String psObiKey, String usrkey) {
        try {

            // Provision parsing is the default here unless a type was already set.
            if (getEmailType() == null) {
                setEmailType("P");
            }

            // The keys are stored before delegating, so setRequestAndRequesterKeys, which runs
            // inside, can resolve the requester from the request key, the task key or the instance
            // key.
            this.sSchKey = psSchKey;
            this.isReqKey = psReqKey;
            this.isObiKey = psObiKey;
            constructEmail(psEmdKey, psReqKey, usrkey);
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/constructEmail", e.getMessage()), e);
        }
    }

    /**
     * @param psEmdKey
     * @param psReqKey
     * @param psSchKey
     * @param psObiKey
     */
    public void constructEmail(String psEmdKey, String psReqKey, String psSchKey, String psObiKey) {
        // Provision variant without a user key for language selection.
        constructEmail(psEmdKey, psReqKey, psSchKey, psObiKey, "");
    }

    /**
     * Fetches the email's subject and body and updates localized email tags in the content (parsing).
     * This variation of the method is used in a Provision context.
     *
     * @param psEmdKey This is the unique id/key of the email.
     * @param psSchKey This is the unique id/key of a Task in task scheduler.
     */
    public void constructProvisionEmail(String psEmdKey, String psSchKey) {

        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/constructProvisionEmail"));
        try {
            // Leaves an earlier type in place; otherwise provision parsing is used.
            if (getEmailType() == null) {
                setEmailType("P");
            }
            this.sSchKey = psSchKey;
            // A null request key makes setRequestAndRequesterKeys take the task-key path, which
            // finds the request and requester through osi, orc and obi.
            constructEmail(psEmdKey, null);
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/constructProvisionEmail", e.getMessage()), e);
        }
        fgLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcEmailNotificationUtil/constructProvisionEmail"));
    }

    /**
     * @param psEmdKey
     * @param psReqKey
     * @return
     */
    public String getFromRequest(String psEmdKey, String psReqKey) {
        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/getFromRequest"));
        // The request key is set and the requester resolved before the template is read, because
        // the 'Requester' sender type queries by isRequesterKey.
        this.isReqKey = psReqKey;
        setRequestAndRequesterKeys();
        try {
            tcDataSet moEmds = getEmail(psEmdKey);
            String msFromAddress = null;
            // Both branches pass the row's from type and user key with a null task key, so for the
            // 'Manager of Provisioned User' type the task lookup is bound to null.
            if (!moEmds.getString("usr_key").equals("")) {
                msFromAddress = getFromAddress(moEmds.getString("emd_from_type"), null, moEmds.getString("usr_key"));
            } else if (moEmds.getString("usr_key").equals("")) {
                msFromAddress = getFromAddress(moEmds.getString("emd_from_type"), null, moEmds.getString("usr_key"));
            }

            // A blank address is returned as null, and any exception also yields null.
            if (msFromAddress == null || msFromAddress.equals("")) {
                return null;
            }
            return msFromAddress;
        } catch (Exception ex) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/getFromRequest", ex.getMessage()), ex);
            return null;
        }
    }

    /**
     * Retrieves the sender email address based on a task.
     *
     * @param psEmdKey
     * @param psSchKey
     * @return
     */
    public String getFromProvision(String psEmdKey, String psSchKey) {
        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/getFromProvision"));
        // The request key is not set here, so a value left by an earlier call on this instance
        // still takes priority over the task key in setRequestAndRequesterKeys.
        this.sSchKey = psSchKey;
        setRequestAndRequesterKeys();
        try {
            tcDataSet moEmds = getEmail(psEmdKey);
            String msFromAddress = null;
            // The task key is passed on, so 'Manager of Provisioned User' looks up the manager of
            // the user on the task's orc row.
            if (!moEmds.getString("usr_key").equals("")) {
                msFromAddress = getFromAddress(moEmds.getString("emd_from_type"), psSchKey, moEmds.getString("usr_key"));
            } else if (moEmds.getString("usr_key").equals("")) {
                msFromAddress = getFromAddress(moEmds.getString("emd_from_type"), psSchKey, moEmds.getString("usr_key"));
            }

            if (msFromAddress == null || msFromAddress.equals("")) {
                return null;
            }
            return msFromAddress;
        } catch (Exception ex) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/getFromProvision", ex.getMessage()), ex);
            return null;
        }
    }

    /**
     *
     * @param psEmdName
     * @param usrKey
     */
    public void constructPasswordEmail(String psEmdName, String usrKey) {
        // Loads the template by name like the one-argument constructEmail, then replaces the User
        // Profile and Assignee Profile tags with data of the given user key.
        try {
            fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/constructEmail"));

            //Initialize Variables
            tcEmailUtilobj = new tcEmailUtil();
            //Get SQL String for EMD MultiLanguage Support

            languageCountry = tcEmailUtilobj.getLangaugeCountry(ioDb);

            //Get Emd Fields
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(this.ioDb,
                    "select emd.emd_subject, emd.emd_name,emd.usr_key, emd.emd_body, emd.emd_from_type, emd.emd_type "
                    + " from emd emd where emd.emd_name=?" + languageCountry);
            psUtil.setString(1, String.valueOf(psEmdName));
            psUtil.execute();
            tcDataSet ioEmds = psUtil.getDataSet();

            //No Email defined
            if (ioEmds.getString("emd_name").equals("")) {
                return;
            }

            this.sFrom = ioEmds.getString("emd_from_type");
            String msUserKey = ioEmds.getString("usr_key");
            this.asbArray = new String[2];
            this.asbArray[0] = ioEmds.getString("emd_subject");
            this.asbArray[1] = ioEmds.getString("emd_body");

            this.sFrom = getFromAddress(this.sFrom, this.sSchKey, msUserKey);

            // Tags are replaced after the sender is resolved; parsing does not touch sFrom.
            parsePasswordEmail(usrKey);

            fgLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcEmailNotificationUtil/constructEmail"));
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/constructEmail", e.getMessage()), e);
        }
    }

    /**
     * Performs parsing (localization) of an email for the given user.
     *
     * @param usrKey
     *
     */
    private void parsePasswordEmail(String usrKey) {


        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/parseEmail"));
        tcEmailUtil tcEmailUtilobj = new tcEmailUtil();
        // Zero is the interpolate-all setting of Perl5Substitution, so $1-style group references
        // inside a substituted value are expanded. parseEmail uses -1, which inserts values
        // literally.
        int interps = 0;
        try {
            String msReqKey = this.isReqKey;
            if (msReqKey == null || msReqKey.equals("")) {
                msReqKey = "0";
            }

            tcDataSet moReqDS = getDataSetForKey("select * from usr usr where usr.usr_key=?", usrKey);

            boolean mbSpecialCase = false;
            String msType = null;
            PatternMatcher matcher = null;
            PatternCompiler compiler = null;
            Pattern[] pattern = new Perl5Pattern[2];
            MatchResult result = null;
            compiler = new Perl5Compiler();
            matcher = new Perl5Matcher();
                    try {
                        // Pattern 0 matches two-part tags such as <User Profile
                        // Information.Email>, and pattern 1 matches three-part tags that have a
                        // type in the middle. Letters, digits, underscores, hyphens and whitespace
                        // are allowed between the dots, so pattern 0 cannot match a three-part
                        // tag.
                        pattern[0] = compiler.compile("<[\\w\\-\\s]*\\.[\\w\\-\\s]*>");
                        pattern[1] = compiler.compile("<[\\w\\-\\s]*\\.[\\w\\-\\s]*\\.[\\w\\-\\s]*>");
                    } catch (MalformedPatternException e) {
                        fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/parseEmail", e.getMessage()), e);
                        fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/parseEmail", "Bad pattern."));
                        System.exit(1);
                    }

            // Runs over the subject and then the body. In each string, all two-part tags are
            // replaced before any three-part ones.
            for (int i = 0; this.asbArray.length > i; i++) {
                StringTokenizer mst = null;
                String msTarget = null;
                String msVariable = null;
                tcDataSet mdsVariable = null;
                String msVariableType = null;
                int group = 0;

                for (int iFormatCounter = 0; pattern.length > iFormatCounter; iFormatCounter++) {
                    // Each pass finds the first remaining tag and replaces only that one, because
                    // the last argument 1 limits Util.substitute to a single replacement. The loop
                    // ends when no tag of this shape is left. A substituted value that itself
                    // looks like a tag is matched again on a later pass.
                    while (matcher.contains(this.asbArray[i].toString(), pattern[iFormatCounter])) {
                        mbSpecialCase = false;
                        result = matcher.getMatch();
                        // Strips the angle brackets and splits the rest on dots, so <Request
                        // Information.Request ID> gives the target "Request Information" and the
                        // variable "Request ID". StringTokenizer skips empty parts, so a tag like
                        // <.x> yields too few tokens, and the resulting exception ends the whole
                        // parse with the remaining tags left as they are.
                        mst = new StringTokenizer(this.asbArray[i].substring(result.beginOffset(group) + 1, result.endOffset(group) - 1), ".");

                        msTarget = null;
                        msVariable = null;
                        mdsVariable = null;
                        // For three-part tags, the middle token goes to msType and the last token
                        // is the variable.
                        switch (iFormatCounter) {
                            case 0:
                                msTarget = mst.nextToken();
                                msVariable = mst.nextToken();
                                break;
                            case 1:
                                msTarget = mst.nextToken();
                                msType = mst.nextToken();
                                msVariable = mst.nextToken();
                                break;
                        }

                        tcEmailTargetVariables mioEmailTarVar = new tcEmailTargetVariables(this.ioDb);

                        // Both profile targets read the usr row of usrKey. Any other target finds
                        // no data set and is replaced by an empty string.
                        if ("User Profile Information".equals(msTarget)) {
                            StringBuffer msUserQuery = new StringBuffer("select ");

                            // first get the corresponding column, if required.
                            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/parseEmail", "msVariable(before)", msVariable));

                            // Maps the tag's label to a usr column name; that name is also the
                            // column read from the data set when substituting.
                            msVariable = mioEmailTarVar.getColumnName(msVariable);

                            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/parseEmail", "msVariable(after)", msVariable));
                            // Manager tags select the manager's usr_login through a self-join on
                            // usr_manager_key, and msVariable is changed so the later getString
                            // reads that column.
                            if (msVariable.equalsIgnoreCase("USERMANAGER") || msVariable.equalsIgnoreCase("usr_manager_key")) {
                                msVariable = "usr_login";
                                msUserQuery.append("musr." + msVariable + " from usr usr, usr musr where musr.usr_key=usr.usr_manager_key and usr.usr_key=?");
                            } else {

                                msUserQuery.append(msVariable + " from usr usr where usr.usr_key=?");

                            }

                            mdsVariable = getDataSetForKey(msUserQuery.toString(), usrKey);
                        } else if ("Assignee Profile Information".equals(msTarget)) {
                            StringBuffer msAssigneeQuery = new StringBuffer("select ");

                            msVariable = mioEmailTarVar.getColumnName(msVariable);
                            // For this target usr_manager_key yields the manager's first name and
                            // USERMANAGER the manager's login.
                            if (msVariable.equalsIgnoreCase("usr_manager_key")) {
                                msVariable = "usr_first_name";
                                msAssigneeQuery.append("musr." + msVariable + " from usr usr, usr musr where musr.usr_key=usr.usr_manager_key and usr.usr_key=?");
                            } else if (msVariable.equalsIgnoreCase("USERMANAGER")) {
                                msVariable = "usr_login";
                                msAssigneeQuery.append("musr." + msVariable + " from usr usr, usr musr where musr.usr_key=usr.usr_manager_key and usr.usr_key=?");
                            } else {
                                msAssigneeQuery.append(msVariable + " from usr where usr_key=?");
                            }
                            mdsVariable = getDataSetForKey(msAssigneeQuery.toString(), usrKey);
                        }
                     

                        if (msVariable != null && mdsVariable != null) {
                            if (mbSpecialCase) {
                                if (msVariable.equalsIgnoreCase("USR_START_DATE")
                                        || msVariable.equalsIgnoreCase("USR_END_DATE")
                                        || msVariable.equalsIgnoreCase("REQ_CREATE")
                                        || (msVariableType != null && (msVariableType.toLowerCase().startsWith("date")
                                        || msVariableType.toLowerCase().startsWith("time")))) {
                                    Date dt = null;
                                    if (!mdsVariable.isNull(msVariable)) {
                                        dt = mdsVariable.getDate(msVariable);
                                    }
                                    this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution(tcEmailUtilobj.formatDate(dt, this.ioDb, false), interps), this.asbArray[i].toString(), 1);
                                } else if (msVariableType != null && (msVariableType.toLowerCase().startsWith("short")
                                        || msVariableType.toLowerCase().startsWith("int")
                                        || msVariableType.toLowerCase().startsWith("long")
                                        || msVariableType.toLowerCase().startsWith("double"))) {
                                    this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution(tcEmailUtilobj.formatNumber(mdsVariable.getString(msVariable), msVariableType, this.ioDb), interps), this.asbArray[i].toString(), 1);
                                } else {
                                    this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution(msVariable, interps), this.asbArray[i].toString(), 1);

                                }
                            } else {
                                // A value is formatted as a date when its column is
                                // USR_START_DATE, USR_END_DATE or REQ_CREATE, or when its type
                                // starts with date or time. A null column passes a null date to
                                // formatDate.
                                if (msVariable.equalsIgnoreCase("USR_START_DATE")
                                        || msVariable.equalsIgnoreCase("USR_END_DATE")
                                        || msVariable.equalsIgnoreCase("REQ_CREATE")
                                        || (msVariableType != null && (msVariableType.toLowerCase().startsWith("date")
                                        || msVariableType.toLowerCase().startsWith("time")))) {
                                    Date dt = null;
                                    if (!mdsVariable.isNull(msVariable)) {
                                        dt = mdsVariable.getDate(msVariable);
                                    }
                                    this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution(tcEmailUtilobj.formatDate(dt, this.ioDb, false), interps), this.asbArray[i].toString(), 1);
                                } else if (msVariableType != null && (msVariableType.toLowerCase().startsWith("short")
                                        || msVariableType.toLowerCase().startsWith("int")
                                        || msVariableType.toLowerCase().startsWith("long")
                                        || msVariableType.toLowerCase().startsWith("double"))) {
                                    this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution(tcEmailUtilobj.formatNumber(mdsVariable.getString(msVariable), msVariableType, this.ioDb), interps), this.asbArray[i].toString(), 1);
                                } else {
                                    // Other columns are inserted as their string value.
                                    this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution(mdsVariable.getString(msVariable), interps), this.asbArray[i].toString(), 1);
                                }
                            }
                            msVariableType = null;
                        } else {
                            // When there is no data set, as with an unknown target, the tag is
                            // replaced by an empty string, so the while loop does not find it
                            // again.
                            this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution("", interps), this.asbArray[i].toString(), 1);
                            msVariableType = null;
                        }
                    }
                }

            }
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/parseEmail", e.getMessage()), e);
        }
        fgLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcEmailNotificationUtil/parseEmail"));
    }

    // Data retrieval methods

    /**
     * @param psEmdKey
     * @return
     */
    protected tcDataSet getEmail(String psEmdKey) {
        // Uses an empty user key for the language clause.
        return getEmail(psEmdKey, "");
    }

    protected tcDataSet getEmail(String psEmdKey, String userKey) {
        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/getEmail"));
        tcDataSet ioEmds = null;

        try {
            ioEmds = new tcDataSet();
            tcEmailUtilobj = new tcEmailUtil();

            // The language clause for the given user and the server locale are stored in fields;
            // the locale later chooses the charset in the send methods.
            languageCountry = tcEmailUtilobj.getLanguageCountry(ioDb, userKey);
            locale  = tcEmailUtilobj.getServerLocale();
            // The key is only used to find the template's emd_name. The query returns the row with
            // that name, status 'D' and the language clause, so the language decides which version
            // is returned.
            ioEmds = getDataSetForKey(
                    "select emd.emd_subject, emd.obj_key, emd.pkg_key,"
                           + " emd.emd_name, emd.emd_body, emd.usr_key,"
                           + " emd.emd_from_type, emd.emd_type"
                           + " from emd emd where emd.emd_status='D'"
                           + languageCountry
                           + " and emd.emd_name = "
                           + "(select emd.emd_name from emd where emd.emd_key=?)", psEmdKey);

            // no row for the user's locale, fall back to the default one
            if (ioEmds.isEmpty()) {
                // If the user's language has no row, the query is repeated with the language
                // clause for an empty user, and languageCountry keeps that second clause.
                languageCountry = tcEmailUtilobj.getLanguageCountry(ioDb,"");
                ioEmds = getDataSetForKey(
                        "select emd.emd_subject, emd.obj_key, emd.pkg_key,"
                               + " emd.emd_name, emd.emd_body, emd.usr_key,"
                               + " emd.emd_from_type, emd.emd_type"
                               + " from emd emd where emd.emd_status='D'"
                               + languageCountry
                               + " and emd.emd_name = "
                               + "(select emd.emd_name from emd where emd.emd_key=?)", psEmdKey);
            }

        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/getEmail", e.getMessage()), e);
        }

        fgLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcEmailNotificationUtil/getEmail"));
        return ioEmds;
    }

    /**
     * @param psSchKey
     * @return
     */
    protected tcDataSet getOsiData(String psSchKey) {
        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/getOsiData"));
        tcDataSet moSchs = null;
        try {
            moSchs = new tcDataSet();
            // On an exception, the empty data set created just before is returned instead of a
            // result.
            moSchs = getDataSetForKey(
                    "select * from sch sch, osi osi  where osi.sch_key=sch.sch_key and sch.sch_key=?",
                    psSchKey);
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/getOsiData", e.getMessage()), e);
        }
        fgLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcEmailNotificationUtil/getOsiData"));
        return moSchs;
    }

    /**
     * @param psFromType
     * @param psSchKey
     * @param psUsrKey
     * @return
     */
    protected String getFromAddress(String psFromType, String psSchKey, String psUsrKey) {
        // Maps a from type to an address. 'User' gives the template owner's email and needs a
        // non-blank user key. 'Manager of Provisioned User' gives the manager of the task's orc
        // user, and 'Requester' gives the email of isRequesterKey. A blank address or any
        // exception returns null.
        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/getFromAddress"));
        tcDataSet ioEmds = null;
        try {
            if (psFromType.equals("User") && !psUsrKey.equals("")) {
                ioEmds = getDataSetForKey("select usr.usr_email from usr usr where usr.usr_key=?", psUsrKey);
            } else if (psFromType.equals("Manager of Provisioned User")) {
                tcDataSet moDS = getDataSetForKey(
                        "select orc.usr_key from orc orc, osi osi where orc.orc_key=osi.orc_key and osi.sch_key=?",
                        psSchKey);
                String msUsrKey = moDS.getString("usr_key");
                // When the task row gives no orc user, the template's own user key is used.
                if (msUsrKey.trim().equals("")) {
                    msUsrKey = psUsrKey;
                }

                if (msUsrKey.trim().equals("")) {
                    // Key 0 keeps the subquery bound to a value when both keys are blank.
                    msUsrKey = "0";
                }
                ioEmds = getDataSetForKey(
                        "select usr.usr_email from usr usr where usr.usr_key=(select usr.usr_manager_key from usr where usr.usr_key=?)",
                        msUsrKey);
            } else if (psFromType.equals("Requester")) {
                ioEmds = new tcDataSet();
                // isRequesterKey is concatenated into the query, so setRequestAndRequesterKeys
                // must already have run on this instance.
                ioEmds.setQuery(this.ioDb, "select usr.usr_email from usr usr where usr.usr_key=" + this.isRequesterKey);
                ioEmds.executeQuery();
            }

            String fromEmail = null;
            // ioEmds is still null for an unrecognised from type and for 'User' with a blank user
            // key, and both cases return null.
            if (ioEmds != null) {
                fromEmail = ioEmds.getString("usr_email");
            }

            if (fromEmail == null || fromEmail.equals("")) {
                return null;
            }
            return fromEmail;
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/getFromAddress", e.getMessage()), e);
            return null;
        }

    }

    /**
     * Send the email.
     *
     * @param psToAddress Recipient or to-address.
     */
    public void sendEmail(String psToAddress) {
        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/sendEmail"));
        try {

            Properties props = new Properties();
            String isSMTP = null;
            // Creating the authenticator queries the mail-server properties and sets isAuth as a
            // side effect, so isAuth has to be read after this line.
            tcMailAuthenticator moAuthenticator = new tcMailAuthenticator();
            isSMTP = moAuthenticator.getMailServerName();
            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail", "isSMTP", isSMTP));
            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail", "sFrom", this.sFrom));
            // Without a resolved sender the method returns silently.
            if (isSMTP == null || this.sFrom == null) {
                return;
            }
            props.put("mail.smtp.host", isSMTP);
            // The port and auth properties are set only when configured; otherwise JavaMail's
            // defaults apply.
            if (!moAuthenticator.getMailServerPort().equals("")) {
                props.put("mail.smtp.port", moAuthenticator.getMailServerPort());
            }
            if (isAuth != null) {
                props.put("mail.smtp.auth", isAuth);
            }
            // falls back to the server locale when none was set
            tcEmailUtilobj = new tcEmailUtil();
            // A locale set by getEmail wins; otherwise the server locale is used.
            if (locale == null)
            locale  = tcEmailUtilobj.getServerLocale();
            Session session = Session.getInstance(props, moAuthenticator);
            // JavaMail protocol tracing is switched on only when this logger has debug enabled.
            if (fgLogger.isDebugEnabled()) session.setDebug(true);
            // Returns IANA charset names for the locale. In this variant the first entry is
            // replaced with UTF-8 below, so the locale does not change the encoding.
            String[] characterset = LocaleMapper.getIANACharSetFromLocale(5, locale);
            MimeMessage msg = new MimeMessage(session);

            // subject and body are sent as UTF-8
            String UTF8Encoding = "UTF-8";

            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail", "From Address", this.sFrom));

            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail", "To Address", psToAddress));
            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail", "Subject", "" + this.asbArray[0]));
            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail", "Body", "" + this.asbArray[1]));

            if (this.sFrom != null) {
                msg.setFrom(new InternetAddress(this.sFrom));
            }


            // Single recipient. An address that cannot be parsed raises an AddressException, which
            // is a MessagingException and is handled by the first catch.
            InternetAddress[] address = {new InternetAddress(psToAddress)};
            msg.setRecipients(Message.RecipientType.TO, address);

            msg.setSubject(this.asbArray[0], UTF8Encoding);
            characterset[0] = UTF8Encoding;
            msg.setText(this.asbArray[1], characterset[0]);

            // The sent date is the data provider's server time rather than the local clock.
            msg.setSentDate(new Date(this.ioDb.getServerTime()));

            // Sends to the recipients set on the message, and uses the session's authenticator
            // when mail.smtp.auth is true.
            Transport.send(msg);
        } catch (MessagingException mex) {
            // Send and address errors are logged and not rethrown, so the caller gets no signal of
            // failure.
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/sendEmail", mex.getMessage()), mex);

            Exception exc = mex;
            do {
                if (exc instanceof SendFailedException) {
                    SendFailedException sfex = (SendFailedException) exc;
                    Address[] invalid = sfex.getInvalidAddresses();
                    Address[] validUnsent = sfex.getValidUnsentAddresses();
                    Address[] validSent = sfex.getValidSentAddresses();
                }
            } while ((exc = ((MessagingException) exc).getNextException()) != null);
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/sendEmail", e.getMessage()), e);
        }
    }


    /**
     * Returns the preferred locale of the user with the given email address.
     */
    private Locale getUserPreferredLocale(String emailAddress) {
      
        Connection con = null;
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try {
            con = DirectDB.getConnection();
            statement = con.prepareStatement("select USR_LOCALE from USR where USR_EMAIL=?");
            statement.setString(1, emailAddress);
            resultSet = statement.executeQuery();
            if (resultSet != null) {
                resultSet.next();
                String locale = resultSet.getString("USR_LOCALE");
                if (locale != null) {
                    locale = locale.replace("-", "_");
                    String[] loc=locale.split("_");
                    return new Locale(loc[0],loc[1]);
                }
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        catch (NamingException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                if (statement != null) {
                    statement.close();
                }

                if (resultSet != null) {
                    resultSet.close();
                }

                if (con != null) {
                    DirectDB.returnConnection(con);
                    DirectDB.clear();
                }
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
          
        }
        
        return null;   
    }
    
    
    
    /**
     * Sends the named email notification for a request to the given address.
     * @param db
     * @param toAddress
     * @param defaultFromAddress
     * @param emdName
     * @param reqKeyAsString
     */
    public static void sendEmailNotification(tcDataProvider db
            , String toAddress, String defaultFromAddress
            , String emdName, String reqKeyAsString){
        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/sendEmailNotification"));
        String languageCountry = null;

        // A null or empty recipient makes the method do nothing, not even look up the template.
        if ((toAddress != null) && (toAddress.length() != 0)) {

            tcEmailUtil tcEmailUtilobj = new tcEmailUtil();
            // Language clause with no user, appended to the name lookup below.
            languageCountry = tcEmailUtilobj.getLangaugeCountry(db);

            String sql = "select emd_key from emd emd "
                         + " where emd.emd_name=?"
                         + languageCountry;

            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug"
                    , "sendEmailNotification", "SQL Query",sql));


            // fromAddress starts as the default so the error message below has a value even when
            // the lookup fails.
            String fromAddress = defaultFromAddress;
            try {
                PreparedStatementUtil psUtil = new PreparedStatementUtil();
                psUtil.setStatement(db, sql);
                psUtil.setString(1, String.valueOf(emdName));
                psUtil.execute();
                tcDataSet ds = psUtil.getDataSet();

                String emdKeyAsString = ds.getString("emd_key");

                // An empty key means there is no template with that name for the language, and
                // nothing is sent.
                if ((emdKeyAsString != null) && (emdKeyAsString.length() != 0)) {
                    tcEmailNotificationUtil mailUtil = new tcEmailNotificationUtil(db);
                    // Request-mode construction: tags are parsed with reqKeyAsString, and the
                    // sender is resolved from the template's from type.
                    mailUtil.constructEmail(emdKeyAsString, reqKeyAsString);

                    fromAddress = mailUtil.getFromAddress();
                    // When the template yields no sender, the default is used and pushed into the
                    // instance, so sendEmail does not skip sending.
                    if (fromAddress == null) {
                        fromAddress = defaultFromAddress;
                        mailUtil.setFromAddress(fromAddress);
                    } 
                    // sendEmail catches and logs its own errors, so the debug lines that follow
                    // run whether or not delivery succeeded.
                    mailUtil.sendEmail(toAddress);
                    fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug"
                            , "tcEmailNotificationUtil/sendEmailNotification", "Email sent to",toAddress));
                    fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug"
                            , "tcEmailNotificationUtil/sendEmailNotification", "Email sent from",fromAddress));


                } 
            } catch(Exception ex) {
                String msg = "Error when sending email to: " + toAddress 
                             + " from: " + fromAddress;
                fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug"
                        , "tcEmailNotificationUtil/sendEmailNotification", ex.getMessage()), ex);
                fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug"
                        , "tcEmailNotificationUtil/sendEmailNotification"	,msg));
                // Errors from the lookup are logged and rethrown as an unchecked exception that
                // carries both addresses and the cause's message.
                throw new RuntimeException(msg  + ": "  + ex.getMessage());
            }
        }

        fgLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcEmailNotificationUtil/sendEmailNotification"));
    }

    /**
     * Sends the email message to an address or group of addresses.
     *
     * @param pvToAddress Recipient or to-address.
     */
    public void sendEmail(Vector pvToAddress) {
        try {

            fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/sendEmail(Vector pvToAddress)"));
            Properties props = new Properties();
            String isSMTP = null;
            // As in the single-address variant, this constructor call also sets isAuth.
            tcMailAuthenticator moAuthenticator = new tcMailAuthenticator();
            isSMTP = moAuthenticator.getMailServerName();
            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail(Vector pvToAddress)", "isSMTP", isSMTP));
            // Returns without sending when there is no sender.
            if (isSMTP == null || this.sFrom == null) {
                return;
            }
            props.put("mail.smtp.host", isSMTP);
            if (!moAuthenticator.getMailServerPort().equals("")) {
                props.put("mail.smtp.port", moAuthenticator.getMailServerPort());
            }
            if (isAuth != null) {
                props.put("mail.smtp.auth", isAuth);
            }
            Session session = Session.getInstance(props, moAuthenticator);
            // Protocol tracing is off here regardless of the log level.
            session.setDebug(false);

            // falls back to the server locale when none was set
            tcEmailUtilobj = new tcEmailUtil();
            // A locale set by getEmail wins; otherwise the server locale picks the charset below.
            if (locale == null)
            locale  = tcEmailUtilobj.getServerLocale();

            MimeMessage msg = new MimeMessage(session);

            msg.setFrom(new InternetAddress(this.sFrom));

            // Each element must be a String address. Another element type causes a
            // ClassCastException that the last catch logs, and an invalid address causes an
            // AddressException.
            InternetAddress[] address = new InternetAddress[pvToAddress.size()];

            for (int i = 0; i < pvToAddress.size(); i++) {
                address[i] = new InternetAddress((String) pvToAddress.get(i));
                dbg("**** to = " + address[i]);

                fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail(Vector pvToAddress)", "To Address", "" + address[i]));
            }

            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail(Vector pvToAddress)", "From Address", this.sFrom));
            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail(Vector pvToAddress)", "Subject", "" + this.asbArray[0]));
            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail(Vector pvToAddress)", "Body", "" + this.asbArray[1]));

           // Unlike the single-address variant, the locale's first charset is used as is for both
           // the subject and the body.
           String[] characterset = LocaleMapper.getIANACharSetFromLocale(5,locale);
            msg.setRecipients(Message.RecipientType.TO, address);

            msg.setSubject(this.asbArray[0], characterset[0]);
                        msg.setText(this.asbArray[1], characterset[0]);
            msg.setSentDate(new Date(this.ioDb.getServerTime()));

            // Sends to the given array explicitly, which here is the same set as the TO
            // recipients.
            Transport.send(msg, address);
        } catch (MessagingException mex) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/sendEmail(Vector pvToAddress)", mex.getMessage()), mex);
           
            Exception exc = mex;
            do {
                if (exc instanceof SendFailedException) {
                    SendFailedException sfex = (SendFailedException) exc;
                    Address[] invalid = sfex.getInvalidAddresses();
                    Address[] validUnsent = sfex.getValidUnsentAddresses();
                    Address[] validSent = sfex.getValidSentAddresses();
                }
            } while ((exc = ((MessagingException) exc).getNextException()) != null);
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/sendEmail(Vector pvToAddress)", e.getMessage()), e);
        }
    }  
    /**
     * Gets the mail body.
     *
     * @return String Mail body.
     */
    public String getBody() {
        // Requires a body from setBody or a construct method; calling toString on a null body
        // throws.
        return this.asbArray[1].toString();
    }

    /**
     * Gets the mail Subject.
     *
     * @return String Mail subject.
     */
    public String getSubject() {
        // Requires a subject from setSubject or a construct method; calling toString on a null
        // subject throws.
        return this.asbArray[0].toString();
    }

    /**
     * Performs parsing (localization) of an email.
     *
     * @param pdsOsiDataSet
     *
     */
    private void parseEmail(tcDataSet pdsOsiDataSet) {


        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/parseEmail"));
        tcEmailUtil tcEmailUtilobj = new tcEmailUtil();
        // -1 is the no-interpolation setting of Perl5Substitution, so values that contain $ are
        // inserted literally.
        int interps = -1;
        try {
            String msReqKey = this.isReqKey;
            // The request key defaults to 0 so that the req lookup below still binds a value.
            if (msReqKey == null || msReqKey.equals("")) {
                msReqKey = "0";
            }

            // moReqDS supplies REQ_TARGET_TYPE for the target-list tags and the Object Data tags.
            tcDataSet moReqDS = getDataSetForKey("select req.REQ_key, req.OST_KEY, req.ORC_KEY, req.REQ_TYPE, req.REQ_TARGET_TYPE, req.REQ_PRIORITY, req.REQ_OBJ_ACTION,req.REQ_CREATEBY, '' as pkg_key, '' as obj_key from req req where req.req_key=?", msReqKey);

            boolean mbSpecialCase = false;
            String msType = null;
            PatternMatcher matcher = null;
            PatternCompiler compiler = null;
            Pattern[] pattern = new Perl5Pattern[2];
            MatchResult result = null;
            compiler = new Perl5Compiler();
            matcher = new Perl5Matcher();
                    try {
                        // Same two tag shapes as in parsePasswordEmail: two-part tags are handled
                        // first, then three-part tags with a type in the middle.
                        pattern[0] = compiler.compile("<[\\w\\-\\s]*\\.[\\w\\-\\s]*>");
                        pattern[1] = compiler.compile("<[\\w\\-\\s]*\\.[\\w\\-\\s]*\\.[\\w\\-\\s]*>");
                    } catch (MalformedPatternException e) {
                        fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/parseEmail", e.getMessage()), e);
                        fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/parseEmail", "Bad pattern."));
                        System.exit(1);
                    }

            for (int i = 0; this.asbArray.length > i; i++) {
                StringTokenizer mst = null;
                String msTarget = null;
                String msVariable = null;
                tcDataSet mdsVariable = null;
                String msVariableType = null;
                int group = 0;
                
                for (int iFormatCounter = 0; pattern.length > iFormatCounter; iFormatCounter++) {
                    // Each pass replaces the first tag it finds. An exception anywhere in the pass
                    // ends the parse of both subject and body, and the remaining tags are left as
                    // they are.
                    while (matcher.contains(this.asbArray[i].toString(), pattern[iFormatCounter])) {
                        mbSpecialCase = false;
                        result = matcher.getMatch();
                        mst = new StringTokenizer(this.asbArray[i].substring(result.beginOffset(group) + 1, result.endOffset(group) - 1), ".");

                        msTarget = null;
                        msVariable = null;
                        mdsVariable = null;
                        switch (iFormatCounter) {
                            case 0:
                                msTarget = mst.nextToken();
                                msVariable = mst.nextToken();
                                break;
                            case 1:
                                msTarget = mst.nextToken();
                                msType = mst.nextToken();
                                msVariable = mst.nextToken();
                                break;
                        }

                        // Resolves tag labels to column names and form-field names for the chosen
                        // target.
                        tcEmailTargetVariables mioEmailTarVar = new tcEmailTargetVariables(this.ioDb);

                        // User Profile Information describes the user on the task's orc row and
                        // needs the task row, so in request mode these tags become empty.
                        if ("User Profile Information".equals(msTarget) && pdsOsiDataSet != null) {
                            StringBuffer msUserQuery = new StringBuffer("select ");

                            // first get the corresponding column, if required.
                            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/parseEmail", "msVariable(before)", msVariable));

                            msVariable = mioEmailTarVar.getColumnName(msVariable);

                            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/parseEmail", "msVariable(after)", msVariable));

                            // For this target req_createby is answered with the provisioned user's
                            // first name.
                            if (msVariable.equalsIgnoreCase("req_createby")) {
                                msVariable = "usr_first_name";
                                msUserQuery.append("usr." + msVariable + " from orc orc, usr usr where usr.usr_key=orc.usr_key and orc.orc_key ="
                                        + pdsOsiDataSet.getSqlText("orc_key"));
                            } else if (msVariable.equalsIgnoreCase("USERMANAGER") || msVariable.equalsIgnoreCase("usr_manager_key")) {
                                // Manager tags give the manager's login through a self-join of usr
                                // on usr_manager_key.
                                msVariable = "usr_login";
                                msUserQuery.append("musr." + msVariable + " from orc orc, usr usr, usr musr where musr.usr_key=usr.usr_manager_key and usr.usr_key=orc.usr_key and orc.orc_key ="
                                        + pdsOsiDataSet.getSqlText("orc_key"));
                            } else if (msVariable.equalsIgnoreCase("ugp_name")) {
                                // Group names come through usg; distinct removes repeated group
                                // names.
                                msUserQuery.append("distinct ugp." + msVariable + " from orc orc, usr usr, ugp ugp, usg usg where ugp.ugp_key=usg.ugp_key and usg.usr_key=orc.usr_key and orc.orc_key ="
                                        + pdsOsiDataSet.getSqlText("orc_key"));
                            } else {
                                // Any other label maps to a usr column of the orc row's user.
                                msUserQuery.append(msVariable + " from orc orc, usr usr where usr.usr_key=orc.usr_key and orc.orc_key ="
                                        + pdsOsiDataSet.getSqlText("orc_key"));
                            }

                            mdsVariable = new tcDataSet();
                            mdsVariable.setQuery(this.ioDb, msUserQuery.toString());
                            mdsVariable.executeQuery();
                        } else if ("Assignee Profile Information".equals(msTarget) && pdsOsiDataSet != null) {
                            // Assignee Profile Information uses the task's assigned user
                            // (osi_assigned_to_usr_key), with the same manager and group handling
                            // as the user target, except that usr_manager_key gives the manager's
                            // first name.
                            StringBuffer msAssigneeQuery = new StringBuffer("select ");

                            msVariable = mioEmailTarVar.getColumnName(msVariable);
                            if (msVariable.equalsIgnoreCase("usr_manager_key")) {
                                msVariable = "usr_first_name";
                                msAssigneeQuery.append("musr." + msVariable + " from usr usr, usr musr where musr.usr_key=usr.usr_manager_key and usr.usr_key="
                                        + pdsOsiDataSet.getSqlText("osi_assigned_to_usr_key"));
                            } else if (msVariable.equalsIgnoreCase("USERMANAGER")) {
                                msVariable = "usr_login";
                                msAssigneeQuery.append("musr." + msVariable + " from usr usr, usr musr where musr.usr_key=usr.usr_manager_key and usr.usr_key="
                                        + pdsOsiDataSet.getSqlText("osi_assigned_to_usr_key"));
                            } else if (msVariable.equalsIgnoreCase("ugp_name")) {

                                msAssigneeQuery.append("distinct ugp." + msVariable + " from usr usr, ugp ugp, usg usg where ugp.ugp_key=usg.ugp_key and usg.usr_key="
                                        + pdsOsiDataSet.getSqlText("osi_assigned_to_usr_key"));
                            } else {
                                msAssigneeQuery.append(msVariable + " from usr where usr_key="
                                        + pdsOsiDataSet.getSqlText("osi_assigned_to_usr_key"));
                            }
                            mdsVariable = new tcDataSet();
                            mdsVariable.setQuery(this.ioDb, msAssigneeQuery.toString());
                            mdsVariable.executeQuery();
                        } else if ("Requester Information".equals(msTarget)) {
                            // Requester Information works like the assignee target but is keyed on
                            // isRequesterKey, so it also works in request mode once
                            // setRequestAndRequesterKeys has filled that key.
                            StringBuffer msRequesterQuery = new StringBuffer("select ");

                            msVariable = mioEmailTarVar.getColumnName(msVariable);
                            if (msVariable.equalsIgnoreCase("usr_manager_key")) {
                                msVariable = "usr_first_name";
                                msRequesterQuery.append("musr." + msVariable + " from usr usr, usr musr where musr.usr_key=usr.usr_manager_key and usr.usr_key="
                                        + this.isRequesterKey);
                            } else if (msVariable.equalsIgnoreCase("USERMANAGER")) {
                                msVariable = "usr_login";
                                msRequesterQuery.append("musr." + msVariable + " from usr usr, usr musr where musr.usr_key=usr.usr_manager_key and usr.usr_key="
                                        + this.isRequesterKey);
                            } else if (msVariable.equalsIgnoreCase("ugp_name")) {
                                msRequesterQuery.append("distinct ugp." + msVariable + " from usr usr, ugp ugp, usg usg where ugp.ugp_key=usg.ugp_key and usg.usr_key="
                                        + this.isRequesterKey);
                            } else {
                                msRequesterQuery.append(msVariable + " from usr where usr_key="
                                        + this.isRequesterKey);
                            }
                            mdsVariable = new tcDataSet();
                            mdsVariable.setQuery(this.ioDb, msRequesterQuery.toString());
                            mdsVariable.executeQuery();
                        } else if ("Request Information".equals(msTarget) && this.isReqKey != null) {
                            // Request Information needs a request key and has three computed list
                            // labels. For those labels mbSpecialCase is set and msVariable holds
                            // the finished text that replaces the tag.
                            if (msVariable.equals("List of Objects being requested")) {
                                mbSpecialCase = true;
                                mdsVariable = getDataSetForKey("select obj.obj_name from obj obj, rqo rqo where obj.obj_key=rqo.obj_key and rqo.req_key=?", this.isReqKey);
                                msVariable = mdsVariable.getString("obj_name");
                                // The first row is read before the loop, which starts at row 1, so
                                // objects A, B and C give "A, B, C".
                                for (int counter = 1; counter < mdsVariable.getRowCount(); counter++) {
                                    mdsVariable.goToRow(counter);
                                    msVariable = msVariable + ", " + mdsVariable.getString("obj_name");
                                }
                            } else if (msVariable.equals("List of Targets being provisioned for")) {
                                mbSpecialCase = true;
                                // REQ_TARGET_TYPE U lists user logins and O lists act names. Any
                                // other type leaves mdsVariable null, so the tag is replaced with
                                // an empty string.
                                if (moReqDS.getString("REQ_TARGET_TYPE").equals("U")) {
                                    mdsVariable = getDataSetForKey("select usr.usr_login from usr usr, rqu rqu where rqu.req_key=? and usr.usr_key=rqu.usr_key", this.isReqKey);
                                    msVariable = mdsVariable.getString("usr_login");
                                    for (int counter = 1; counter < mdsVariable.getRowCount(); counter++) {
                                        mdsVariable.goToRow(counter);
                                        msVariable = msVariable + ", " + mdsVariable.getString("usr_login");
                                    }
                                } else if (moReqDS.getString("REQ_TARGET_TYPE").equals("O")) {
                                    mdsVariable = getDataSetForKey("select act.act_name from act act, rqa rqa where rqa.act_key=act.act_key and rqa.req_key=?", this.isReqKey);
                                    msVariable = mdsVariable.getString("act_name");
                                    for (int counter = 1; counter < mdsVariable.getRowCount(); counter++) {
                                        mdsVariable.goToRow(counter);
                                        msVariable = msVariable + ", " + mdsVariable.getString("act_name");
                                    }
                                }
                            } else if (msVariable.equals("List of user targets being requested for")) {
                                // Each user is written as "first last[login]" and joined with ",
                                // ", so two users give "A B[ab], C D[cd]". With no rows msVariable
                                // stays null and the tag becomes empty.
                                mbSpecialCase = true;
                                msVariable = null;
                                mdsVariable = getDataSetForKey("select usr_first_name, usr_last_name, usr_login from usr usr, rqu rqu where rqu.req_key=? and rqu.usr_key=usr.usr_key", this.isReqKey);
                                for (int counter = 0; counter < mdsVariable.getRowCount(); counter++) {
                                    mdsVariable.goToRow(counter);
                                    if (msVariable == null) {
                                        msVariable = mdsVariable.getString("usr_first_name") + " " + mdsVariable.getString("usr_last_name") + "[" + mdsVariable.getString("usr_login") + "]";
                                    } else {
                                        msVariable = msVariable + ", " + mdsVariable.getString("usr_first_name") + " " + mdsVariable.getString("usr_last_name") + "[" + mdsVariable.getString("usr_login") + "]";
                                    }
                                }
                            } else {
                                // Other labels map to a req column, which is read for the current
                                // request.
                                msVariable = mioEmailTarVar.getAttrColumnName(msTarget, msVariable);
                                mdsVariable = getDataSetForKey("select " + msVariable + " from req req where req.req_key=?", this.isReqKey);
                            }
                        } else if ("Object Information".equals(msTarget) && pdsOsiDataSet != null) {
                            // retrieve corresponding column from backend database
                            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/parseEmail", "msVariable(before)", msVariable));

                            // Object Information reads an obj column for the object reached from
                            // the task's mil_key through tos and pkg, and it needs the task row.
                            msVariable = mioEmailTarVar.getAttrColumnName(msTarget, msVariable);
                            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/parseEmail", "msVariable(after)", msVariable));
                            mdsVariable = new tcDataSet();
                            mdsVariable.setQuery(this.ioDb, "select obj." + msVariable + " from obj obj, pkg pkg, tos tos, mil mil "
                                    + "where obj.obj_key=pkg.obj_key and tos.pkg_key=pkg.pkg_key " + "and mil.tos_key=tos.tos_key and mil.mil_key="
                                    + pdsOsiDataSet.getSqlText("mil_key"));
                            mdsVariable.executeQuery();
                        } else if ("Process Information".equals(msTarget)) {
                            // Process Information labels map to pkg, sch, sta or rsc columns
                            // depending on the label. The branches below rewrite msVariable
                            // wherever the column read differs from the mapped name.
                            StringBuffer msPkgQuery = new StringBuffer("select ");
                            // first get the corresponding column, if required.
                            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/parseEmail", "msVariable(before)", msVariable));

                            msVariable = mioEmailTarVar.getAttrColumnName(msTarget, msVariable);

                            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/parseEmail", "msVariable(after)", msVariable));
                            if (msVariable.equalsIgnoreCase("obj_name")) {
                                msVariable = "obj_name";
                                msPkgQuery.append(msVariable + " from pkg pkg, tos tos, "
                                        + "mil mil, obj obj where pkg.obj_key=obj.obj_key and pkg.pkg_key=tos.pkg_key and tos.tos_key=mil.tos_key and mil.mil_key="
                                        + pdsOsiDataSet.getSqlText("mil_key"));
                            } else if (msVariable.equalsIgnoreCase("SCH_STATUS")) {
                                // The task status is shown as its sta_bucket value by joining sta
                                // on the status code.
                                msVariable = "sta_bucket";
                                msPkgQuery.append(msVariable + " from sta, sch where sta_status = sch_status "
                                        + "and sch_key=" + pdsOsiDataSet.getSqlText("sch_key"));
                            } else if (msVariable.equalsIgnoreCase("SCH_REASON")
                                    || msVariable.equalsIgnoreCase("SCH_DATA")) {
                                msPkgQuery.append(msVariable + " from sch where sch_key="
                                        + pdsOsiDataSet.getSqlText("sch_key"));
                            } else if (msVariable.equalsIgnoreCase("RSC_DESC")) {
                                msPkgQuery.append(msVariable + " from rsc where mil_key="
                                        + pdsOsiDataSet.getSqlText("mil_key"));
                            } else {
                                // Any other label is a pkg column of the task's process, reached
                                // through mil and tos.
                                msPkgQuery.append(msVariable + " from pkg pkg, tos tos, "

                                        + "mil mil where pkg.pkg_key=tos.pkg_key and tos.tos_key=mil.tos_key and mil.mil_key="

                                        + pdsOsiDataSet.getSqlText("mil_key"));
                            }
                            mdsVariable = new tcDataSet();
                            mdsVariable.setQuery(this.ioDb, msPkgQuery.toString());
                            mdsVariable.executeQuery();
                        } else if ("Object Data Information".equals(msTarget)) {
                            // Object Data Information reads a field from the object's form table
                            // in two steps. First it looks up the form table name (sdk_name) and
                            // the instance key for this object and orc row, then it reads the
                            // column from that table.
                            mioEmailTarVar.setObjKey(this.isObjKey);

                            String msSdkName = null;
                            String tmpMsObiKey = null;

                            // REQ_TARGET_TYPE O uses oio as the instance link table, and U uses
                            // oiu.
                            if (moReqDS.getString("REQ_TARGET_TYPE").equals("O")) {
                                mdsVariable = new tcDataSet();
                                mdsVariable.setQuery(this.ioDb, "select sdk.sdk_name, oio.obi_key from obj obj, sdk sdk, oio oio where sdk.sdk_key=obj.sdk_key and obj.obj_key=" + this.isObjKey+" and oio.orc_key="+pdsOsiDataSet.getString("orc_key"));
                                mdsVariable.executeQuery();
                                msSdkName = mdsVariable.getString("sdk_name");

                                // The field type is read before the name is mapped, because both
                                // lookups take the tag label and the next line overwrites
                                // msVariable.
                                msVariableType = mioEmailTarVar.getColumnType(msSdkName, msVariable);
                                msVariable = mioEmailTarVar.getColumnName(msSdkName, msVariable);
                            } else if (moReqDS.getString("REQ_TARGET_TYPE").equals("U")) {
                                mdsVariable = new tcDataSet();
                                mdsVariable.setQuery(this.ioDb, "select sdk.sdk_name, oiu.obi_key from obj obj, sdk sdk, oiu oiu where sdk.sdk_key=obj.sdk_key and obj.obj_key=" + this.isObjKey+" and oiu.orc_key="+pdsOsiDataSet.getString("orc_key"));
                                mdsVariable.executeQuery();
                                msSdkName = mdsVariable.getString("sdk_name");

                                msVariableType = mioEmailTarVar.getColumnType(msSdkName, msVariable);
                                msVariable = mioEmailTarVar.getColumnName(msSdkName, msVariable);
                            }else {
                                // When the request row gives neither type, orc_target of the orc
                                // row decides: 0 uses oiu and any other value uses oio.
                                mdsVariable = new tcDataSet();
                                PreparedStatementUtil psUtil = new PreparedStatementUtil();
                                String msOrcQuery = "select usr_key, orc_target from orc where orc_key = ?";
                                psUtil.setStatement(ioDb, msOrcQuery);
                                psUtil.setString(1, pdsOsiDataSet.getString("orc_key"));
                                psUtil.execute();
                                tcDataSet moOrcDS = psUtil.getDataSet();
                                if(moOrcDS.getInt("orc_target") == 0){
                                    mdsVariable.setQuery(this.ioDb, "select sdk.sdk_name, oiu.obi_key from obj obj, sdk sdk, oiu oiu where sdk.sdk_key=obj.sdk_key and obj.obj_key=" + this.isObjKey+" and oiu.orc_key="+pdsOsiDataSet.getString("orc_key"));
                                }else{
                                    mdsVariable.setQuery(this.ioDb, "select sdk.sdk_name, oio.obi_key from obj obj, sdk sdk, oio oio where sdk.sdk_key=obj.sdk_key and obj.obj_key=" + this.isObjKey+" and oio.orc_key="+pdsOsiDataSet.getString("orc_key"));
                                }
                                mdsVariable.executeQuery();
                                msSdkName = mdsVariable.getString("sdk_name");
                                msVariableType = mioEmailTarVar.getColumnType(msSdkName, msVariable);
                                msVariable = mioEmailTarVar.getColumnName(msSdkName, msVariable);
                            }
                            // obi_key is read from the lookup before mdsVariable is replaced by
                            // the form-table query.
                            tmpMsObiKey = mdsVariable.getSqlText("obi_key");
                            mdsVariable = new tcDataSet();
                            // The form table name and column are concatenated into the SQL exactly
                            // as the lookups returned them.
                            mdsVariable.setQuery(this.ioDb,"select " + msVariable + " from " + msSdkName + " where obi_key =" + tmpMsObiKey );
                            mdsVariable.executeQuery();
                        } else if ("Process Data Information".equals(msTarget)) {
                            // Process Data Information reads a field from the form table of the
                            // template's pkg, keyed by the task's orc_key. As above, the type is
                            // read before the name is mapped.
                            mioEmailTarVar.setPkgKey(this.isPkgKey);

                            String msSdkName = null;

                            mdsVariable = new tcDataSet();
                            mdsVariable.setQuery(this.ioDb, "select sdk.sdk_name from tos tos,pkg pkg, sdk sdk where sdk.sdk_key=tos.sdk_key and tos.pkg_key=pkg.pkg_key and pkg.pkg_key=" + this.isPkgKey);
                            mdsVariable.executeQuery();
                            msSdkName = mdsVariable.getString("sdk_name");

                            msVariableType = mioEmailTarVar.getColumnType(msSdkName, msVariable);
                            msVariable = mioEmailTarVar.getColumnName(msSdkName, msVariable);

                            mdsVariable = new tcDataSet();
                            mdsVariable.setQuery(this.ioDb,"select " + msVariable + " from " + msSdkName + " where orc_key =" + pdsOsiDataSet.getString("orc_key") );
                            mdsVariable.executeQuery();
                           
                        }

                        // Values are formatted by kind. List tags insert their computed text, date
                        // columns go through formatDate, numeric types (short, int, long, double)
                        // go through formatNumber, and anything else is inserted as its string
                        // value.
                        if (msVariable != null && mdsVariable != null) {
                            if (mbSpecialCase) {
                                // For list tags msVariable is the finished text, so these date and
                                // number tests check that text rather than a column name.
                                if (msVariable.equalsIgnoreCase("USR_START_DATE")
                                        || msVariable.equalsIgnoreCase("USR_END_DATE")
                                        || msVariable.equalsIgnoreCase("REQ_CREATE")
                                        || (msVariableType != null && (msVariableType.toLowerCase().startsWith("date")
                                        || msVariableType.toLowerCase().startsWith("time")))) {
                                    this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution(tcEmailUtilobj.formatDate(mdsVariable.getDate(msVariable), this.ioDb, false), interps), this.asbArray[i].toString(), 1);
                                } else if (msVariableType != null && (msVariableType.toLowerCase().startsWith("short")
                                        || msVariableType.toLowerCase().startsWith("int")
                                        || msVariableType.toLowerCase().startsWith("long")
                                        || msVariableType.toLowerCase().startsWith("double"))) {
                                    this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution(tcEmailUtilobj.formatNumber(mdsVariable.getString(msVariable), msVariableType, this.ioDb), interps), this.asbArray[i].toString(), 1);
                                } else {
                                    this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution(msVariable, interps), this.asbArray[i].toString(), 1);

                                }
                            } else {
                                if (msVariable.equalsIgnoreCase("USR_START_DATE")
                                        || msVariable.equalsIgnoreCase("USR_END_DATE")
                                        || msVariable.equalsIgnoreCase("REQ_CREATE")
                                        || (msVariableType != null && (msVariableType.toLowerCase().startsWith("date")
                                        || msVariableType.toLowerCase().startsWith("time")))) {
                                    this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution(tcEmailUtilobj.formatDate(mdsVariable.getDate(msVariable), this.ioDb, false), interps), this.asbArray[i].toString(), 1);
                                } else if (msVariableType != null && (msVariableType.toLowerCase().startsWith("short")
                                        || msVariableType.toLowerCase().startsWith("int")
                                        || msVariableType.toLowerCase().startsWith("long")
                                        || msVariableType.toLowerCase().startsWith("double"))) {
                                    this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution(tcEmailUtilobj.formatNumber(mdsVariable.getString(msVariable), msVariableType, this.ioDb), interps), this.asbArray[i].toString(), 1);
                                } else {
                                    this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution(mdsVariable.getString(msVariable), interps), this.asbArray[i].toString(), 1);
                                }
                            }
                            // The type is cleared after each tag so it does not carry over to the
                            // next tag, which may come from a target that sets no type.
                            msVariableType = null;
                        } else {
                            // No data set, for example from an unknown target or a provision-only
                            // target in request mode, turns the tag into an empty string.
                            this.asbArray[i] = Util.substitute(matcher, pattern[iFormatCounter], new Perl5Substitution("", interps), this.asbArray[i].toString(), 1);
                            msVariableType = null;
                        }
                    }
                }

            }
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/parseEmail", e.getMessage()), e);
        }
        fgLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcEmailNotificationUtil/parseEmail"));
    }

    /**
     * Debug hook; does nothing.
     *
     * @param s
     */
    private void dbg(String s) {
    }

    /**
     * Runs a query that takes a single key as its only parameter.
     */
    private tcDataSet getDataSetForKey(String psQuery, String psKey) throws Exception {
        // Prepares psQuery, binds psKey to its single placeholder and returns the result;
        // exceptions propagate to the caller.
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        psUtil.setStatement(this.ioDb, psQuery);
        psUtil.setString(1, psKey);
        psUtil.execute();
        return psUtil.getDataSet();
    }

    /**
     * Resolves the request key and the requester key used while parsing.
     */
    private void setRequestAndRequesterKeys() {
        // if the mail templates contain any tags attached to a "Request" and a
        // "Requester", we need to update some member variables with proper
        // values to use in the parsing.
        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/setRequestAndRequesterKeys"));
        try {
            // An explicit request key takes precedence, then the task key; with neither, the keys
            // are left as they are.
            if (this.isReqKey != null && !this.isReqKey.equals("")) {
                String msQuery = "select req_createby as usr_key from req req where  req_key = ?";
                tcDataSet moDS = getDataSetForKey(msQuery, this.isReqKey);
                this.isRequesterKey = moDS.getString("usr_key");
            } else if (this.sSchKey != null && !this.sSchKey.equals("")) {
                // First tries the request recorded on the task's osi row; when one is found, both
                // the requester and the request key are filled.
                String msSchQuery = "select req.req_key, req.req_createby as usr_key from req req, osi osi where osi.req_key=req.req_key and osi.sch_key=?";
                tcDataSet moSchDS = getDataSetForKey(msSchQuery, this.sSchKey);
                if (!moSchDS.isNull("req_key")) {
                    //found in osi table
                    this.isRequesterKey = moSchDS.getString("usr_key");
                    this.isReqKey = moSchDS.getString("req_key");
                } else {
                    //not found in osi
                    //find orc type
                    String msOrcQuery = "select orc.orc_key,orc_target from orc orc,osi osi,sch sch where sch.sch_key = osi.sch_key and osi.orc_key = orc.orc_key and sch.sch_key = ?";
                    // Otherwise orc_target of the task's orc row decides where the creator is
                    // found.
                    tcDataSet moOrcDS = getDataSetForKey(msOrcQuery, this.sSchKey);

                    int mnOrcTarget = moOrcDS.getInt("orc_target");

                    // Without an instance key, target 0 takes the creator from obi through oiu and
                    // target 1 through oio. Target 2 uses the request linked by rqo and target 3
                    // the request found by orc_key, and those two also set isReqKey. Other target
                    // values change nothing.
                    if (this.isObiKey == null || this.isObiKey.equals("")) {
                        // resolve the requester through the ORC key
                        switch (mnOrcTarget) {
                            case 0: //user target type
                                String msObiQuery = "select obi.obi_createby as usr_key from obi obi,oiu oiu where obi.obi_key = oiu.obi_key and oiu.orc_key = " + moOrcDS.getSqlText("orc_key");
                                tcDataSet moObiDS = new tcDataSet();
                                moObiDS.setQuery(this.ioDb, msObiQuery);
                                moObiDS.executeQuery();
                                this.isRequesterKey = moObiDS.getString("usr_key");
                                break;

                            case 1: //Instance target type
                                String msObiQuery1 = "select obi.obi_createby as usr_key from obi obi,oio oio where obi.obi_key = oio.obi_key and oio.orc_key = " + moOrcDS.getSqlText("orc_key");
                                tcDataSet moObiDS1 = new tcDataSet();
                                moObiDS1.setQuery(this.ioDb, msObiQuery1);
                                moObiDS1.executeQuery();
                                this.isRequesterKey = moObiDS1.getString("usr_key");
                                break;

                            case 2: //process target type
                                String msQuery = "select req.req_key,req_createby as usr_key from req req,rqo rqo,obi obi where rqo.req_key = req.req_key and rqo.obi_key = obi.obi_key and obi.orc_key = " + moOrcDS.getSqlText("orc_key");
                                tcDataSet moDS = new tcDataSet();
                                moDS.setQuery(this.ioDb, msQuery);
                                moDS.executeQuery();
                                this.isRequesterKey = moDS.getString("usr_key");
                                this.isReqKey = moDS.getString("req_key");
                                break;

                            case 3: // admin target type
                                String msQuery1 = "select req.req_key,req_createby as usr_key from req req where  orc_key = " + moOrcDS.getSqlText("orc_key");
                                tcDataSet moDS1 = new tcDataSet();
                                moDS1.setQuery(this.ioDb, msQuery1);
                                moDS1.executeQuery();
                                this.isRequesterKey = moDS1.getString("usr_key");
                                this.isReqKey = moDS1.getString("req_key");
                                break;
                        }// switch
                    }
                    else
                    {
                        //find instance createby using obi_key
                        switch (mnOrcTarget) {
                            case 0:
                            case 1:
                            case 2:
                                // With an instance key, targets 0 to 2 take the request that
                                // created the instance, or the instance's creator when it has no
                                // request.
                                String msQuery = "select req.req_key,req_createby as usr_key from req req,obi obi where obi.req_key = req.req_key and obi.obi_key = ?";
                                tcDataSet moDS = getDataSetForKey(msQuery, this.isObiKey);
                                if (!moDS.isEmpty()) {
                            		this.isRequesterKey = moDS.getString("usr_key");
                                    this.isReqKey = moDS.getString("req_key");
                                } else {
                                    // no request found, use the instance creator
                                    String msObiQuery = "select obi.obi_createby as usr_key from obi obi where obi.obi_key = ?";
                                    tcDataSet moObiDS = getDataSetForKey(msObiQuery, this.isObiKey);
                                    this.isRequesterKey = moObiDS.getString("usr_key");
                                }
                                break;

                            case 3:
                                if (this.isReqKey != null && this.isReqKey.equals("")) {
                                    String msQuery1 = "select req_createby as usr_key from req req where  req_key = ?";
                                    tcDataSet moDS1 = getDataSetForKey(msQuery1, this.isReqKey);
                                    this.isRequesterKey = moDS1.getString("usr_key");
                                }
                                break;
                        }// switch
                    }// else
                }//else
            }
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/setRequestAndRequesterKeys", e.getMessage()), e);
        }
        fgLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcEmailNotificationUtil/setRequestAndRequesterKeys"));
    }

    /**
     * Class tcMailAuthenticator.
     *
     */
    protected class tcMailAuthenticator extends Authenticator {

        /**
         * The defaults are empty strings, kept when the server has no such property.
         */
        String isUsername = "";
        String isPassword = "";
        String isMailServer = "";
        String isMailServerPort = "";

        /**
         * Constructor.
         *
         */
        public tcMailAuthenticator() {
            try {
                tcDataSet moPtyDs = new tcDataSet();
                // Finds the server whose name is the value of the XL.MailServer property.
                moPtyDs.setQuery(ioDb, "select svr_key from pty pty,svr svr where svr.svr_name=pty.pty_value and pty.pty_keyword='"
                        + csMAIL_SRV_PARM + "'");
                moPtyDs.executeQuery();
                // Without that property every setting stays empty.
                if (!moPtyDs.isEmpty()) {
                    String msSvrKey = moPtyDs.getSqlText("svr_key");

                    tcDataSet moSvpDs = new tcDataSet();
                    // Reads the server's non-deleted property rows, each a field name and value
                    // pair.
                    moSvpDs.setQuery(ioDb, "select svp.svr_key,svp.svp_field_value,spd.spd_field_name from svp svp, spd spd "
                            + "where svp.svp_is_soft_delete is null and spd.spd_is_soft_delete is null and "
                            + "svp.spd_key=spd.spd_key and svp.svr_key=" + msSvrKey);
                    moSvpDs.executeQuery();
                    if (!moSvpDs.isEmpty()) {
                        // Field names are matched exactly. Unknown names are ignored, and when a
                        // name repeats, the last row wins.
                        for (int i = 0; i < moSvpDs.getRowCount(); i++) {
                            moSvpDs.goToRow(i);
                            if (moSvpDs.getString("spd_field_name").equals("User Login")) {
                                this.isUsername = moSvpDs.getString("svp_field_value");
                            } else if (moSvpDs.getString("spd_field_name").equals("User Password")) {
                                this.isPassword = moSvpDs.getString("svp_field_value");
                            } else if (moSvpDs.getString("spd_field_name").equals("Server Name")) {
                                this.isMailServer = moSvpDs.getString("svp_field_value");
                            } else if (moSvpDs.getString("spd_field_name").equals("Port")) {
                                this.isMailServerPort = moSvpDs.getString("svp_field_value");
                            } else if (moSvpDs.getString("spd_field_name").equals("Authentication")) {
                                // Writes the enclosing instance's isAuth field, which the send
                                // methods read after constructing this object.
                                isAuth = moSvpDs.getString("svp_field_value");
                            }
                        }
                    }
                }
            } catch (Exception poException) {
                fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/tcMailAuthenticator", poException.getMessage()), poException);
            }
        }

        /**
         * @return
         */
        public String getMailServerName() {
            return this.isMailServer;
        }

        /**
         * The SMTP port of the mail server, empty for the default one.
         */
        public String getMailServerPort() {
            return this.isMailServerPort;
        }

        /**
         * Get the password authentication
         */
        protected PasswordAuthentication getPasswordAuthentication() {
            // JavaMail calls this when the session needs credentials; it returns the stored login
            // and password, which are empty when not configured.
            return new PasswordAuthentication(this.isUsername, this.isPassword);
        }
    }

    // To handle CC address
    public void sendEmail(String psToAddress, String psCCAddress) {
        fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailNotificationUtil/sendEmail"));
        try {

            Properties props = new Properties();
            String isSMTP = null;
            // Same steps as the single-address sendEmail, plus an optional CC; this call also sets
            // isAuth.
            tcMailAuthenticator moAuthenticator = new tcMailAuthenticator();
            isSMTP = moAuthenticator.getMailServerName();
            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail", "isSMTP", isSMTP));
            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail", "sFrom", this.sFrom));
            if (isSMTP == null || this.sFrom == null) {
                return;
            }
            props.put("mail.smtp.host", isSMTP);
            if (!moAuthenticator.getMailServerPort().equals("")) {
                props.put("mail.smtp.port", moAuthenticator.getMailServerPort());
            }
            if (isAuth != null) {
                props.put("mail.smtp.auth", isAuth);
            }
            Session session = Session.getInstance(props, moAuthenticator);
            if (fgLogger.isDebugEnabled()) session.setDebug(true);

             tcEmailUtil tcEmailUtilobj = new tcEmailUtil();
            if (locale == null)
            locale  = tcEmailUtilobj.getServerLocale();

            MimeMessage msg = new MimeMessage(session);

            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail", "From Address", this.sFrom));

            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail", "Subject", "" + this.asbArray[0]));
            fgLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcEmailNotificationUtil/sendEmail", "Body", "" + this.asbArray[1]));

            if (this.sFrom != null) {
                msg.setFrom(new InternetAddress(this.sFrom));
            }
            // The locale's first charset is used as is for subject and body, unlike the
            // single-address variant, which forces UTF-8.
            String[] characterset = LocaleMapper.getIANACharSetFromLocale(5,locale);

            InternetAddress[] address = {new InternetAddress(psToAddress)};
            msg.setRecipients(Message.RecipientType.TO, address);

            // CC is added only for a non-empty string and must be a single address.
            if (psCCAddress != null && psCCAddress.length() > 0) {
                InternetAddress[] addressCC = {new InternetAddress(psCCAddress)};
                msg.setRecipients(Message.RecipientType.CC, addressCC);
            }

            msg.setSubject(this.asbArray[0], characterset[0]);
                        msg.setText(this.asbArray[1], characterset[0]);

            msg.setSentDate(new Date(this.ioDb.getServerTime()));

            // Sends to the TO and CC recipients set on the message; failures are logged by the
            // catches below and not rethrown.
            Transport.send(msg);
        } catch (MessagingException mex) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/sendEmail", mex.getMessage()), mex);
            Exception exc = mex;
            do {
                if (exc instanceof SendFailedException) {
                    SendFailedException sfex = (SendFailedException) exc;
                    Address[] invalid = sfex.getInvalidAddresses();
                    Address[] validUnsent = sfex.getValidUnsentAddresses();
                    Address[] validSent = sfex.getValidSentAddresses();
                }
            } while ((exc = ((MessagingException) exc).getNextException()) != null);
        } catch (Exception e) {
            fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailNotificationUtil/sendEmail", e.getMessage()), e);
        }
    }
}
