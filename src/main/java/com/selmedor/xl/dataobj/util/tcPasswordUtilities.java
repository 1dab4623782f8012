/*
 * Picks the password policy for a user and a resource object, and checks passwords against a
 * policy. getPolicy asks the rule evaluator for the matching rule and maps it through rpw to a pwr
 * key. It keeps that policy's warning and expiry days in the instance, so getWarnAfter and
 * getExpiresAfter answer for the last policy it found. Every check variant calls the private check
 * method, which reads the pwr row, counts the password's character classes, tests each setting the
 * row holds and joins the broken ones into one text. Password history and minimum age are checked
 * only when a user key above zero is passed in.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import oracle.iam.passwordmgmt.domain.rules.PasswordHistoryRule;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Password policies (pwr) of resource objects: which policy applies to a user and an object (the
 * first rule of the object's policy mappings, rpw, that holds for the user), and whether a
 * password satisfies it. A check answers "" when the password satisfies the policy, the policy
 * settings it breaks otherwise (as "pwr_setting=value" entries separated by "; "; a password among
 * the user's last pwr_pwd_history_count as "New password should not be among previously chosen N"),
 * and null when the policy cannot be read.
 */
public class tcPasswordUtilities {

    private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");

    private final tcDataProvider ioDataBase;
    /**
     * Both periods stay -1 until getPolicy finds a policy, and a later call that finds none leaves
     * the earlier values in place.
     */
    private int inWarnAfter = -1;
    private int inExpiresAfter = -1;

    public tcPasswordUtilities(tcDataProvider poDataBase) {
        ioDataBase = poDataBase;
    }

    /**
     * The policy key for the user and object, null when none applies, "-1" when the lookup fails.
     * The policy's warning and expiry periods are kept for getWarnAfter and getExpiresAfter.
     */
    public String getPolicy(String psUsrKey, String psObjKey) {
        try {
            // Both keys are turned into plain decimal numbers before the rule lookup, e.g. " 0042"
            // becomes "42". A key that is not a number throws, and the method answers "-1".
            String msRule = new tcRuleEvaluator(ioDataBase).findPasswordPolicyRule(sqlKey(psUsrKey), sqlKey(psObjKey));
            if (msRule == null) {
                return null;
            }
            PreparedStatementUtil ps = new PreparedStatementUtil();
            // Only the pwr_key mapped to that rule for this object is read; with no such mapping
            // there is no policy.
            ps.setStatement(ioDataBase, "select pwr_key from rpw where obj_key=? and rul_key=?");
            ps.setString(1, psObjKey);
            ps.setString(2, msRule);
            ps.execute();
            tcDataSet ds = ps.getDataSet();
            if (ds.isEmpty()) {
                return null;
            }
            String msPwrKey = ds.getString("pwr_key");
            tcDataSet policy = readPolicy(msPwrKey);
            // A null period is stored as -1, the value that means never.
            inWarnAfter = policy.isNull("pwr_warn_after") ? -1 : policy.getInt("pwr_warn_after");
            inExpiresAfter = policy.isNull("pwr_expires_after") ? -1 : policy.getInt("pwr_expires_after");
            return msPwrKey;
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPasswordUtilities/getPolicy", e.getMessage()), e);
            return "-1";
        }
    }

    /**
     * Days after a password change when the user is warned of its expiry; -1 for never.
     */
    public int getWarnAfter() {
        return inWarnAfter;
    }

    /**
     * Days after a password change when it expires; -1 for never.
     */
    public int getExpiresAfter() {
        return inExpiresAfter;
    }

    /**
     * Of several users (rows with usr_key), the one whose record changed last.
     */
    public String getLastUpdatedUser(tcDataSet poUsers) throws Exception {
        // One "?" is added per row, e.g. three users give "?,?,?", so every key is bound as a
        // parameter. With no rows the method answers "" before any query is built.
        StringBuffer marks = new StringBuffer();
        for (int i = 0; i < poUsers.getRowCount(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        if (marks.length() == 0) {
            return "";
        }
        PreparedStatementUtil statement = new PreparedStatementUtil();
        statement.setStatement(ioDataBase, "select usr_key from usr where usr_key in (" + marks + ") order by usr_update desc");
        for (int i = 0; i < poUsers.getRowCount(); i++) {
            poUsers.goToRow(i);
            // Keys are bound as numbers, so a row whose usr_key is not numeric throws to the
            // caller.
            statement.setLong(i + 1, Long.parseLong(poUsers.getString("usr_key").trim()));
        }
        statement.execute();
        // Rows come back with the newest usr_update first, so the first row's key is the answer.
        return statement.getDataSet().getString("usr_key");
    }

    public String checkProcessPassword(String psPwrKey, String psPassword) {
        return check(psPwrKey, psPassword, null, null, null, 0L, false);
    }

    public String checkProcessPasswordUserID(String psPwrKey, String psPassword, String psUserID) {
        return check(psPwrKey, psPassword, psUserID, null, null, 0L, false);
    }

    public String checkProcessPasswordUserID(String psPwrKey, String psPassword, String psUserID, long plOrcKey) {
        return check(psPwrKey, psPassword, psUserID, null, null, 0L, false);
    }

    public String checkProcessPasswordFull(String psPwrKey, String psPassword, String psUserID, String psFirstName,
            String psLastName) {
        return check(psPwrKey, psPassword, psUserID, psFirstName, psLastName, 0L, false);
    }

    /**
     * Also refuses a change before the minimum age of the user's current password.
     */
    public String checkUserPassword(String psPwrKey, String psPassword, String psUserID, String psFirstName,
            String psLastName, long plUsrKey) {
        return check(psPwrKey, psPassword, psUserID, psFirstName, psLastName, plUsrKey, true);
    }

    public String checkUserPasswordWithoutPasswordAge(String psPwrKey, String psPassword, String psUserID,
            String psFirstName, String psLastName, long plUsrKey) {
        return check(psPwrKey, psPassword, psUserID, psFirstName, psLastName, plUsrKey, false);
    }

    private tcDataSet readPolicy(String psPwrKey) throws Exception {
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(ioDataBase, "select * from pwr where pwr_key=?");
        ps.setString(1, psPwrKey);
        ps.execute();
        tcDataSet ds = ps.getDataSet();
        if (ds.isEmpty()) {
            throw new Exception("Password policy " + psPwrKey + " does not exist");
        }
        return ds;
    }

    private String check(String psPwrKey, String psPassword, String psUserID, String psFirstName, String psLastName,
            long plUsrKey, boolean pbCheckAge) {
        try {
            // A missing policy throws in readPolicy, and the whole check then answers null.
            tcDataSet pwr = readPolicy(psPwrKey);
            // A null password is checked as the empty string, so it breaks any minimum length
            // above zero.
            String pwd = psPassword == null ? "" : psPassword;
            StringBuffer broken = new StringBuffer();
            int letters = 0, digits = 0, upper = 0, lower = 0, special = 0, unicode = 0;
            Set unique = new HashSet();
            int maxRepeated = 0, repeated = 0;
            // A single pass counts the character classes. For example, "aB3!é" gives 3 letters (é
            // included), 1 upper, 2 lower, 1 digit, 1 special, 1 unicode and 5 unique characters.
            for (int i = 0; i < pwd.length(); i++) {
                char c = pwd.charAt(i);
                unique.add(Character.valueOf(c));
                // The run length goes back to 1 at each change of character, so "aabbb" ends with
                // maxRepeated 3.
                repeated = i > 0 && pwd.charAt(i - 1) == c ? repeated + 1 : 1;
                maxRepeated = Math.max(maxRepeated, repeated);
                // A character above 127 counts as unicode as well as in its own class.
                if (c > 127) {
                    unicode++;
                }
                if (Character.isLetter(c)) {
                    letters++;
                    if (Character.isUpperCase(c)) {
                        upper++;
                    } else if (Character.isLowerCase(c)) {
                        lower++;
                    }
                } else if (Character.isDigit(c)) {
                    digits++;
                } else {
                    special++;
                }
            }
            // Each min or max call adds a note only when its setting is present and not null in
            // the policy row. The notes keep this order in the result.
            min(pwr, "pwr_min_length", pwd.length(), broken);
            max(pwr, "pwr_max_length", pwd.length(), broken);
            min(pwr, "pwr_min_letter", letters, broken);
            min(pwr, "pwr_min_number", digits, broken);
            // Alphanumeric is letters plus digits, so "ab12" counts 4.
            min(pwr, "pwr_min_alphanum", letters + digits, broken);
            min(pwr, "pwr_min_uppercase", upper, broken);
            min(pwr, "pwr_min_lowercase", lower, broken);
            min(pwr, "pwr_min_specialchar", special, broken);
            max(pwr, "pwr_max_specialchar", special, broken);
            min(pwr, "pwr_min_unicode", unicode, broken);
            max(pwr, "pwr_max_unicode", unicode, broken);
            min(pwr, "pwr_min_uniquechar", unique.size(), broken);
            max(pwr, "pwr_max_repeated", maxRepeated, broken);
            disallow(pwr, "pwr_disallow_userid", pwd, psUserID, broken);
            disallow(pwr, "pwr_disallow_firstname", pwd, psFirstName, broken);
            disallow(pwr, "pwr_disallow_lastname", pwd, psLastName, broken);
            String startsWith = text(pwr, "pwr_starts_with_char");
            // An empty password has no first character, so it breaks this setting whenever the
            // setting is set.
            if (startsWith.length() > 0 && (pwd.length() == 0 || startsWith.indexOf(pwd.charAt(0)) == -1)) {
                note(broken, "pwr_starts_with_char", startsWith);
            }
            String required = text(pwr, "pwr_reqd_chars");
            // Every listed character must appear; the setting is noted once however many are
            // absent.
            for (int i = 0; i < required.length(); i++) {
                if (pwd.indexOf(required.charAt(i)) == -1) {
                    note(broken, "pwr_reqd_chars", required);
                    break;
                }
            }
            String invalid = text(pwr, "pwr_invalid_chars");
            for (int i = 0; i < pwd.length(); i++) {
                if (invalid.indexOf(pwd.charAt(i)) != -1) {
                    note(broken, "pwr_invalid_chars", invalid);
                    break;
                }
            }
            String valid = text(pwr, "pwr_valid_chars");
            // An empty valid list allows every character.
            for (int i = 0; valid.length() > 0 && i < pwd.length(); i++) {
                if (valid.indexOf(pwd.charAt(i)) == -1) {
                    note(broken, "pwr_valid_chars", valid);
                    break;
                }
            }
            // Invalid strings are split on commas and semicolons and matched without regard to
            // case. Each string found adds its own note, e.g. "abc,123" against "ABC123x" notes
            // both.
            StringTokenizer strings = new StringTokenizer(text(pwr, "pwr_invalid_strings"), ",;");
            while (strings.hasMoreTokens()) {
                String s = strings.nextToken().trim();
                if (s.length() > 0 && pwd.toLowerCase().indexOf(s.toLowerCase()) != -1) {
                    note(broken, "pwr_invalid_strings", s);
                }
            }
            // The history count is 0, which means no history check, when the column is absent or
            // null.
            int history = pwr.hasColumn("pwr_pwd_history_count") && !pwr.isNull("pwr_pwd_history_count")
                    ? pwr.getInt("pwr_pwd_history_count") : 0;
            if (plUsrKey > 0 && history > 0) {
                try {
                    new PasswordHistoryRule(history).validate(pwd.toCharArray(), new UserInfo(String.valueOf(plUsrKey), null));
                } catch (InvalidPasswordException e) {
                    // A rejection by the history rule is reported in words rather than as
                    // setting=value.
                    broken.append(broken.length() == 0 ? "" : "; ").append("New password should not be among previously chosen ")
                            .append(history);
                }
            }
            // Only checkUserPassword asks for this check. The rule is broken while the user's
            // usr_pwd_min_age_date is still later than now.
            if (pbCheckAge && plUsrKey > 0) {
                PreparedStatementUtil ps = new PreparedStatementUtil();
                ps.setStatement(ioDataBase, "select usr_pwd_min_age_date from usr where usr_key=?");
                ps.setLong(1, plUsrKey);
                ps.execute();
                long minAge = ps.getDataSet().getDate("usr_pwd_min_age_date").getTime();
                if (minAge > System.currentTimeMillis()) {
                    note(broken, "pwr_min_age", text(pwr, "pwr_min_age"));
                }
            }
            return broken.toString();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPasswordUtilities/check", e.getMessage()), e);
            return null;
        }
    }

    private static String text(tcDataSet poPolicy, String psColumn) throws Exception {
        // An absent column reads as "", which the callers treat as the setting being off.
        return poPolicy.hasColumn(psColumn) ? poPolicy.getString(psColumn) : "";
    }

    private static void min(tcDataSet poPolicy, String psColumn, int pnValue, StringBuffer psbBroken) throws Exception {
        if (poPolicy.hasColumn(psColumn) && !poPolicy.isNull(psColumn) && pnValue < poPolicy.getInt(psColumn)) {
            note(psbBroken, psColumn, poPolicy.getString(psColumn));
        }
    }

    private static void max(tcDataSet poPolicy, String psColumn, int pnValue, StringBuffer psbBroken) throws Exception {
        // A maximum of 0 or less means no limit.
        if (poPolicy.hasColumn(psColumn) && !poPolicy.isNull(psColumn) && poPolicy.getInt(psColumn) > 0
                && pnValue > poPolicy.getInt(psColumn)) {
            note(psbBroken, psColumn, poPolicy.getString(psColumn));
        }
    }

    private static void disallow(tcDataSet poPolicy, String psColumn, String psPassword, String psValue,
            StringBuffer psbBroken) throws Exception {
        // The name must be nonblank and the setting true, and the match ignores case on the
        // trimmed name, e.g. user ID "admin" breaks "Admin123".
        if (psValue != null && psValue.trim().length() > 0 && poPolicy.hasColumn(psColumn)
                && poPolicy.getBoolean(psColumn)
                && psPassword.toLowerCase().indexOf(psValue.trim().toLowerCase()) != -1) {
            note(psbBroken, psColumn, "1");
        }
    }

    private static void note(StringBuffer psbBroken, String psSetting, String psValue) {
        // Entries are joined with "; ", e.g. "pwr_min_length=8; pwr_min_number=1".
        psbBroken.append(psbBroken.length() == 0 ? "" : "; ").append(psSetting).append('=').append(psValue);
    }

    private static String sqlKey(String psKey) {
        // Long.parseLong drops leading zeros and rejects anything but an optional sign and digits.
        return String.valueOf(Long.parseLong(psKey.trim()));
    }
}
