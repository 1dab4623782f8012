package oracle.iam.policyengine.vo.conditions;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A tokenizer that can be shared between threads: the string is split once, and each caller keeps
 * its own position and asks for the token at it.
 */
public class StringTokenizerTS {

    /**
     * Written only in the constructor, so callers share it without keeping any position here.
     */
    private final String[] tokens;

    /**
     * Splits like java.util.StringTokenizer with the same arguments.
     */
    public StringTokenizerTS(String str, String delims, boolean returnDelims) {
        List<String> list = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(str, delims, returnDelims);
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        tokens = list.toArray(new String[list.size()]);
    }

    /**
     * index starts at 0; each caller advances its own index after nextToken.
     */
    public boolean hasMoreTokens(int index) {
        return index < tokens.length;
    }

    /**
     * @throws NoSuchElementException when index is past the last token
     */
    public String nextToken(int index) {
        // A negative index is not checked here and throws ArrayIndexOutOfBoundsException instead.
        if (index >= tokens.length) {
            throw new NoSuchElementException();
        }
        return tokens[index];
    }
}
