/*
 * getModifiedQuery finds each FROM outside quotes and uses endOfFrom to measure its portion, which
 * rewriteFrom splits at top-level commas. rewriteTableReference then walks each entry name by name
 * and JOIN by JOIN, adding the hint after a name and its alias. Text outside FROM portions is
 * copied unchanged.
 */
package com.selmedor.xl.dataobj.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites a query for Microsoft SQL Server so that it reads without taking shared locks: every
 * table named in a FROM list or a JOIN gets the table hint WITH (NOLOCK). Derived tables are
 * rewritten recursively; tables that already carry a hint are left as they are.
 */
public class NolockParser {

    private static final String HINT = " WITH (NOLOCK)";
    /**
     * Padded with spaces so that only whole keywords end a FROM portion, not words that merely
     * contain them.
     */
    private static final String[] CLAUSE_ENDS = {" where ", " group by ", " order by ", " having ", " union "};

    private NolockParser() {
    }

    /**
     * Null returns null and a query with no FROM comes back unchanged; "select * from usr u where
     * u.x=1" becomes "select * from usr u WITH (NOLOCK) where u.x=1", with the portion " usr u"
     * rewritten.
     */
    public static String getModifiedQuery(String psQuery) {
        if (psQuery == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int mnPos = 0;
        while (true) {
            int mnFrom = indexOfWord(psQuery, "from", mnPos);
            if (mnFrom == -1) {
                sb.append(psQuery.substring(mnPos));
                break;
            }
            int mnStart = mnFrom + 4;
            int mnEnd = endOfFrom(psQuery, mnStart);
            sb.append(psQuery.substring(mnPos, mnStart));
            sb.append(rewriteFrom(psQuery.substring(mnStart, mnEnd)));
            mnPos = mnEnd;
        }
        return sb.toString();
    }

    /**
     * The end of a FROM portion: a clause keyword or a closing parenthesis at its own level.
     */
    private static int endOfFrom(String psQuery, int pnStart) {
        // Counts parentheses opened inside the portion, so keywords within a derived table do not
        // end it; a ')' at depth zero closes the subquery this FROM sits in.
        int mnDepth = 0;
        String lower = psQuery.toLowerCase();
        for (int i = pnStart; i < psQuery.length(); i++) {
            char c = psQuery.charAt(i);
            // A quoted literal is jumped over whole; an unclosed quote runs to the end of the
            // query.
            if (c == '\'') {
                int q = psQuery.indexOf('\'', i + 1);
                i = q == -1 ? psQuery.length() : q;
                continue;
            }
            if (c == '(') {
                mnDepth++;
            } else if (c == ')') {
                if (mnDepth == 0) {
                    return i;
                }
                mnDepth--;
            } else if (mnDepth == 0) {
                for (int k = 0; k < CLAUSE_ENDS.length; k++) {
                    // Because && binds tighter than ||, the second test needs whitespace just
                    // before the bare keyword, such as a tab or newline before "where ".
                    if (lower.startsWith(CLAUSE_ENDS[k], i) || lower.startsWith(CLAUSE_ENDS[k].trim() + " ", i)
                            && i > 0 && Character.isWhitespace(psQuery.charAt(i - 1))) {
                        return i;
                    }
                }
            }
        }
        return psQuery.length();
    }

    /**
     * The commas removed by splitTopLevel are put back between the rewritten entries, so the
     * spacing around them is kept.
     */
    private static String rewriteFrom(String psFrom) {
        List parts = splitTopLevel(psFrom);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(rewriteTableReference((String) parts.get(i)));
        }
        return sb.toString();
    }

    /**
     * One entry of a FROM list, with its joins: "table [alias] [join table [alias] on ...]".
     */
    private static String rewriteTableReference(String psEntry) {
        StringBuffer sb = new StringBuffer();
        int mnPos = 0;
        boolean mbTableNext = true;
        while (mnPos < psEntry.length()) {
            if (mbTableNext) {
                int mnNameStart = skipBlanks(psEntry, mnPos);
                // A derived table: the text inside its parentheses is rewritten as a query of its
                // own and gets no hint; copying resumes at its ')'.
                if (mnNameStart < psEntry.length() && psEntry.charAt(mnNameStart) == '(') {
                    int mnClose = matching(psEntry, mnNameStart);
                    sb.append(psEntry.substring(mnPos, mnNameStart + 1));
                    sb.append(getModifiedQuery(psEntry.substring(mnNameStart + 1, mnClose)));
                    mnPos = mnClose;
                } else {
                    int mnTableEnd = mnNameStart;
                    // The name runs to the first blank or ')', so a dotted name such as owner.tbl
                    // stays whole.
                    while (mnTableEnd < psEntry.length() && !Character.isWhitespace(psEntry.charAt(mnTableEnd))
                            && psEntry.charAt(mnTableEnd) != ')') {
                        mnTableEnd++;
                    }
                    int mnAliasEnd = mnTableEnd;
                    int mnAliasStart = skipBlanks(psEntry, mnTableEnd);
                    String alias = word(psEntry, mnAliasStart);
                    // A join keyword is not an alias: in " usr left join act" the name ends at usr
                    // and the hint goes straight after it.
                    if (alias.length() > 0 && !isKeyword(alias)) {
                        mnAliasEnd = mnAliasStart + alias.length();
                        // With AS, the alias is the word after it, and both words stay ahead of
                        // the hint.
                        if (alias.equalsIgnoreCase("as")) {
                            int mnReal = skipBlanks(psEntry, mnAliasEnd);
                            mnAliasEnd = mnReal + word(psEntry, mnReal).length();
                        }
                    }
                    sb.append(psEntry.substring(mnPos, mnAliasEnd));
                    String rest = psEntry.substring(skipBlanks(psEntry, mnAliasEnd)).toLowerCase();
                    // No hint for an empty name, or where a WITH clause or a parenthesis already
                    // follows the name and alias.
                    if (mnTableEnd > mnNameStart && !rest.startsWith("with") && !rest.startsWith("(")) {
                        sb.append(HINT);
                    }
                    mnPos = mnAliasEnd;
                }
                mbTableNext = false;
                continue;
            }
            // Only a JOIN brings another table into this entry; ON conditions and any other text
            // before it are copied as they stand.
            int mnJoin = indexOfWord(psEntry, "join", mnPos);
            if (mnJoin == -1) {
                sb.append(psEntry.substring(mnPos));
                break;
            }
            sb.append(psEntry.substring(mnPos, mnJoin + 4));
            mnPos = mnJoin + 4;
            mbTableNext = true;
        }
        return sb.toString();
    }

    private static boolean isKeyword(String psWord) {
        String w = psWord.toLowerCase();
        return w.equals("left") || w.equals("right") || w.equals("inner") || w.equals("outer") || w.equals("full")
                || w.equals("cross") || w.equals("join") || w.equals("on") || w.equals("with");
    }

    /**
     * Tracks parentheses and quoted literals so that commas inside them do not split the list; the
     * last part is added after the loop, so text with no comma yields one part.
     */
    private static List splitTopLevel(String psText) {
        List parts = new ArrayList();
        int mnDepth = 0;
        int mnStart = 0;
        for (int i = 0; i < psText.length(); i++) {
            char c = psText.charAt(i);
            if (c == '(') {
                mnDepth++;
            } else if (c == ')') {
                mnDepth--;
            } else if (c == '\'') {
                int q = psText.indexOf('\'', i + 1);
                i = q == -1 ? psText.length() : q;
            } else if (c == ',' && mnDepth == 0) {
                parts.add(psText.substring(mnStart, i));
                mnStart = i + 1;
            }
        }
        parts.add(psText.substring(mnStart));
        return parts;
    }

    /**
     * Returns the index of the ')' that balances pnOpen, or the text length when it is never
     * closed.
     */
    private static int matching(String psText, int pnOpen) {
        int mnDepth = 0;
        for (int i = pnOpen; i < psText.length(); i++) {
            if (psText.charAt(i) == '(') {
                mnDepth++;
            } else if (psText.charAt(i) == ')' && --mnDepth == 0) {
                return i;
            }
        }
        return psText.length();
    }

    private static int skipBlanks(String psText, int pnPos) {
        while (pnPos < psText.length() && Character.isWhitespace(psText.charAt(pnPos))) {
            pnPos++;
        }
        return pnPos;
    }

    /**
     * Takes letters, digits and underscores only; at a blank, punctuation or the end of the text
     * it returns an empty string.
     */
    private static String word(String psText, int pnPos) {
        int mnEnd = pnPos;
        while (mnEnd < psText.length() && (Character.isLetterOrDigit(psText.charAt(mnEnd)) || psText.charAt(mnEnd) == '_')) {
            mnEnd++;
        }
        return psText.substring(pnPos, mnEnd);
    }

    /**
     * The position of a keyword as a whole word outside quotes, or -1.
     */
    private static int indexOfWord(String psText, String psWord, int pnFrom) {
        // A match counts only with an even number of quotes before it and no letter, digit or
        // underscore on either side, so "date_from" is passed over.
        String lower = psText.toLowerCase();
        int i = pnFrom;
        while ((i = lower.indexOf(psWord, i)) != -1) {
            int q = 0;
            for (int k = 0; k < i; k++) {
                if (psText.charAt(k) == '\'') {
                    q++;
                }
            }
            boolean before = i == 0 || !Character.isLetterOrDigit(psText.charAt(i - 1)) && psText.charAt(i - 1) != '_';
            int after = i + psWord.length();
            boolean afterOk = after >= psText.length()
                    || !Character.isLetterOrDigit(psText.charAt(after)) && psText.charAt(after) != '_';
            if (before && afterOk && q % 2 == 0) {
                return i;
            }
            i = after;
        }
        return -1;
    }
}
