/*
 * Turns a multi-line password-policy failure message into a Hashtable from message codes to
 * values; for example, the line 'Min. Length=8' is stored as '8' under
 * passwordPolicy.error.minLength. Each line after the fixed prefix is matched by prefix against
 * msgs, and the code at the same index in codes becomes the key. The value is the text after the
 * last '=' or, for the history rule, a number pulled out by a regex. A non-empty line that matches
 * no entry is stored whole under passwordPolicy.error.dictionaryPassword.
 */
package com.selmedor.xl.dataobj.util;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordValidationMessageTransformer {

	
	/**
	 * Runs parallel to msgs: entry i here is the key for a line that starts with msgs[i], so both
	 * arrays must keep the same length (29) and order when an entry is added.
	 */
	private static final String[] codes = new String[] {"passwordPolicy.error.disallowedUserId", 
														"passwordPolicy.error.disallowedFirstName",
														"passwordPolicy.error.disallowedLastName",
														"passwordPolicy.error.minLength",
														"passwordPolicy.error.maxLength",
														"passwordPolicy.error.minUnicode",
														"passwordPolicy.error.maxUnicode",
														"passwordPolicy.error.minAlpha",
														"passwordPolicy.error.minNumber",
														"passwordPolicy.error.minAlphanum",
														"passwordPolicy.error.minSpecialChar",
														"passwordPolicy.error.maxSpecialChar",
														"passwordPolicy.error.maxRepeated",
														"passwordPolicy.error.minUnique",
														"passwordPolicy.error.minUppercase",
														"passwordPolicy.error.minLowercase",
														"passwordPolicy.error.requiredChars",
														"passwordPolicy.error.invalidChars",
														"passwordPolicy.error.validChars",
														"passwordPolicy.error.startsWithChar",
														"passwordPolicy.error.invalidStrings",
														"passwordPolicy.error.expiresAfter",
														"passwordPolicy.error.warnAfter",
														"passwordPolicy.error.dictionaryWord",
														"passwordPolicy.error.blankPassword",
														"passwordPolicy.error.complexPassword",
														"passwordPolicy.error.enforcePasswordHistory",
														"passwordPolicy.error.minimumAge",
														"passwordPolicy.error.minimumAge"};
	
	/**
	 * Prefixes are tested in array order and the first match wins, so a line beginning with '!'
	 * always takes index 21, passwordPolicy.error.expiresAfter.
	 */
	private static final String[] msgs = new String[] {"Must not match or contain UserID", 
													   "Must not match or contain First Name",
														"Must not match or contain Last Name",
														"Min. Length=",
														"Max. Length=", 
														"Min. Number of unicode characters=",
														"Max. Number of unicode characters=",
														"Min. Number of Alpha=", 
														"Min. Number of Numeric Digits=",
														"Min. Number of Alphanumeric Chars=",
														"Min. Number of Spec Chars=",
														"Max. Number of Spec Chars=",
														"Max. Number of Repeated Chars=",
														"Min. Number of Unique Chars=", 
														"Min. Number of Uppercase Chars=",
														"Min. Number of Lowercase Chars=", 
														"Required Chars=",
														"Invalid Chars=",
														"Valid Chars=", 
														"Must start with Alpha",
														"Invalid Substrings=",
														"!",
														"!",
														"!",
														"Blank password is not allowed",
														"Password does not meet Complexity criteria",
														"New password should not be among previously chosen",
														"!",
														"Pasword can be changed after"};

    public static Hashtable tranformMessage(String message){
    	Hashtable transformedMessage = new Hashtable();
    	String pwdPolErr = "Password Does Not Satisfy Policy:";
    	 
    	// A message without the prefix yields an empty table, and a null message throws
    	// NullPointerException here.
    	if (message.startsWith(pwdPolErr)){
    		// Skips the prefix plus one more character, the separator after the colon; a message
    		// that is exactly the prefix throws StringIndexOutOfBoundsException.
    		String msg = message.substring(pwdPolErr.length()+1).trim();
    		StringTokenizer tok = new StringTokenizer(msg,"\n");
    		while (tok.hasMoreTokens()){
    			String curMsg = tok.nextToken();
    			boolean foundMatch = false;
    			String value = "";
    			for (int i=0; i<msgs.length; i++){
    				foundMatch = false;
    				if (curMsg.startsWith(msgs[i])) {    					
    					// The last '=' splits the text from the value, so 'Invalid Chars=a=b'
    					// gives the value 'b'.
    					int equalsSign = curMsg.lastIndexOf("=");
    					if (equalsSign != -1){
    						value = curMsg.substring(equalsSign + 1);
    						curMsg = curMsg.substring(0, equalsSign);    						
    					} else {
    						//For enforce password history check, wildcard.
    						if (curMsg.indexOf("New password should not be among previously chosen")!= -1){
    							 // Example: 'New password should not be among previously chosen 5'
    							 // yields the value '5'; without a trailing number the value stays
    							 // empty.
    							 Pattern msgPat = Pattern.compile(".*New password should not be among previously chosen\\s+(\\d+).*");
    							 Matcher m = msgPat.matcher(curMsg);
    							 if (m.matches()){
    								 value = m.group(1);    
    							 }
    						}
    					}

    					// If a later line maps to the same code, its value overwrites the earlier
    					// one.
    					transformedMessage.put(codes[i], value);

    					foundMatch = true;
    					break;
    				}
    			}
    			if (!foundMatch){
    				//Password Policy dictionary check
    				if (curMsg != null && curMsg.length() > 0){
    					// Only the last unmatched line is kept, because each put replaces the
    					// previous one.
    					transformedMessage.put("passwordPolicy.error.dictionaryPassword", curMsg);
    				}
    			}
    		}
    	}

		return transformedMessage;
    }

}
