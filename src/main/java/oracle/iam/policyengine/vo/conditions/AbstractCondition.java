package oracle.iam.policyengine.vo.conditions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.ValueObject;

/**
 * abstract condition evaluation class
 */
public abstract class AbstractCondition implements EvaluationCondition {

    /* condition represented by this object */
    private final Condition cond;
    /* private instance variable to store ruleName */
    private String ruleName;
    /* tokenizer map */
    protected final Map<String, StringTokenizerTS> tokTS;

    /**
     * The tokenizer map starts empty and is filled per path by prepopulateTokMap callers.
     */
    AbstractCondition(Condition tmpCond) {
        cond = tmpCond;
        tokTS = new HashMap<String, StringTokenizerTS>();
    }

    /**
     *
     * @param cond condition from which to create new instance
     * @return EvaluationCondition
     */
    public static EvaluationCondition newCondition(Condition cond) {
        // Each comparison operator maps to one evaluation class; AND and OR build composites that
        // recurse back into this factory for their operands.
        switch (cond.getOperator()) {
        case AND:
            return new AndCondition(cond);
        case OR:
            return new OrCondition(cond);
        case EQUAL:
            return new EqualCondition(cond);
        case NOT_EQUAL:
            return new NotEqualCondition(cond);
        case LESS_THAN:
            return new LessThanCondition(cond);
        case GREATER_THAN:
            return new GreaterThanCondition(cond);
        case LESS_EQUAL:
            return new LessEqualCondition(cond);
        case GREATER_EQUAL:
            return new GreaterEqualCondition(cond);
        case BEGINS_WITH:
            return new BeginsWithCondition(cond);
        case DOES_NOT_BEGIN_WITH:
            return new NotBeginsWithCondition(cond);
        case ENDS_WITH:
            return new EndsWithCondition(cond);
        case DOES_NOT_END_WITH:
            return new NotEndsWithCondition(cond);
        case CONTAINS:
            return new ContainsCondition(cond);
        case DOES_NOT_CONTAIN:
            return new NotContainCondition(cond);
        case IN:
            return new InCondition(cond);
        case NOT_IN:
            return new NotInCondition(cond);
        case IN_HIERARCHY:
            throw new UnsupportedOperationException("IN_HIERARCHY not a supported Condition");
        case NOT:
            throw new UnsupportedOperationException("NOT not a supported Condition");
        case RAW_LDAP_QUERY:
            throw new UnsupportedOperationException("RAW_LDAP_QUERY not a supported Condition");
        case SCOPE:
            throw new UnsupportedOperationException("SCOPE not a supported Condition");
        // Any operator not listed, including ones added to the enum later, is rejected here.
        default:
            throw new UnsupportedOperationException("Uknown Condition: " + cond.getOperator());
        }
    }

    /**
     * creates a new condition and sets the name of the rule it originates from
     *
     * @param tmpCond Condition
     * @param tmpRuleName name of rule from which this condition originates
     * @return EvaluationCondition
     */
    public static EvaluationCondition newCondition(Condition tmpCond,
                                                   String tmpRuleName) {
        EvaluationCondition eCond = newCondition(tmpCond);
        eCond.setRuleName(tmpRuleName);
        return eCond;
    }

    /**
     *
     * @return operator for this condition
     */
    public final SearchCriteria.Operator getOperator() {
        return cond.getOperator();
    }

    /**
     * getter for ruleName instance variable
     *
     * @return name of rule from which this condition originates
     */
    @Override
    public final String getRuleName() {
        return ruleName;
    }

    /**
     *
     * @param tmpRuleName name of rule from which this condition originates
     */
    @Override
    public final void setRuleName(String tmpRuleName) {
        this.ruleName = tmpRuleName;
    }

    /**
     * check if the argument is a substitution argument of the form $(...).
     *
     * @param arg2 Object
     * @return true if the argument matches the pattern of a substitution argument
     */
    static boolean checkArg2Substitute(Object arg2) {
        // Non-string arguments such as dates or lists are never substitutions.
        if (arg2 == null || !(arg2 instanceof String)) {
            return false;
        }

        // A bare "$()" also matches, giving an empty inner path to callers that strip the wrapper.
        if (((String)arg2).startsWith("$(") && ((String)arg2).endsWith(")")) {
            return true;
        }
        return false;
    }

    /**
     * return the normalized discriminated path
     *
     * @param path Discriminated Path
     * @param discrim This passed in discriminator symbol. Ex. #
     * @param strip Indicates whether to strip out the last vo key.
     * @return the normalized discriminated path
     */
    static String getNormalizedDPath(String path, String discrim, boolean strip) {
        String ret = null;
        // The discriminator is quoted so characters like # are matched literally, not as regex
        // syntax; for example "a[#x].b" with "#x" becomes "a[*].b".
        String s = path.replaceAll(Pattern.quote(discrim), "*");
        if (strip) {
            // With strip, the last key is dropped: "a[*].b.c" becomes "a[*].b"; a path with no dot
            // yields null.
            int i = s.lastIndexOf('.');
            if (i > -1) {
                ret = s.substring(0, i);
            }
        } else {
            ret = s;
        }
        return ret;
    }

    /**
     * refactor the condition based on discriminated path
     *
     * @param c Condition
     * @param d Discriminated Path
     * @return a refactor condition
     */
    static EvaluationCondition refactorConditionForDPath(Condition c, String d) {
        // The first argument is a path; a second argument that is not text (a collection, a
        // number, a date) is a value and stays as it is.
        String a1 = (String)c.getFirstArgument();
        Object a2 = c.getSecondArgument();
        SearchCriteria.Operator op = c.getOperator();
        String cp1 = getNormalizedDPath(a1, d, false);
        Object cp2 = a2 instanceof String ? getNormalizedDPath((String)a2, d, false) : a2;
        // Rebuilds the condition with the discriminator replaced by "*" so it evaluates against
        // the split value objects.
        Condition c0 = new Condition(cp1, cp2, op);
        return newCondition(c0);
    }

    /**
     * gets the size of the tokenizer map
     *
     * @return size of the tokenizer map
     */
    public int getToksSize(){
        return tokTS.size();
    }

    /**
     * prints out the size of the tokenizer map
     */
    public void printTokenizerMapSize(){
        System.out.println("*****Rule: " + ruleName  +  " Cond: " + cond.toString() + " toksSize: " + tokTS.size());
    }

    /**
     * prepopulate the tokenizer map with the value object paths of this condition
     *
     * @param tmpTokMap tokenizer map which maps each value object path to its tokenizer
     * @param tmpTokPathMap map of each value object path to the path it was split from
     */
    public void prepopulateTokMap(Map<String, StringTokenizerTS> tmpTokMap, Map<String, String> tmpTokPathMap){
        // Simple conditions add their own paths; composites recurse into both operands so the
        // shared maps cover the whole tree.
        if (this instanceof SimpleCondition) {
            SimpleCondition cond = (SimpleCondition)this;
            StringBuilder voPath;
            StringBuilder atPath;
            boolean notDone = true;
            String voStr;
            String tmpPath;
            tmpPath = cond.getArg1();
            // Walks up the path one value-object level at a time, e.g. "a.b.c" registers "a.b"
            // then "a", stopping at the first prefix that is not a path.
            while (notDone) {
                voPath = new StringBuilder();
                atPath = new StringBuilder();
                ValueObject.splitPathAroundLastDot(tmpPath, voPath, atPath);
                voStr = voPath.toString();
                if (!ValueObject.isPath(voStr)) {
                    notDone = false;
                } else {
                    // The first path that reaches a prefix keeps its tokenizer and source path;
                    // later duplicates leave both maps unchanged.
                    if (tmpTokMap.get(voStr) == null) {
                        // Tokenizer returns the delimiters ".", "[" and "]" as tokens too.
                        tmpTokMap.put(voStr, new StringTokenizerTS(voStr, ".[]", true));
                        tmpTokPathMap.put(voStr, tmpPath);
                    }
                    tmpPath = voStr;
                    if (tmpPath.indexOf('.') < 0) {
                        notDone = false;
                    }
                }
            }
        } else {
            // Any non-simple condition is assumed composite; another subtype would throw
            // ClassCastException.
            CompositeCondition cond = (CompositeCondition)this;
            AbstractCondition c1 = (AbstractCondition)cond.getECond1();
            AbstractCondition c2 = (AbstractCondition)cond.getECond2();
            c1.prepopulateTokMap(tmpTokMap, tmpTokPathMap);
            c2.prepopulateTokMap(tmpTokMap, tmpTokPathMap);
        }
    }

    /**
     * prints all token keys
     */
    public void printAllTokKeys() {
        Set<String> keys1 = null;
        String pathName = null;

        System.out.println("tokenizerMap1.size: " + tokTS.size());
        keys1 = tokTS.keySet();
        Iterator itr1 =keys1.iterator();
        while (itr1.hasNext()) {
            pathName = (String)itr1.next();
            System.out.println("tokenizerMap1.key: " + pathName);
        }
        System.out.println("tokenizerMap1.size: " + tokTS.size());
    }
}
