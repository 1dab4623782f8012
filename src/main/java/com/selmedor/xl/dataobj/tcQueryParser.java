package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.util.NolockParser;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Designed to parse a SELECT query.  It stores everything
* as Strings, but provides several of the data elements on demand.<P>
*
* Note that the parsing is very order-dependent.  It assumes that the 'select',
* 'from', 'where', 'order by', and 'group by' portions of the query will
* appear in that order (a 'group by' may also come before the 'order by'),
* with anything beyond the end of the Select list being the From.
*/
public class tcQueryParser
{
    protected static final int NO_OUTER_JOIN = 0;
    protected static final int RIGHT_OUTER_JOIN = 1;
    protected static final int LEFT_OUTER_JOIN = 2;

    private static final String SQL_ALIAS_KEYWORD = " AS ";


    protected String isSelectPortion;
    protected String isFromPortion;
    protected String isWherePortion;
    protected String isOrderByPortion;
    protected String isGroupByPortion;

    // for right and left OUTER JOIN
    protected String isInnerTable;
    protected String isOuterTable;
    protected String[] ioInnerColumns;
    protected String[] ioOuterColumns;
    protected String isPreJoin;     // tables listed before Join
    protected String isPostJoin;    // tables listed after Join
    protected int inJoinType;

    // used to temporarily store the remaining (right of) query
    // as we progressively define the individual portions.
    private String isLeftover;

    private String[] ioJoinWheres;

    // the query as passed to the constructor
    protected String fullQuery;

    private static Logger logger = Logger.getLogger("Xellerate.Server");
	/**
	* Designated constructor.  Takes in the full query and splits it into
    * its portions.
	*/
	        public tcQueryParser(String toParse)
	{
		// The split is order-dependent. Each parse step stores the text to the right of its clause
		// in isLeftover, and the next step parses only that remainder. Reordering these calls
		// would hand a later parser text that still holds earlier clauses.
		fullQuery = new String(toParse);
		isSelectPortion = parseSelectPortion(toParse);
        toParse = isLeftover;
        isFromPortion = parseFromPortion(toParse);
        toParse = isLeftover;
        isWherePortion = parseWherePortion(toParse);
        toParse = isLeftover;
        isOrderByPortion = parseOrderByPortion(toParse);
        toParse = isLeftover;
        isGroupByPortion = parseGroupByPortion(toParse);
        // -1 means "outer join not parsed yet". hasOuterJoin() checks for it and parses the join
        // on first use, so every join getter triggers that parse lazily.
        inJoinType = -1;
        isInnerTable = "";
        isOuterTable = "";
        ioInnerColumns = new String[0];
        ioOuterColumns = new String[0];
        isPreJoin = "";
        isPostJoin = "";
	}

    /**
    * Returns the original complete query that this instance parsed.
    *
    * @return Full query as a String.
    */
    public String getFullQuery()
    {
        return fullQuery;
    }

    /**
    * Returns the Select portion of the query.
    *
    * @return Select portion of the query.
    */
    public String getSelectPortion()
    {
        return isSelectPortion;
    }

    /**
    * Returns the From portion of the query.
    *
    * @return From portion of the query.
    */
    public String getFromPortion()
    {
        return isFromPortion;
    }

    /**
    * Returns the Where portion of the query.
    *
    * @return Where portion of the query.
    */
    public String getWherePortion()
    {
        return isWherePortion;
    }

    /**
    * Returns the Order By portion of the query.
    *
    * @return Order By portion of the query assuming it exists, an empty
    *    String if it doesn't.
    */
    public String getOrderByPortion()
    {
        return isOrderByPortion;
    }

    /**
    * Returns the Group By portion of the query.
    *
    * @return Group By portion of the query assuming it exists, an empty
    *    String if it doesn't.
    */
    public String getGroupByPortion()
    {
        return isGroupByPortion;
    }

    /**
    * Returns the appropriate portions of the query that had been processed
    * so far, as a single string.  This is really intended as an easy way to
    * reconstruct a query that has been modified with a call to
    * setSelectPortion.
    *
    * @return Full query based on the information that has been parsed so far,
    *    all as a single String.
    */
    public String getQueryString() {
        // Clauses are rebuilt with ORDER BY ahead of GROUP BY, an order the parser accepts in
        // the input. toString() emits them the other way round.
        String sRetval = "select " + getSelectPortion() + " from " + getFromPortion();
        if (!getWherePortion().trim().equals("")) {
            sRetval += " where " + getWherePortion();
        }
        if (!getOrderByPortion().trim().equals("")) {
          sRetval += " order by " + getOrderByPortion();
        }
        if (!getGroupByPortion().trim().equals("")) {
          sRetval += " group by " + getGroupByPortion();
        }
        return sRetval;
    }

    /**
    * Sets the Select portion of the query.  This is useful if you wanted
    * to change the query as long as the resulting Select statement is still
    * grammatically valid.  Note that this does not affect the base query
    * that was passed to the constructor or fully parsed.  To get a fully
    * updated query, you can call getQueryString.
    *
    * @param psSelectPortion new Select portion.
    */
    public void setSelectPortion(String psSelectPortion) {
        isSelectPortion = psSelectPortion;
    }

    // Following methods are related to the Select portion of the Query

    /**
    * Determines the qualified column name of the single specified column,
    * as long as it is included in the column list.  The column should be
    * specified such that it uniquely identifies one of the columns in the
    * column list.  A column matches if it ends with the given text and that
    * text is preceded by whitespace or a '.' (or is the whole column).
    *
    * @param toFind Unique String identifying the column you need qualified
    * @return Qualified name of the column, as it appears in the query.  Returns
    *    null if the column could not be matched up.
    */
    public String getQualifiedName(String toFind)
    {
        String[] columns = fillColumnNames();
        int index = findColumn(columns, toFind);

        if (index == -1)
        {
            logger.error("Column '" + toFind + "' not found in select list '" + isSelectPortion + "'");
            return null;
        }

        return getQualifiedName(columns[index], toFind);
    }

    /**
     * Determines if the From portion contains the word OUTER more than once.
     *
     * @return True if more than one OUTER is found, otherwise false.
     */
    public boolean hasMultipleOuterJoins(){
    	// Two OUTER keywords are present exactly when the first and last occurrences differ. When
    	// there is none, both indexes are -1 and the result is false.
    	String msFromPortion=isFromPortion.toUpperCase();
    	int mnIdx=0;
    	mnIdx=msFromPortion.indexOf("OUTER",mnIdx);
    	int mnLastIndexOf=msFromPortion.lastIndexOf("OUTER");
    	if(mnIdx!=mnLastIndexOf)
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    // Following methods are related to Outer, Right, and Left Joins

    /**
    * Determines if the query has an outer join and if the outer join
    * is a right or left outer join.
    *
    * @return True if this query has a right or left outer join,
    *    otherwise false.
    */
    public boolean hasOuterJoin() {
      // The join fields keep their constructor defaults ("" and empty arrays) until this first
      // call.
      if (inJoinType == -1) {
        // Not parsed yet
        parseOuterJoin();
      }

      if (inJoinType == RIGHT_OUTER_JOIN || inJoinType == LEFT_OUTER_JOIN) {
        return true;
      }
      return false;
    }

    /**
     * Calling hasOuterJoin() here only forces the lazy parse. Its result is ignored.
     */
    public String getInnerTable() {
      hasOuterJoin();
      return isInnerTable;
    }

    public String getOuterTable() {
      hasOuterJoin();
      return isOuterTable;
    }

    public String[] getInnerColumns() {
      hasOuterJoin();
      return ioInnerColumns;
    }

    public String[] getOuterColumns() {
      hasOuterJoin();
      return ioOuterColumns;
    }

    /**
     * return list of tables declared before the Inner/Left or Outer/Right
     */
    public String getPreJoin() {
      hasOuterJoin();
      return isPreJoin;
    }

    /**
     * return list of tables declared after the Inner/Left or Outer/Right
     * @return String
     */
    public String getPostJoin() {
      hasOuterJoin();
      return isPostJoin;
    }

	/**
	* First parse performed on the full query, this isolates the Select list.
	*
    * @param toParse Full query to be parsed.
	* @return Text representing the Select list (up to the word From, which
    *    is case insensitive.)
	*/
    protected String parseSelectPortion(String toParse)
    {
    String s = toParse.toUpperCase();
    // The match is case insensitive because s is the uppercased copy. Indexes found in s are
    // applied to toParse, which works because both strings have the same length.
    int i = s.indexOf("SELECT");
    if(i == -1)
        throw new IllegalArgumentException("Query does not contain 'SELECT'");
    // 6 is the length of "SELECT". The keyword is cut from both the uppercase copy and the
    // original so their indexes stay aligned.
    s = s.substring(i + 6);
    toParse = toParse.substring(i + 6);
    i = s.indexOf("FROM");
    if(i == -1)
        throw new IllegalArgumentException("Query does not contain 'FROM'");
    // This skips any FROM that is not whitespace-delimited on both sides, so a column such as
    // FROMDATE is passed over. For "SELECT FROMDATE FROM T", the first hit is inside FROMDATE,
    // which is followed by 'D', so the search resumes after it and stops at the real FROM. Each
    // step adds 4 (the length of "FROM") plus the offset of the next hit.
    for(; !isWhiteSpace(s.charAt(i - 1)) || !isWhiteSpace(s.charAt(i + 4)); i = i + 4 + s.substring(i + 4).indexOf("FROM"));
    s = toParse.substring(0, i).trim();
    // The remainder starts with the FROM keyword, which parseFromPortion expects to find and
    // strip.
    isLeftover = toParse.substring(i).trim();
    return s;
    }

    /**
    * Parses From information to determine that portion of the full query
    * String.  Does not do any further parsing within the From clause.<P>
    *
    * Note that the From clause length is somewhat dependent on it being
    * followed by a Where, Group By, or Order By clause.  If it is not, the
    * From portion is returned as the rest of the full query.
    * Once this is parsed, isLeftover only contains the Where,
    * Group By, and Order By sections.
    *
    * @param toParse Query text without Select portion.
    * @return Text representing the From portion of the query, minus the From
    *    Keyword.
    */
    protected String parseFromPortion(String toParse) {
      int i;
      String s = toParse.toUpperCase();

      i = s.indexOf("FROM");
      // 4 is the length of "FROM". The uppercase copy and the original are trimmed identically so
      // positions found in s index correctly into toParse.
      s = s.substring(i + 4).trim();
      toParse = toParse.substring(i + 4).trim();

      // Find place where where, groub by, or orderby clause start

      int where = getWherePosition(s, 0);
      // A WHERE clause takes priority. If there is none, the FROM portion ends at the first of
      // ORDER BY and GROUP BY. If none of the three is found, the whole remainder is the FROM
      // portion.
      if (where != -1) {
        isLeftover = toParse.substring(where).trim();
        return toParse.substring(0, where).trim();
      }

      int orderby = getOrderByPosition(s);
      int groupby = getGroupByPosition(s);
      if (orderby != -1 && (groupby == -1 || orderby < groupby)) {
        isLeftover = toParse.substring(orderby).trim();
        return toParse.substring(0, orderby).trim();
      }

      if (groupby != -1) {
        isLeftover = toParse.substring(groupby).trim();
        return toParse.substring(0, groupby).trim();
      }

      // If you got to here, there's no Where, OrderBy, or GroupBy
      // Therefore, everything is From portion, and leftover is emtpy
      
      isLeftover = "";
      return toParse;
    }

    /**
    * Parses either Where information or fills this with a blank line.  Does
    * not do any further parsing within the Where clause.
    *
    * @param toParse Query text without Select or From portions.
    * @return Where portion of the query.
    */
    protected String parseWherePortion(String toParse) {
      String s = toParse.toUpperCase();
      int i = s.indexOf("WHERE");
      if (i < 0) {
        isLeftover = toParse;
        return "";
      }
      // 5 is the length of "WHERE". Only the first occurrence is used because the FROM parse
      // already cut the text right before the real WHERE.
      s = s.substring(i + 5);
      toParse = toParse.substring(i + 5);

      // The WHERE portion ends at the first of ORDER BY and GROUP BY.
      int orderby = getOrderByPosition(s);
      int groupby = getGroupByPosition(s);
      if (orderby != -1 && (groupby == -1 || orderby < groupby)) {
        isLeftover = toParse.substring(orderby).trim();
        return toParse.substring(0, orderby).trim();
      }

      if (groupby != -1) {
        isLeftover = toParse.substring(groupby).trim();
        return toParse.substring(0, groupby).trim();
      }

      // if you got to here, there's no OrderBy or GroupBy
      // Therefore, everything if Where portion, and leftover is empty
      
      isLeftover = "";
      return toParse.trim();
    }

    /**
    * Parses either Order By information or fills this with a blank line.  Does
    * not do any further parsing within the Order By clause.
    *
    * @param toParse Query text without Select, From, or Where portions.
    * @return Order By portion of the query.
    */
    protected String parseOrderByPortion(String toParse) {
      String s = toParse.toUpperCase();
      int i = getOrderByPosition(s);
      if (i < 0) {
        // no order by
        isLeftover = toParse;
        return "";
      }

      // A GROUP BY written before the ORDER BY is kept for the Group By parse.
      String before = toParse.substring(0, i).trim();
      // 5 is the length of "ORDER". The search then moves past the following BY (2 characters) so
      // the result holds only the ordering terms.
      s = s.substring(i + 5);
      toParse = toParse.substring(i + 5);
      i = s.indexOf("BY");
      s = s.substring(i + 2).trim();
      toParse = toParse.substring(i + 2).trim();

      // Now we have Group By or end of query

      int groupby = getGroupByPosition(s);
      if (groupby != -1) {
        isLeftover = toParse.substring(groupby).trim();
        return toParse.substring(0, groupby).trim();
      }

      // no Group By after it. Everything else is Order By
      isLeftover = before;
      return toParse;
    }

    /**
    * Parses either Group By information or fills this with a blank line.  Does
    * not do any further parsing within the Group By clause.
    *
    * @param toParse Query without Select, From, Where, or Order By portions.
    * @return Group By portion of the query.
    */
    protected String parseGroupByPortion(String toParse) {
      String s = toParse.toUpperCase();
      int i = getGroupByPosition(s);
      if (i < 0) {
        // no group by
        return "";
      }

      // 5 is the length of "GROUP", then BY (2 characters) is skipped. Whatever follows is the
      // group-by list; no later clause is searched for.
      s = s.substring(i + 5);
      toParse = toParse.substring(i + 5);
      i = s.indexOf("BY");
      return toParse.substring(i + 2).trim();
    }


    /**
    * Determines the index of the first character of the Where clause.
    * Necessary to correctly parse out the entire From statement.
    *
    * @param s Portion of the query after the From clause starts.  Must be
    *    in all uppercase characters.
    * @return Index of the first character of Where before any trimming
    *    is done, or -1 if no Where Clause exists.
    */
    protected int getWherePosition(String s, int offset) {
      // offset carries how many characters earlier recursive calls have already cut off. The
      // returned position is meant to be relative to the string the first caller passed in.
      int i = s.indexOf("WHERE");
      if (i < 0) {
        // There is no Where clause.
        return -1;
      }

      // ensure the word txt is followed by whitesapce
      if (!isWhiteSpace(s.charAt(i + 5))) {
        // it's not whitespace.  check later occurrence
        return getWherePosition(s.substring(i + 5).trim(),
                                offset + i + 5);
      }

      // Make sure the word txt is preceded by whitespace.

      if (i > 0 && !isWhiteSpace(s.charAt(i-1))) {
        return getWherePosition(s.substring(i + 5).trim(),
                                offset + i + 5);
      }

      // across all the tests, this is the first occurrence of the word txt
      return i + offset;
    }

    /**
    * Determines the index of the first character of the Order By clause.
    * Necessary to correctly parse out the entire Where statement.
    *
    * @param s Portion of the query after the Where clause starts.  Must be
    *    in all uppercase characters.
    * @return Index of the first character of Order By before any trimming
    *    is done, or -1 if no Order By Clause exists.
    */
    protected int getOrderByPosition(String s) {
      int retval;
      int i = s.indexOf("ORDER");
      retval = i;

      // Now got to make sure this isn't a function.
      //   We do this by looking at the char to the left of the ORDER
      //   to ensure it is whitespace, (, ), or a number

      // If ORDER is at the very beginning of s, then this check isn't necessary
      while (i > 1 && !isWhiteSpace(s.charAt(i-1)) &&
             (s.charAt(i-1) != '(') && (s.charAt(i-1) != ')') &&
             !Character.isDigit(s.charAt(i-1))) {
          i = s.indexOf("ORDER", i+5);
      }

      retval = i;

      if (i < 0) {
        // There is no Order By clause.
        return -1;
      }

      // ensure the word txt is followed by whitesapce
      if (!isWhiteSpace(s.charAt(i + 5))) {
        // it's not whitespace.  check later occurrence
        int r = getOrderByPosition(s.substring(i + 5));
        return (r < 0) ? -1 : r + i + 5;
      }

      // Repeated check of the character following the word

      if (i > 0 && !isWhiteSpace(s.charAt(i + 5))) {
        return getOrderByPosition(s.substring(i + 5).trim());
      }

      // Make sure you haven't found "x order"
      s = s.substring(i + 5).trim();
      i = s.indexOf("BY");
      if (!isWhiteSpace(s.charAt(i + 2))) {
        // "x order by" not followed by whitespace, so no Order By clause
        return -1;
      }

      // across all the tests, this is the first occurrence of the word txt
      return retval;
    }

    /**
    * Determines the index of the first character of the Group By clause.
    * Necessary to correctly parse out the entire Order By or Where statement.
    *
    * @param s Remaining portion of the query.  Must be in all uppercase
    *    characters.
    * @return Index of the first character of Group By before any trimming
    *    is done, or -1 if no Group By Clause exists.
    */
    protected int getGroupByPosition(String s) {
      int i = s.indexOf("GROUP");
      int retval = i;

      if (i < 0) {
        // There is no Group By clause.
        return -1;
      }

      // ensure the word txt is followed by whitesapce
      if (!isWhiteSpace(s.charAt(i + 5))) {
        // it's not whitespace.  check later occurrence
        int r = getGroupByPosition(s.substring(i + 5));
        return (r < 0) ? -1 : r + i + 5;
      }

      // Check of the character preceding the word

      if (i > 0 && !isWhiteSpace(s.charAt(i - 1))) {
        int r = getGroupByPosition(s.substring(i + 5));
        return (r < 0) ? -1 : r + i + 5;
      }

      // Still got to make sure this isn't a function, so check the char
      // after the By
      s = s.substring(i + 5).trim();
      // As with ORDER BY, the BY after GROUP must be followed by whitespace, or no GROUP BY is
      // reported.
      i = s.indexOf("BY");
      if (!isWhiteSpace(s.charAt(i + 2))) {
        // "x group by" not followed by whitespace, so no Group By clause
        return -1;
      }

      // across all the tests, this is the first occurrence of the word txt
      return retval;
    }

	/**
	* Creates the array of column names as Strings from the Select
	* portion, skipping a leading DISTINCT.<P>
    *
    * VERY IMPORTANT: this method is not designed to determine if strings
    * with spaces in them (surrounded by " ") represent a single column
    * or multiple columns.
	*/
    protected String[] fillColumnNames()
    {
        // The array size comes from counting every comma in the select list. Commas inside
        // function calls or quoted text therefore produce extra, split-up entries.
        String[] columns = new String[getColumnCount(isSelectPortion)];
        String s = isSelectPortion;

        // Eliminate leading DISTINCT character
        int mnDistinctPos;
        mnDistinctPos = s.toUpperCase().indexOf("DISTINCT");
        if (mnDistinctPos != -1 && s.trim().toUpperCase().startsWith("DISTINCT")) {
            // 9 skips "DISTINCT" plus the one character after it. Everything before the keyword is
            // dropped as well.
            s = s.substring(mnDistinctPos + 9);
        }

        int i;
        // Each pass cuts at the next comma. The final slot receives whatever text is left after
        // the last comma, untrimmed.
        for(i = 0; i < columns.length - 1; i++)
        {
            int pos = s.indexOf(",");
            columns[i] = s.substring(0, pos).trim();
            s = s.substring(pos + 1).trim();
        }

        columns[i] = s;

        return columns;
    }

    /**
    * Searches the column list for a column that ends with the searched text,
    * where the text is either the whole column or is preceded by whitespace
    * or ".".  The search is case insensitive.
    *
    * @param columns List of column names to search through.
    * @param toFind Partial name of the column to find.
    * @return Position within the column list of the specified column, with
    *    the first one being zero.  If no column is found, -1 is returned.
    */
    protected int findColumn(String[] columns, String toFind)
    {
        // Search is case insensitive
        toFind = toFind.trim().toUpperCase();

        for(int i = 0; i < columns.length; i++)
        {
            String s = columns[i].trim().toUpperCase();

            // Restrict the search string to equal length or less
            if(s.length() < toFind.length())
                continue;

            // Determine the summary of the string, with length equal to search
            String t = s.substring(s.length() - toFind.length()).trim();

            // Shortcuts if lengths are same but no match
            if (t.equals(toFind))
            {
                // Final shortcut if perfect match
                if (t.equals(s))
                    return i;

                // This requires a boundary before the match, so searching "key" does not match
                // "usr_key".
                if (s.length() > t.length()) {
                    char c = s.charAt(s.length() - t.length() - 1);
                    if (isWhiteSpace(c) || (c == '.')) {
                        return i;
                    } // if char before s is white space or .
                } // if s longer than t
            } // if t equals specified toFind
        } // for columns.length

        return -1;
    }

    /**
    * Returns the column as it appears in the select list, without any
    * alias given with AS.
    */
    protected String getQualifiedName(String column, String toFind)
    {
        // Cut off everything from the alias keyword on
        String s = column.toUpperCase();
        // The alias keyword must have a space on each side, so a name containing "AS" is not cut.
        // A tab or newline around AS is not recognised.
        int asPos = s.indexOf(SQL_ALIAS_KEYWORD);
        if (asPos > 0) {
            return column.substring(0, asPos);
        }
        else {
          return column;
        }
    }

    /**
    * Counts the number of columns in the select comma-delimited list.
    * This counts the number of commas and then adds 1.
    *
    * @param toCount String representing select list
    * @return Number of columns specified in select list
    */
    protected int getColumnCount(String toCount)
    {
        // The count starts at 1, so "a, b, c" gives 3 and text with no comma gives 1.
        int i = 1;
        int index = toCount.indexOf(",");

        while(index != -1)
        {
            i++;
            toCount = toCount.substring(index + 1);
            index = toCount.indexOf(",");
        }

        return i;
    }

	/**
	* Determines if the given character is a space, tab, newline, or carriage
    * return.  If it is, this returns true.  If not, this returns false.
    *
	* @param c Character to test for whitespace.
	* @return True if it's whitespace, false otherwise.
	*/
    protected boolean isWhiteSpace(char c)
    {
        if(c == ' ')
            return true;
        if(c == '\t')
            return true;
        if(c == '\n')
            return true;
        if(c == '\r')
            return true;
        return false;
    }

    /**
    * Determines the specific inner/outer tables and columns for the query.
    * To do this, several sub-methods are called.<P>
    *
    * This method is generally called by other methods when it is needed.<P>
    *
    * For a left join the table declared before the join is the inner table
    * and the table after it is the outer table; for a right join it is the
    * other way around.  Tables listed before the join are kept as the
    * pre-join list, tables listed after the ON conditions as the post-join
    * list.
    */
    protected void parseOuterJoin() {
      // Example: for "usr u, act a left outer join ugp g on u.k = g.k, obj o" this sets the
      // pre-join to "usr u,", the inner table to "act a", the outer table to "ugp g", the
      // predicate to "u.k = g.k" and the post-join to "obj o".
      int pos = findOuterJoin(isFromPortion.toUpperCase());
      if (pos == -1) {
        inJoinType = NO_OUTER_JOIN;
        return;
      }

      // Split the From portion at the OUTER key word
      String s1 = isFromPortion.substring(0, pos).trim();
      String s2 = isFromPortion.substring(pos).trim();

      // Get rid of "OUTER JOIN" so that s2 starts with tables or predicate
      s2 = s2.substring(5).trim();
      s2 = s2.substring(4).trim();

      // Strip RIGHT or LEFT key word off of s1
      // After this, s1 is everything left of the Join Key Words
      // This code has now set the value of inJoinType
      pos = getJoinType(s1.toUpperCase());
      // When the join is neither LEFT nor RIGHT, inJoinType keeps the -1 set in the constructor.
      // Each later getter call then attempts the parse again.
      if (pos == -1) {
        return;
      }
      // pos is the length of LEFT or RIGHT, so this removes that keyword from the end of s1.
      s1 = s1.substring(0, s1.length() - pos).trim();

      // Now figure out the first table, the one declared right before the
      // join.  Anything before it is the pre-join list.

      findFirstTable(s1);

      // Now find the other table and set the <predicate> string
      // s2 is updated in this method to just be the <predicate> string
      s2 = findSecondTable(s2);

      // Now find columns in the <predicate>.  We assume the syntax is
      // correct
      pos = s2.indexOf(",");
      // A comma after the ON conditions starts the list of tables declared after the join. The
      // conditions themselves must not contain a comma.
      if (pos > 0) {
        // There is a "postjion" table.  Set postjoin and correct s2
        isPostJoin = s2.substring(pos + 1).trim();
        s2 = s2.substring(0, pos);
      }

      findColumns(s2);
    }

    /**
    * Determines if the From portion has an outer join in it.  This method
    * does not determine if it is a Right or Left outer join, it only
    * determines if some outer join exists.
    *
    * @param psFromPortion From portion of the query. Assumed to be fully
    *    uppervase.
    * @return If it has any kind of Join, then this returns the index in the
    *    From portion of the first letter of the word OUTER.  If the query
    *    does not have an outer join, then this returns -1.
    */
    protected int findOuterJoin(String psFromPortion) {
      // First ensure the text contains the word 'OUTER'.  If not, then
      // we know there's no join.
      int retval = psFromPortion.indexOf("OUTER");

      // OUTER has to be preceded by at least one character
      if (retval < 1) {
        return -1;
      }
      // Five characters cover OUTER itself, so the charAt(retval+5) check below needs at least one
      // more character.
      if (retval + 5 > psFromPortion.length()) {
        // There are not enough characters after OUTER to contain JOIN
        return -1;
      }

      if (isWhiteSpace(psFromPortion.charAt(retval -1)) &&
          isWhiteSpace(psFromPortion.charAt(retval+5))) {
        // We have whitespace around the outter key word.

        // Ensure that the word outer is followed by some whitespace and
        // then the word JOIN.

        int i = retval + 5;
        // This walks past the whitespace between OUTER and the next word. i then points at the
        // first non-blank character after OUTER.
        while (isWhiteSpace(psFromPortion.charAt(i))) {
         // s is still in all upper case characters, so cheap to compare
         i++;

         // OUTER at end of s
         // So it's a table named Outer, not a JOIN.  No need to keep
         // searching.
         if (i > psFromPortion.length()) {
           return -1;
         }
        }

        // Get to here without a JOIN keyword means it's a table, not join.
        // Skip the rest of the if and check the next section
        if (psFromPortion.startsWith("JOIN", i)) {
          // The word JOIN came right after the whitespace.
          return retval;
        }
      }

      // If the outer was between two non-whitespace characters, or was
      // not followed by whitespace or JOIN, than this must find its next
      // occurrence and check again

      int next = findOuterJoin(psFromPortion.substring(retval + 5));
      return (next < 0) ? -1 : next + retval + 5;
    }

    /**
    * Determines the type of the join and sets inJoinType field.
    *
    * @param ps1 String up to the location of the join.
    *   Must be all uppercase.
    * @return If invalid syntax exists, -1 is returned.  If valid, the length
    *     of the LEFT or RIGHT key word is returned.
    */
    protected int getJoinType(String ps1) {
      // The text left of OUTER must end with LEFT or RIGHT directly. Trailing spaces were already
      // removed by the caller's trim.
      if (ps1.endsWith("LEFT")) {
        inJoinType = LEFT_OUTER_JOIN;
        return 4;
      }
      else if (ps1.endsWith("RIGHT")) {
        inJoinType = RIGHT_OUTER_JOIN;
        return 5;
      }

      // if you got to here, there's some funky syntax, so we can quit and
      // complain
      logger.error("Invalid outer join statement: " + isFromPortion);
      return -1;
    }

    protected void findFirstTable(String ps1) {
        // Grab everything back until either a comma or the start of the String
        int i = ps1.length()-1;
        // This walks back from the end to the last comma. With no comma, the whole text is the
        // single table declared before the join.
        while (ps1.charAt(i) != ',') {
          if (--i == 0) {
            // No more commas back to the front, so the whole String is
            // the first table
            if (inJoinType == LEFT_OUTER_JOIN) {
              isInnerTable = ps1;
            }
            else {
              isOuterTable = ps1;
            }
            return;
          }
        }

        // assumes whitespace pre and following comma
        i++;
        isPreJoin = ps1.substring(0, i).trim();

        if (inJoinType == LEFT_OUTER_JOIN) {
          // table declared right before join
          isInnerTable = ps1.substring(i).trim();
        }
        else {
          // table declared right before join
          isOuterTable = ps1.substring(i).trim();
        }

        return;
    }

    /**
    * @param ps2 ps2 is a string starting with the table after the join
    * @return  a string of the predicate: <predicate>
    */
    protected String findSecondTable(String ps2) {
      // The name can possibly include alias.  Find where the ON clause is
      // and say everything left of there is a Table clause
      String s = ps2.toUpperCase();
      int i = s.indexOf("ON");
      // a tricky validation check in case there's an alias entitled 'on'
      while (!isWhiteSpace(s.charAt(i-1)) || !isWhiteSpace(s.charAt(i + 2))) {
        //find next occurrences where there is whitespace on either side
        i = s.indexOf("ON", i + 2);
      }
      // In a left join the table after the join is the outer one. In a right join it is the inner
      // one.
      if (inJoinType == LEFT_OUTER_JOIN) {
        // Starts with the outer table name
        isOuterTable = ps2.substring(0, i).trim();
      }
      else {
        // inJoinType == RIGHT_OUTER_JOIN
        isInnerTable = ps2.substring(0, i).trim();
      }

      // return predicate
      return ps2.substring(i + 2).trim();
    }

    /**
     * Splits the join conditions into inner and outer columns.  By default
     * the value left of the operator is the inner column and the value right
     * of it the outer column; pairs are then swapped where needed so that
     * inner columns refer to the inner table and outer columns to the outer
     * table.
     *
     * @param ps2 predicate clause: <predicate>
     */
    protected void findColumns(String ps2) {
      // Parse clause out, adding to Vector
      Vector v = new Vector();
      // The predicate is split at each whitespace-delimited AND, and each condition is then split
      // at its operator.
      parseClauses(v, ps2);

      ioInnerColumns = new String[v.size()];
      ioOuterColumns = new String[v.size()];

      int i;
      for (i = 0; i < ioInnerColumns.length; i++) {
        parseClause(ioInnerColumns, ioOuterColumns, (String) v.elementAt(i), i);
      }

      // Determine easier names for doing comparisons
      String innerName;
      String innerAlias;
      // The first space separates the table name from its alias, as in "act a". With no space, the
      // alias is null and only the name is matched.
      int t = isInnerTable.indexOf(" ");
      if (t > 0) {
        innerName = isInnerTable.substring(0, t).trim().toUpperCase();
        innerAlias = isInnerTable.substring(t).trim().toUpperCase();
      } else {
        innerName = isInnerTable.trim().toUpperCase();
        innerAlias = null;
      }

      String outerName;
      String outerAlias;

      t = isOuterTable.indexOf(" ");
      if (t > 0) {
        outerName = isOuterTable.substring(0, t).trim().toUpperCase();
        outerAlias = isOuterTable.substring(t).trim().toUpperCase();
      } else {
        outerName = isOuterTable.trim().toUpperCase();
        outerAlias = null;
      }

      // So we can start normalizing the List by switching
      // name/value pairs.  Check systematically
      String temp;
      // The pairs are normalised so the inner array refers to the inner table. If the left side
      // does not belong to the inner table, the sides are swapped when the left side belongs to
      // the outer table, or the right side belongs to the inner table, or the right side belongs
      // to neither. Otherwise the pair stays as written.
      for (i = 0; i < ioInnerColumns.length; i++) {
        if (!isColumnIn(innerName, innerAlias, ioInnerColumns[i])) {
          if (isColumnIn(outerName, outerAlias ,ioInnerColumns[i])) {
            // Switch for outer first
            temp = ioInnerColumns[i];
            ioInnerColumns[i] = ioOuterColumns[i];
            ioOuterColumns[i] = temp;
          }
          else if( isColumnIn(innerName, innerAlias, ioOuterColumns[i])) {
            temp = ioInnerColumns[i];
            ioInnerColumns[i] = ioOuterColumns[i];
            ioOuterColumns[i] = temp;
          }
          else if (!isColumnIn(outerName, outerAlias, ioOuterColumns[i])) {
            // switch
            temp = ioInnerColumns[i];
            ioInnerColumns[i] = ioOuterColumns[i];
            ioOuterColumns[i] = temp;
          }
        }
      }
    }

    /**
    * Determines if a column value is actually part of the specified table,
    * by checking if it starts with the table alias or the table name.
    *
    * @param psName Name of the table, uppercase with no whitespace.
    * @param psAlias Table alias, uppercase with no whitespace.  If no alias,
    *     this is null.
    * @param psColumn Fully qualified column name.
    * @return True if the column belongs to the table, otherwise false.
    */
    protected boolean isColumnIn(String psName, String psAlias, String psColumn) {
      if (psAlias != null) {
        // The alias must be followed by '.', so alias "A" does not match a column such as
        // "ACT.X". The caller passes the alias and name already uppercased.
        if (psColumn.toUpperCase().startsWith(psAlias + ".")) return true;
      }

      // else, we have to test the tablename part of the column name.

      if (psColumn.toUpperCase().startsWith(psName)) return true;
      return false;

    }

     /**
     * Turns the String into two arrays, one for the InnerColumn (the left
     * value) and the OuterColumn (the right value)
     *
     * @param poInner Array to store inner columns
     * @param poOuter Array to store outer columns
     * @param psClause String specifying clause in form InnerColumn = OuterColumn
     * @param pnPosition Position in arrays to store columns.
     */
    protected void parseClause(String[] poInner, String[] poOuter, String psClause, int pnPosition) {

        // Grab the first instance of '!=' or '=', else of LIKE, '<>', '<' or '>'
        int opLength = 2;
        // "!=" is searched first so that its '=' is not taken as a plain equals with the '!' left
        // on the inner side.
        int i = psClause.indexOf("!=");
        if (i < 0) {
          i = psClause.indexOf("=");
          opLength = 1;
        }
        if (i < 0) {
          i = psClause.toUpperCase().indexOf(" LIKE ");
          opLength = 6;
        }
        if (i < 0) {
          i = psClause.indexOf("<>");
          opLength = 2;
        }
        if (i < 0) {
          i = psClause.indexOf("<");
          opLength = 1;
        }
        if (i < 0) {
          i = psClause.indexOf(">");
          opLength = 1;
        }

        // A condition without any of these operators gives an index of -1 here. substring then
        // throws.
        poInner[pnPosition] = psClause.substring(0, i).trim();
        poOuter[pnPosition] = psClause.substring(i + opLength).trim();
    }

     /**
      *
    * This method parses the sections split up by the 'and' keyword, but
    * not the left and right of the '=' sign. In other words, if this
    * query is "x=y and b!=c and d like 'z'", we would only loop through
    * the 'and' keyword to get "x=y", "b!=c", and "d like 'z'".
    *
    * Removes and empty spaces around fully parsed clause (e.g., "x = y").
    *
    * @param poStorage Vector in which to store parsed clauses
    * @param psActual Conditions to split
    */
    protected void parseClauses(Vector poStorage, String psActual) {

      // Get index of and or -1 if does not exist
      int pos = checkAnd(psActual, 0);

      // First check if there are any more ands.
      if (pos < 0) {
        // Yep, that's all she wrote.  Store the last clause.
        poStorage.addElement(psActual);
        return;
      }

      // else

      // and was found.
      // save this and call again starting at point past and
      poStorage.addElement(psActual.substring(0, pos - 1).trim());
      parseClauses(poStorage, psActual.substring(pos + 4).trim());

    }

    /**
     * <SOMETHING> and <SOMETHING> and <SOMETHING>
     * MAKE SURE TO NOT RETURN FIRST AND BY AN ALIAS used with an
     * 'AND' str... i.e.
     * <SOMETHING> and <AND> = <SOMETHING>
     * @param toCheck  Actual String to look for 'and' clause
     * @param offset Position in String to start looping through
     * @return index of the 'and' keyword in toCheck, or -1 if there is none
     */
    protected int checkAnd(String toCheck, int offset) {
      String ps2 = toCheck.substring(offset);

      // The search is case insensitive. AND must have whitespace on both sides, so names such as
      // BRAND or ANDY are skipped and the search continues after them.
      int i = ps2.toUpperCase().indexOf("AND");

      if (i < 0) {
        // and not found.
        return -1;
      }

      // ensure the word AND is surrounded by whitespace
      if (isWhiteSpace(ps2.charAt(i - 1)) && isWhiteSpace(ps2.charAt(i + 3))) {
        return offset + i;
      } else {
        // it's not whitespace.  check later occurrence
        return checkAnd(toCheck, offset + i + 3);
      }
    }

    /**
    * Returns the query rebuilt from its parsed portions.
    *
    * @return the rebuilt query
    */
    @Override
    public String toString()
    {
    	
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("select ");
        sbuf.append(getSelectPortion());
        if (getFromPortion().trim().length()>0){
        sbuf.append(" from ");
        sbuf.append(getFromPortion());
        }
        if (getWherePortion().trim().length()>0){
        sbuf.append(" where " + getWherePortion());
        }
        // GROUP BY is written before ORDER BY here, unlike getQueryString().
        if (getGroupByPortion().trim().length()>0){
        sbuf.append(" group by " + getGroupByPortion());
        }
        if (getOrderByPortion().trim().length()>0){
        sbuf.append( " order by " + getOrderByPortion());
        }
        return new String(sbuf);
    }
    
    public String sqlServerToString()
    {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("select ");
        sbuf.append(getSelectPortion());
        if (getFromPortion().trim().length()>0){
        sbuf.append(" from ");
        // Every table in the FROM portion gets a SQL Server "with (nolock)" table hint.
        sbuf.append(convertFromPortion(getFromPortion()));
        }
        if (getWherePortion().trim().length()>0){
        	
        	// A sub select in the Where portion gets the nolock hint before
        	// its Where, as long as that is the last Where in the portion
        	String mStrWhere = getWherePortion();
        	// A sub-select in the WHERE portion is recognised by "(SELECT" or "( SELECT", in
        	// either case.
        	int mnWhereIndex = mStrWhere.toUpperCase().indexOf("(SELECT");
        	if(mnWhereIndex == -1)
        		mnWhereIndex = mStrWhere.toUpperCase().indexOf("( SELECT"); 
        	int mnBracketPos = mStrWhere.toUpperCase().indexOf(")");
        	if((mnWhereIndex!=-1)&& (mnBracketPos!=-1))
        	{
        		StringBuffer mStrWhereBuffer = new StringBuffer(mStrWhere);
        		
        		int mnWhereInsideIndex = mStrWhere.toUpperCase().indexOf("WHERE", mnWhereIndex);
        		int mnWhereLastIndex = mStrWhere.toUpperCase().lastIndexOf("WHERE");
        		if(mnWhereInsideIndex!=-1){
        			// The hint goes in only when the first WHERE after the sub-select is also the
        			// last WHERE in the portion. With several nested WHEREs, nothing is inserted.
        			if(mnWhereInsideIndex == mnWhereLastIndex){
        				mStrWhereBuffer.insert(mnWhereInsideIndex," with (nolock) ");
        				mStrWhere = mStrWhereBuffer.toString();
        			}
        		}
        	}
        	
        	
        sbuf.append(" where "+mStrWhere);
        }
        if (getGroupByPortion().trim().length()>0){
        sbuf.append(" group by " + getGroupByPortion());
        }
        if (getOrderByPortion().trim().length()>0){
        sbuf.append( " order by " + getOrderByPortion());
        }
        return new String(sbuf);
    }
    
    public String getConvertedSqlServerQuery()
    {
    	// The query text passed to the constructor is used here, so changes made with
    	// setSelectPortion are not included.
    	return NolockParser.getModifiedQuery(getFullQuery());
    }

  
    private String convertFromPortion(String fromPortion)
    {
    	// Each comma-separated entry is handled on its own. Commas inside conditions or functions
    	// split entries in the same way.
    	StringTokenizer tok = new StringTokenizer(fromPortion,",");
    	String sLeftOut=null;
    	String toParseLeftOut = null;
    	String inlineFromPortion = null;
    	List mvFromClauses = new ArrayList();
    	while(tok.hasMoreElements()){
    	String s=tok.nextToken().trim();
    	// When an entry opens a derived table, the rest of the FROM portion is treated as the
    	// inner query and converted recursively. No later comma entries are processed in this
    	// call.
    	if(s.trim().startsWith("(")){
    	toParseLeftOut = fromPortion.substring(fromPortion.indexOf("("));
    	// The leading comma is added only when tables came before the derived table. This keeps
    	// the rebuilt list well formed.
    	String innerFrom = this.parseFromPortion(toParseLeftOut);
    	String innerRest = isLeftover;
    	if(fromPortion.trim().startsWith("(")){
    	 inlineFromPortion = " ( SELECT " +
    	parseSelectPortion(fromPortion) + " FROM " + this.convertFromPortion(innerFrom) + " " + innerRest;
    	}
    	else
    	{
    	 inlineFromPortion = " , ( SELECT " +
    	parseSelectPortion(fromPortion) + " FROM " + this.convertFromPortion(innerFrom) + " " + innerRest;
    	
    	}
    	break;
    	}
        // Text from the last ')' onward is set aside and appended after all entries, so the hint
        // lands before the closing parenthesis. Only the value from the last entry that had one is
        // kept.
        if(s.lastIndexOf(")")>0){
        	sLeftOut = s.substring(s.lastIndexOf(")"));
        	s = s.substring(0,s.lastIndexOf(")"));
        }
        	
        	int start=0;
        	int end=0;
        	int mnIdx = -1;
        	// With a join keyword, the hint is inserted before LEFT, RIGHT or INNER, and the one
        	// character just before the keyword is dropped. The keyword must have whitespace on
        	// both sides, so the word inside other names is not matched.
        	if((mnIdx=findJoinKeyword(s, "LEFT"))!=-1){
        	mvFromClauses.add(s.substring(0,mnIdx-1)+" with (nolock) "+s.substring(mnIdx,s.length()));
        	}
        	else if((mnIdx=findJoinKeyword(s, "RIGHT"))!=-1){
        		mvFromClauses.add(s.substring(0,mnIdx-1)+" with (nolock) "+s.substring(mnIdx,s.length()));
        	}
        	else if((mnIdx=findJoinKeyword(s, "INNER"))!=-1){
        		mvFromClauses.add(s.substring(0,mnIdx-1)+" with (nolock) "+s.substring(mnIdx,s.length()));
        	}
        	else if(s.toUpperCase().indexOf("SELECT")==-1)
        	{

        		mvFromClauses.add(s+"  with (nolock) ");
        	}
        	else
        		mvFromClauses.add(s);
    		
    	}
    	String sRetval = "";
    	for(int i=0;i< mvFromClauses.size();i++){
    		String s = (String)mvFromClauses.get(i);
    		if(i==mvFromClauses.size()-1)
    			sRetval=sRetval+s;
    		else		
    		sRetval=sRetval+s+",";
    			
    	}
    	if(sLeftOut!=null &&  sLeftOut.length()>0)
    		sRetval=sRetval+ sLeftOut;
    	
    	if(inlineFromPortion!=null &&  inlineFromPortion.length()>0)
    		sRetval=sRetval+ inlineFromPortion;
    		
    	return this.handleON(sRetval);
    }
    
    private String handleON(String query)
    {
    	// Tokens are split on spaces and newlines and rejoined with single spaces, so line breaks
    	// are lost. Every standalone "on" gets the hint for the join table in front of it.
    	StringTokenizer tok = new StringTokenizer(query," \n");
    	StringBuffer sbuf = new StringBuffer();
    	while(tok.hasMoreElements()){
    	String s = tok.nextToken().trim();
    	int idx = -1;
		if(s.equalsIgnoreCase("on"))
    		sbuf.append(" with (nolock) on ");
    		else{
    			sbuf.append(" ");
        		sbuf.append(s);
    	}
    	}
		return new String(sbuf);
    }

    private int findJoinKeyword(String s, String word)
    {
    	String u = s.toUpperCase();
    	int i = u.indexOf(word);
    	while (i != -1 && (i == 0 || !isWhiteSpace(s.charAt(i - 1))
    			|| i + word.length() >= s.length() || !isWhiteSpace(s.charAt(i + word.length())))) {
    		i = u.indexOf(word, i + 1);
    	}
    	return i;
    }
}
