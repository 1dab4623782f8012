package oracle.iam.policyengine.vo.conditions;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.ValueObject;

/**
 * CompositeCondition evaluation class
 */
abstract class CompositeCondition extends AbstractCondition {

    /* Evaluation Condition 1*/
    private final EvaluationCondition eCond1;

    /* Evaluation Condition 2*/
    private final EvaluationCondition eCond2;

    /* Condition 1*/
    private final Condition cond1;

    /* Condition 2*/
    private final Condition cond2;

    /* discriminated path constants */
    private final static Pattern DPAT = Pattern.compile("(\\w+)\\[(#[a-z]{1})\\]");
    /**
     * Matches any bracketed element such as "x[abc]", used to read discriminator values from
     * concrete paths.
     */
    private final static Pattern PAT2 = Pattern.compile("(\\w+)\\[(.*)\\]");
    private final boolean isDiscriminatedPath;
    private DiscriminatedPath dPath;
    private String attrNormDPath1;
    private String attrNormDPath2;
    private String valNormDPath1;
    private String valNormDPath2;
    private EvaluationCondition refactoredCondDPath1;
    private EvaluationCondition refactoredCondDPath2;

    CompositeCondition(Condition tmpCond) {
        super(tmpCond);
        cond1 = (Condition)tmpCond.getFirstArgument();
        cond2 = (Condition)tmpCond.getSecondArgument();
        eCond1 = newCondition(cond1);
        eCond2 = newCondition(cond2);
        // Must run after cond1 and cond2 are set; it fills dPath and the normalized paths that
        // isTrueByDPath reads.
        checkForDiscriminatedPath(cond1, cond2);
        if (dPath == null) {
            isDiscriminatedPath = false;
        } else {
            isDiscriminatedPath = true;
        }
    }

    EvaluationCondition getECond1() {
        return eCond1;
    }

    EvaluationCondition getECond2() {
        return eCond2;
    }

    Condition getCond1() {
        return cond1;
    }

    Condition getCond2() {
        return cond2;
    }

    boolean isDiscriminatedPath() {
        return this.isDiscriminatedPath;
    }

    abstract boolean evalTwoConditions(EvaluationCondition cond1, EvaluationCondition cond2,
                                       ValueObject inputVO, Map<String, Object> outputMap,
                                       boolean genOutput, boolean stopOnFirstMatch);

    /**
     * evaluate the condition based on discriminated path
     *
     * @param arg1Cond Condition
     * @param arg2Cond Condition
     * @param inputVO ValueObject
     * @param outputMap Map
     * @param genOutput Boolean
     * @param stopOnFirstMatch Boolean
     * @return true if dPath evaluates to true
     */
    boolean isTrueByDPath(Condition arg1Cond,
                          Condition arg2Cond, ValueObject inputVO,
                          Map<String, Object> outputMap, boolean genOutput,
                          boolean stopOnFirstMatch) {

        /* get any paths from arg1Cond.arg1 and arg2Cond.arg1 */
        Set<String> s1 = getVOPathSet(inputVO, attrNormDPath1);
        Set<String> s2 = getVOPathSet(inputVO, attrNormDPath2);
        // TreeSet ordering keeps paths sharing the same discriminator values adjacent, which
        // buildValueObjectList relies on for grouping.
        Set<String> mergedSet = mergePathSets(s1, s2);

        /* (arg1Cond.arg2 or arg2Cond.arg2) has a substitution argument $(...) */
        if  (checkArg2Substitute(arg1Cond.getSecondArgument())) {
            /* get any paths from arg1Cond.arg2*/
            Set<String> s3 = getVOPathSet(inputVO, valNormDPath1);
            mergedSet = mergePathSets(mergedSet, s3);
        }

        if  (checkArg2Substitute(arg2Cond.getSecondArgument())) {
            /* get any paths from arg2Cond.arg2*/
            Set<String> s4 = getVOPathSet(inputVO, valNormDPath2);
            mergedSet = mergePathSets(mergedSet, s4);
        }

        /* build a value object list based on discriminated element values */
        List<ValueObject> voList = buildValueObjectList(mergedSet, dPath, inputVO);

        /* evaluate condition for each vaue object and logically OR results */
        return this.evalList(voList, this.refactoredCondDPath1, this.refactoredCondDPath2,
                            outputMap, genOutput, stopOnFirstMatch);
    }

    /**
     * called from the constructor, parses the discriminated path and places
     * the path elements into a discriminated path object.
     *
     * @param cond1 Condition
     * @param cond2 Condition
     */
    private void checkForDiscriminatedPath(Condition cond1, Condition cond2) {
        // Only string paths can carry a discriminator; otherwise dPath stays null and normal
        // evaluation applies.
        if (!(cond1.getFirstArgument() instanceof String) || !(cond2.getFirstArgument() instanceof String)) {
            return;
        }

        /* get the first and second condition instance variables */
        final String c1a1 = (String)cond1.getFirstArgument();
        final String c2a1 = (String)cond2.getFirstArgument();

        /* parse cond1 and cond2 */
        parseDiscriminatedPath(c1a1);
        parseDiscriminatedPath(cond1.getSecondArgument());
        parseDiscriminatedPath(c2a1);
        parseDiscriminatedPath(cond2.getSecondArgument());

        /* if discriminated path is not null, we have found one, set normalized paths */
        if (this.dPath != null) {
            /* set the normalize discriminated paths 'stripped' or removing last vo key */
            this.attrNormDPath1 = getNormalizedDPath(c1a1, this.dPath.getDescString(), true);
            this.attrNormDPath2 = getNormalizedDPath(c2a1, this.dPath.getDescString(), true);
            this.refactoredCondDPath1 = refactorConditionForDPath(cond1, this.dPath.getDescString());
            this.refactoredCondDPath2 = refactorConditionForDPath(cond2, this.dPath.getDescString());

            /* if arg2 is a substitution argument, set the substitution normalized discriminated path */
            if (checkArg2Substitute(cond1.getSecondArgument())) {
                final String c1a2 = (String)cond1.getSecondArgument();
                // Strips the "$(" prefix and ")" suffix: "$(a.b)" gives "a.b".
                String path = c1a2.substring(2, c1a2.length() - 1);
                this.valNormDPath1 = getNormalizedDPath(path, this.dPath.getDescString(), true);
            }

            /* if arg2 is a substitution argument, set the substitution normalized discriminated path */
            if (checkArg2Substitute(cond2.getSecondArgument())) {
                final String c2a2 = (String)cond2.getSecondArgument();
                String path = c2a2.substring(2, c2a2.length() - 1);
                this.valNormDPath2 = getNormalizedDPath(path, this.dPath.getDescString(), true);
            }
        }
    }

    private void parseDiscriminatedPath(Object condArg) {
        // Collections, numbers and dates are values, never paths.
        String pathStr = condArg instanceof String ? (String)condArg : null;
        // Cheap exit for paths without '#', the only marker DPAT can match.
        if (pathStr == null || pathStr.isEmpty() || pathStr.indexOf('#') == -1) {
            return;
        }

        String[] toks = pathStr.split("\\.");
        for (String tok : toks) {
            Matcher m = DPAT.matcher(tok);
            if (m.matches()) {
                String elem = m.group(1);
                if (this.dPath == null) {
                    this.dPath = new DiscriminatedPath();
                }
                // Every match overwrites the discriminator string, so the last one parsed wins;
                // all element names are kept.
                this.dPath.setDescString(m.group(2));
                this.dPath.addElem(elem);
            }
        }
    }

    /**
     * evaluate a list of value objects using an evaluation condition and logical OR
     * the results
     *
     * @param voList List of Value Objects
     * @param c11 EvaluationCondition
     * @param c12 EvaluationCondition
     * @param outputMap Outputmap
     * @param genOutput Boolean
     * @param stopOnFirstMatch Boolean
     * @return true if evaluates to true
     */
    private boolean evalList(List<ValueObject> voList, EvaluationCondition c11, EvaluationCondition c12,
                             Map<String, Object> outputMap, boolean genOutput, boolean stopOnFirstMatch) {
        boolean ret = false;
        // Results are ORed; a fresh map per entry keeps output from failing entries out of
        // outputMap.
        for (ValueObject v : voList) {
            boolean val = false;
            Map<String, Object> outMap1 = new HashMap<String, Object>();
            val = this.evalTwoConditions(c11, c12, v, outMap1, genOutput, stopOnFirstMatch);
            if (val && stopOnFirstMatch) {
                if (genOutput) {
                    if (outputMap != null) {
                        outputMap.putAll(outMap1);
                    }
                }
                ret = true;
                break;
            } else if (val) {
                if (genOutput && outputMap != null) {
                    outputMap.putAll(outMap1);
                }
                if (!ret) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    private static Set<String> getVOPathSet(ValueObject vo, String path) {
        List<Object> strip = new LinkedList<Object>();
        Object o1 = vo.get(path);
        Set<String> pathSet = new TreeSet<String>();
        // The path value is cast to List; flattenList fills strip, and null entries are skipped
        // below.
        ValueObject.flattenList((List)o1, strip);
        for (Object o : strip) {
            if (o == null) {
                continue;
            }
            ValueObject v = (ValueObject)o;
            pathSet.add(v.getPathToRoot());
        }
        return pathSet;
    }

    private static Set<String> mergePathSets(Set<String> a, Set<String> b) {
        Set<String> tmp = new TreeSet<String>(a);
        tmp.addAll(b);
        return tmp;
    }

    private static List<ValueObject> buildValueObjectList(Set<String> s, DiscriminatedPath d, ValueObject vo) {
        List<ValueObject> voList = new LinkedList<ValueObject>();
        ValueObject newVo = null;
        List<String> mVals = new LinkedList<String>();
        for (String path : s) {
            String[] toks = path.split("\\.");
            List<String> tmp = d.getMatchElements(toks, PAT2);
            // A new value object starts whenever discriminator values change from the previous
            // path; equal consecutive values share one.
            if (mVals.isEmpty() || !tmp.equals(mVals)) {
                newVo = new ValueObject();
                ValueObject v1 = (ValueObject)vo.get(path);
                newVo.put(path, v1);
                voList.add(newVo);
                mVals = tmp;
            } else {
                ValueObject v1 = (ValueObject)vo.get(path);
                newVo.put(path, v1);
            }
        }
        return voList;
    }
}
