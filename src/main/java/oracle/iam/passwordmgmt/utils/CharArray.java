package oracle.iam.passwordmgmt.utils;

/**
 * A character sequence held as a char array, so passwords need not become Strings to be searched.
 */
public class CharArray {

    private final char[] chars;

    public CharArray(char[] chars) {
        this.chars = chars;
    }

    /**
     * True when the other sequence occurs in this one, compared case-sensitively. An empty
     * sequence occurs in every one.
     */
    public boolean contains(CharArray other) {
        char[] sub = other.chars;
        // The bound stops once fewer than sub.length characters remain. An empty sub matches at
        // start 0, even when this sequence is empty too.
        for (int start = 0; start + sub.length <= chars.length; start++) {
            int i = 0;
            while (i < sub.length && chars[start + i] == sub[i]) {
                i++;
            }
            if (i == sub.length) {
                return true;
            }
        }
        return false;
    }
}
