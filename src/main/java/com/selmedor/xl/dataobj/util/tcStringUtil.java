package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 * Static helpers for splitting, padding, joining and substituting strings. The class has no
 * instances, and every method is static.
 */
public class tcStringUtil
{
    private static Logger logger = Logger.getLogger("Xellerate.Adapters");

    /**
     * Every regex method in this class shares this one Perl5 matcher and the compiler below.
     */
    protected static PatternMatcher ioMatcher;
    protected static PatternCompiler ioCompiler = new Perl5Compiler();

    static {
        ioMatcher = new Perl5Matcher();
    }

    private tcStringUtil()
    {
        // contructor - do this privately because it doesn't make sense to instantiate this object.  
        // all methods are public static
    }

    /**
     * Same as vSplitString, under a second name.
     */
    public static Vector splitString(String psData, int pnSplitPieceLength, boolean pbLastPiece)
    {
        return vSplitString(psData, pnSplitPieceLength, pbLastPiece);
    }

    /**
     * Split a string into a list of Strings, where
     * each piece is pnSplitPieceLength characters.
     *
     * @param psData String The data to split up into pieces
     *
     * @param pnSplitPieceLength integer  The number of characters in each piece of data.
     *
     * @param pbLastPiece Boolean If the last piece is to be returned which is sometimes less than pnSplitPieceLength 
     *                            because the length of psData, will this piece be returned?
     *
     * @return A list of Strings, each pnSplitPieceLength characters. If pbLastPiece is true, the
     *         remaining characters of psData (possibly an empty string) are added as the last piece.
     *         Returns null if pnSplitPieceLength is 0.
     *
     */
    public static Vector vSplitString(String psData, int pnSplitPieceLength, boolean pbLastPiece)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcStringUtil/vSplitString"));

        int lnStringLength = psData.length();

        Vector lvStrings;

        try
        {
            // The capacity is the count of full pieces plus one for the trailing piece. A piece
            // length of 0 throws ArithmeticException here, which the catch below turns into a null
            // return.
            lvStrings = new Vector(lnStringLength / pnSplitPieceLength + 1);

            int lnIdx;

            // This loop takes only full pieces, and lnIdx is left at the first partial piece.
            // Example: "abcdefg" with length 3 gives "abc" and "def", with lnIdx at 2.
            for (lnIdx = 0; (lnIdx + 1) * pnSplitPieceLength <= lnStringLength; lnIdx++)
            {
                lvStrings.addElement(psData.substring(lnIdx * pnSplitPieceLength, (lnIdx + 1) * pnSplitPieceLength));
            }

            // The tail runs from lnIdx times the length to the end. In the example above that is
            // "g", and it is "" when the length divides the string exactly.
            if (pbLastPiece)
            {
                lvStrings.addElement(psData.substring(lnIdx * pnSplitPieceLength, lnStringLength));
            }
        }
        catch (ArithmeticException e)
        {
            // Only division by zero is caught here. A null psData still throws to the caller.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcStringUtil/vSplitString", e.getMessage()), e);
            return null;
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcStringUtil/vSplitString"));

        return lvStrings;
    }

    /**
     * Given a fixed length string, split the string into pieces
     * based on the lengths passed in panLengths.
     * 
     * @param psData - The data to split into pieces
     *
     * @param panLengths - the length of each piece of data
     *
     * @return a Vector where each element in the array is a chunk of data as a String object
     *
     */
    public static Vector splitString(String psData, int[] panLengths)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcStringUtil/splitString"));

        // The lengths are not checked against the total. If they sum past the end of psData,
        // substring throws StringIndexOutOfBoundsException.
        Vector iResultVector  = new Vector(panLengths.length);
        int    lnStringIdx    = 0;
        int lnIdx;

        for (lnIdx = 0; lnIdx < panLengths.length; lnIdx++)
        {
            // Java evaluates arguments left to right, so the start uses the old lnStringIdx and
            // the end uses the advanced one. Example: lengths {2,3} on "abcdef" give "ab" then
            // "cde", and characters past the sum are dropped.
            iResultVector.addElement(psData.substring(lnStringIdx, lnStringIdx += panLengths[lnIdx])); // while getting the substring bound by lnStringIdx, keep track of it as well
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcStringUtil/splitString"));

        return iResultVector;
    }

    /**
     * This method utilizes the Jakarta OROMATCHER Regular Expression engine
     * to perform its splitting operation. This enables full Perl5 Regular Expression
     * support "just like" Perl.
     *
     * This is the Perl Equivalent of psSomeString.split(psRegularExpression)
     *
     * @param    psSomeString     The {@link java.lang.String} to perform the split on
     * 
     * @param    psRegularExpression  A correct Regular Expression Syntax Pattern.  If there is a field that needs
     *                                to be embedded in this String dynamically, please use {@link tcStringUtil#sSubstitute}
     *                                to craft the correct Regular Expressions pattern that is passed here.
     * 
     * @return A Vector with the pieces of psSomeString found between the matches of psRegularExpression.
     *
     */
    public static Vector splitString(String psSomeString, String psRegularExpression) throws MalformedPatternException
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcStringUtil/splitString"));

        int      limit = 0;
        Pattern    pattern = null;

        // The pattern is compiled on every call. To split many rows with one pattern, compile it
        // once and use vSplitDelimited(String, Pattern).
        Vector    lvRows;
        synchronized (com.selmedor.xl.dataobj.util.tcStringUtil.class)
        {
            pattern        = ioCompiler.compile(psRegularExpression);
            // A limit of 0 makes ORO split on every match (Util.SPLIT_ALL).
            lvRows = Util.split(ioMatcher, pattern, psSomeString, limit);
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcStringUtil/splitString"));

        return lvRows;
    }

    /**
     * Given a string, pad it on the right with a character.  For example assume that psInput
     * = start then sPadRight(psInput,'-', 10); will return "start-----" (with five " - " characters).
     *
     * @param psInput String to pad with pcPadChar 
     *    
     * @param pcPadChar Character to pad with.
     *
     * @param pnSize The new size of the padded String.
     *
     * @return String The String padded to pnSize characters.
     *
     */
    public static String sPadRight(String psInput, char pcPadChar, int pnSize)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcStringUtil/sPadRight"));

        // Input already at or over pnSize is returned as is and is never truncated. Example:
        // "start" padded with '-' to 10 gives "start-----".
        if (psInput.length() >= pnSize)
        {
            return psInput;
        }

        StringBuffer msBuffer = new StringBuffer("");
        msBuffer.append(psInput);

        while (msBuffer.length() < pnSize)
        {
            msBuffer.append(pcPadChar);
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcStringUtil/sPadRight"));

        return msBuffer.toString();
    }

    /**
     * Pads the caller's buffer in place and returns nothing. A buffer already at pnSize or longer
     * is left untouched.
     */
    public static void sPadRight(StringBuffer psInput, char pcPadChar, int pnSize)
    {
        if (psInput.length() < pnSize)
            while (psInput.length() < pnSize) {
                psInput.append(pcPadChar);
            }
    }


    /**
     * Given a String, pad it on the left with some character. For example
     * assume that psInput is "1" then sPadLeft(psInput,'0',4) will return
     * "0001"
     *
     * @param psInput String to pad with pcPadChar 
     *
     * @param pcPadChar Character to pad with.
     *
     * @param pnSize The new size of the padded String.
     *
     * @returns The String padded to pnSize characters. 
     *
     */
    public static String sPadLeft(String psInput, char pcPadChar, int pnSize)
    {
        // Each pass inserts at index 0. Example: "1" padded with '0' to 4 gives "0001". Input at
        // pnSize or longer comes back unchanged.
        StringBuffer isbTemp = new StringBuffer(psInput);

        while (isbTemp.length() < pnSize)
        {
            isbTemp.insert(0, pcPadChar);
        }

        return isbTemp.toString();
    }

    /**
     * This method does nothing, except call the sPadLeft method.
     *
     * @param psInput String to pad with pcPadChar 
     *
     * @param pcPadChar Character to pad with.
     *
     * @param pnSize The new size of the padded String.
     *
     * @returns The String padded to pnSize characters. 
     *
     */
    public static String fPadLeft(String psInput, char pcPadChar, int pnSize)
    {
        return sPadLeft(psInput, pcPadChar, pnSize);
    }

    /**
     * This method is helpfull when splitting fixed length data.
     *
     * @param psData    The data to split up into fields
     *
     * @param panFieldSizes    The length of each of the individual pieces. 
     *
     * @return A {@link java.util.Vector} object where each entry is a String and corresponds to a field length in 
     *        panFieldSizes.
     *
     * @exception    Exception if the sum of the field sizes exceeds the length of psData
     */
    public static Vector vSplitFixedLength(String psData, int[] panFieldSizes) throws Exception
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcStringUtil/vSplitFixedLength"));

        int    mnSumOfFieldSizes = 0;
        int lnIdx;

        // The sizes are summed first so the length check can fail before any substring is taken.
        for (lnIdx = 0; lnIdx < panFieldSizes.length; lnIdx++)
        {
            mnSumOfFieldSizes += panFieldSizes[lnIdx];
        }

        // Data longer than the sum is accepted, but the extra trailing characters are not
        // returned. Example: sizes {2,3} on "abcdefg" give "ab" and "cde", and "fg" is dropped.
        if (mnSumOfFieldSizes > psData.length())
        {
            throw new Exception("sum of field sizes(" 
                            + mnSumOfFieldSizes 
                            + ") > psData (" + psData.length() + ")");
        }

        Vector mvResults    = new Vector(panFieldSizes.length);
        int    mnDataIdx    = 0;
        int    lnFieldIdx    = 0;

        for (lnFieldIdx = 0; lnFieldIdx < panFieldSizes.length; lnFieldIdx++)
        {
            mvResults.addElement(psData.substring(mnDataIdx, mnDataIdx + panFieldSizes[lnFieldIdx]));
            mnDataIdx += panFieldSizes[lnFieldIdx];
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcStringUtil/vSplitFixedLength"));

        return mvResults;
    }

    /**
     * This calls {@link tcStringUtil#vSplitFixedLength} for each row in the parameter
     * <b>mvRows</b>
     *
     * @param mvRows A {@link java.util.Vector} that contains {@link java.lang.String} objects, corresponding to individual 
     *               records.
     *
     * @param panFieldSizes An array of values corresponding to the field lengths.
     *
     * @return A {@link java.util.Vector} object of {@link java.util.Vector} objects
     *
     * @exception Exception 
     */
    public static Vector vSplitFixedLengthRows(Vector mvRows, int[] panFieldSizes) throws Exception
    {
        // Every row must be a String. If any row is shorter than the sum of the field sizes,
        // vSplitFixedLength throws and no partial result is returned.
        int    lnVectorSize    = mvRows.size();
        Vector    mvResults    = new Vector(lnVectorSize);
        int lnIdx            = 0;

        for (lnIdx = 0; lnIdx < lnVectorSize; lnIdx++)
        {
            String msCurrentRow = ( String )mvRows.elementAt(lnIdx);
            mvResults.addElement(vSplitFixedLength(msCurrentRow, panFieldSizes));
        }

        return mvResults;

    }

    /**
     * Split a string up using a regular expression. 
     *
     * @param psData    The data to split up
     *
     * @param psRegEx     The regular expression that contains matches
     *                   that will be used to split up the text.
     *
     * @exception MalformedPatternException
     *
     * @return A Vector result from the result of a OROMATCHER split call.
     *    
     */
    public static Vector vSplitDelimited(String psData, String psRegEx) throws MalformedPatternException
    {
        // The compile and the split both run under the class lock, so two callers of this method
        // never use the shared matcher at the same moment.
        synchronized (com.selmedor.xl.dataobj.util.tcStringUtil.class)
        {
            Pattern moPattern    = ioCompiler.compile(psRegEx);
            return Util.split(ioMatcher, moPattern, psData, 0);
        }
    }

    /**
    * Convenience method to split on a string given a predifined pattern.  
    *
    * @param psData the data to split
    *
    * @param poPattern A compiled Perl 5 Regular Expression Pattern
    * 
    * @return a {@link java.util.Vector} object, where each element is a chunk of data.
    *
    */
    public static Vector vSplitDelimited(String psData, Pattern poPattern)
    {
        // Splits on every match using the caller's compiled pattern, so nothing is compiled per
        // call.
        synchronized (com.selmedor.xl.dataobj.util.tcStringUtil.class)
        {
            return Util.split(ioMatcher, poPattern, psData, 0);
        }
    }

    /**
     * See {@link tcStringUtil#vSplitDelimited} method for details on Perl 5 Regular Expression syntax.
     *
     * @param pvRows A {@link java.util.Vector} object of {@link java.lang.String} objects.
     *
     * @param psRegEx String value containing valid Perl5 Regular Expression syntax that 
     *                the split method will utilize.
     *
     * @exception MalformedPatternException 
     * 
     * @return A {@link java.util.Vector} object of {@link java.util.Vector} objects (where
     *         the inner vectors are the split results of psRegEx for the String at that
     *         row in pvRows).
     */
    public static Vector vSplitDelimitedRows(Vector pvRows, String psRegEx) throws MalformedPatternException
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcStringUtil/vSplitDelimitedRows"));

        int    lnNumberOfRows         = pvRows.size();
        Vector    mvResults            = new Vector(lnNumberOfRows);
        int lnRowIdx                = 0;
        // The pattern is compiled once and reused for every row. A row that is not a String fails
        // with ClassCastException.
        Pattern    moPattern;
        synchronized (com.selmedor.xl.dataobj.util.tcStringUtil.class)
        {
            moPattern            = ioCompiler.compile(psRegEx);
        }

        for (lnRowIdx = 0; lnRowIdx < lnNumberOfRows; lnRowIdx++)
        {
            String lsCurrentRow = ( String )pvRows.elementAt(lnRowIdx);
            mvResults.addElement(vSplitDelimited(lsCurrentRow, moPattern));
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcStringUtil/vSplitDelimitedRows"));

        return mvResults;
    }

    /**
     * Concatenate <tt>Vector</tt> elements in to a larger String.
     *
     * @param pvRecords A {@link java.util.Vector} object of {@link java.lang.String} objects corresponding
     *                  to records.
     * 
     * @return <tt>String</tt> value representing the concatenation of the <b>pvRecords</b>.
     */
    public static String sConcatenateRecords(Vector pvRecords)
    {
        // Records are appended with no separator, and an empty vector gives "". sInsertTextFreq
        // puts text between the records.
        StringBuffer    msBuffer                = new StringBuffer("");
        int             mnNumberOfRecords       = pvRecords.size();
        int mnIdx                    = 0;

        for (mnIdx = 0; mnIdx < mnNumberOfRecords; mnIdx++)
        {
            /* add each line of text */
            msBuffer.append(( String )pvRecords.elementAt(mnIdx));
        }

        return msBuffer.toString();
    }

    /**
     * This method is really just a pass-through to {@link org.apache.oro.text.regex.PatternMatcher#contains}.  
     *
     * Look at the documentation of  
     * the {@link org.apache.oro.text.regex.PatternMatcher#contains} method for more details. 
     * 
     * @param psData data to search for the pattern psRegEx in
     *
     * @param psRegEx String that refers to a pattern in {@link org.apache.oro.text.regex.Perl5Pattern} form.
     *
     * @exception MalformedPatternException 
     * 
     * @return boolean
     *
     */
    public static boolean bContains(String psData, String psRegEx) throws MalformedPatternException
    {
        boolean  mbResult    = false;
        synchronized (com.selmedor.xl.dataobj.util.tcStringUtil.class)
        {
            Pattern moPattern    = ioCompiler.compile(psRegEx);

            // contains succeeds when the pattern matches anywhere in psData, not only when it matches
            // the whole string.
            if (ioMatcher.contains(psData, moPattern))
            {
                mbResult = true;
            }
        }

        return mbResult;
    }

    /**
     * Inserts psInsertion in between each of the values from pvData. It will also include a 
     * psInsertion at the end if pbIncludeLast is set to TRUE.
     *
     * For example sInsertTextFreq(pvData, CRLF, TRUE) would be equivalent to:
     * pvData[0] + CRLF + pvData[1] + CRLF + pvData[2] ... + pvData[n] + CRLF
     *
     * And sInsertTextFreq(pvData, "-", FALSE) would be equivalent to:
     * pvData[0] + "-" + pvData[1] + "-" + pvData[2] ... "-" + pvData[n-1] + "-" + pvData[n]
     *
     * @param pvData    A {@link java.util.Vector} of {@link java.lang.String} objects
     *                  
     * @param psInsertion    The string to insert between each of the vector elements
     *
     * @param pbIncludeLast    If true then a inclusive insertion will be done.  If false then an exclusive insersion. 
     *
     * @return The vector as a String, but with the String object psInsertion inserted
     *         between the vector entries (and after the last one if pbIncludeLast is true).
     */
    public static String sInsertTextFreq(Vector pvData, String psInsertion, boolean pbIncludeLast)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcStringUtil/sInsertTextFreq"));

        StringBuffer msBuffer           = new StringBuffer("");
        int          mvNumRows          = pvData.size();
        int mnIdx                       = 0;

        // Every element except the last gets psInsertion appended, and the last one is added alone
        // below. Example: {"a","b","c"} with "-" gives "a-b-c", or "a-b-c-" when pbIncludeLast is
        // true.
        for (mnIdx = 0; mnIdx < mvNumRows - 1; mnIdx++)
        {
            msBuffer.append(( String )pvData.elementAt(mnIdx) + psInsertion);
        }

        // since it can be exclusive we need to make sure that the Vector
        // elementAt(mvNumRows-1 vector index) exists!
        if (mvNumRows - 1 >= 0)
        {
            msBuffer.append(( String )pvData.elementAt(mvNumRows - 1));
        }

        // For an empty vector this still runs, so the result is psInsertion alone rather than "".
        if (pbIncludeLast)
        {
            msBuffer.append(psInsertion);
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcStringUtil/sInsertTextFreq"));

        return msBuffer.toString();
    }

    // Static Substitution Regular Expression Methods
    /**
     * This method is the same as the Perl substitute operator.
     *
     * Replaces every match of psRegEx with the replacement (psNew) in String psData.
     *
     * @param psData the string to perform the substitution on
     *
     * @param psRegEx String the regular expression to replace
     *
     * @param psNew String String to replace the matches with in psData
     *
     * @exception MalformedPatternException  
     * 
     * @return psData with every match of psRegEx replaced with psNew.
     */
    public static String sSubstitute(String psData, String psRegEx, String psNew) throws MalformedPatternException
    {
        String result;
        synchronized (com.selmedor.xl.dataobj.util.tcStringUtil.class)
        {
            Pattern moPattern = ioCompiler.compile(psRegEx);
            // The limit of -1 replaces every match. psNew goes through Perl5Substitution, so group
            // references such as $1 in it are expanded.
            result = Util.substitute(ioMatcher, moPattern, new Perl5Substitution(psNew, 0), psData, -1);
        }

        return result;
    }

    /**
     * Replaces every occurrence of <em>psOldSubstring</em> in <em>psData</em> with <em>psNewSubstring</em>.
     * 
     * @param psData the string to substitute psOldSubstring with psNewSubstring
     *
     * @param psOldSubstring String the String to replace
     *
     * @param psNewSubstring String String to replace psOldSubstring with in psData
     * 
     * @return psData with every occurrence of psOldSubstring replaced with psNewSubstring.
     *  
     */
    public static String sSubstituteString(String psData, String psOldSubstring, String psNewSubstring)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcStringUtil/sSubstituteString"));

        StringBuffer msBuffer            = new StringBuffer("");
        int          mnLength            = psData.length();
        int          mnCurrentChar       = 0;
        int          mnIndex             = psData.indexOf(psOldSubstring, mnCurrentChar);

        // The search resumes after each replaced match, so inserted text is never searched again.
        // Example: "aaa" with "aa" replaced by "b" gives "ba".
        while (mnCurrentChar < mnLength)
        {
            mnIndex = psData.indexOf(psOldSubstring, mnCurrentChar);

            if (mnIndex == -1 || psOldSubstring.length() == 0)
            {
                // indexOf returned a -1 (or the old substring is empty) so there is nothing left to replace
                // get the rest of the data
                msBuffer.append(psData.substring(mnCurrentChar, mnLength));
                mnCurrentChar = mnLength;
                break;
            } 
            msBuffer.append(psData.substring(mnCurrentChar, mnIndex));
            msBuffer.append(psNewSubstring);
            mnCurrentChar = (mnIndex + psOldSubstring.length());
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcStringUtil/sSubstituteString"));

        return msBuffer.toString();
    }
    
	public static String sConvertDisplayEscapesToActual(String psDisplay)
	{
		// Replaces the displayed escape sequences with the actual control characters.
		String[] masDisplayStrings = {"\\r", "\\n", "\\t", "\\f", "\\r\\n"};
		String[] masActualStrings = {"\r", "\n", "\t", "\f", "\r\n"};

		String msProcessedString = psDisplay;

		// Replacements run in array order, each on the result of the one before. A backslash
		// followed by r, n, t or f becomes that control character, so the four characters \n\t
		// become a newline and a tab.
		for (int i = 0; i < masDisplayStrings.length; i++)
		{
			msProcessedString = sSubstituteString(msProcessedString, masDisplayStrings[i], masActualStrings[i]);
		}

		return msProcessedString;
	}
}
