/*
 * Decides whether a provisioning form or a reconciliation event hits an exclusion rule. The public
 * entry points copy the form or event values into fresh maps and pass them to the one
 * implementation. That implementation reads the rule lookup named in the object type configuration
 * and tests each rule against a single-valued field or against every row of a child table. A match
 * is signalled by an IllegalArgumentException: provisioning lets it propagate to fail the request,
 * while reconciliation catches it and reports the record as excluded. When the object type
 * configuration leaves the list entry blank, no rules are checked.
 */
package oracle.iam.connectors.icfcommon.extension;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.iam.connectors.icfcommon.Form;
import oracle.iam.connectors.icfcommon.Lookup;
import oracle.iam.connectors.icfcommon.ReconciledLookup;
import oracle.iam.connectors.icfcommon.ResourceConfig;
import oracle.iam.connectors.icfcommon.recon.ReconEvent;

import org.identityconnectors.common.StringUtil;
import org.identityconnectors.common.logging.Log;

/**
 * This class supports evaluation of provisioning and/or reconciliation operation against a list of exclusion rules.
 * The exclusion rules are kept in lookups configured in the object type configuration lookup.
 * Each rule specifies a form field name and the value to match. If the field name ends with '[PATTERN]', the value
 * is taken to be a regular expression that must match the whole field value. A field name of the form
 * {@code childTable~childField} refers to a field of a child table, whose rows are all evaluated.
 * <br/>
 * When a rule matches, an IllegalArgumentException is thrown to abort provisioning, or the reconciliation record is
 * marked for exclusion.
 */
public abstract class ResourceExclusion
{

    private static final Log log = Log.getLog(ReconciledLookup.class);


    /**
     * Always returns the lookup-backed implementation; the object type selects which configuration
     * lookup supplies the rules.
     */
    public static ResourceExclusion newInstance(final String objectType, final ResourceConfig resourceConfig)
    {

        return new OimResourceExclusion(objectType, resourceConfig);

    }


    public final void processExclusions(final Form form)
    {
        // Copies are passed, so rule evaluation cannot change the form's own value maps.
        processProvExclusionList(new HashMap<String, String>(form.getFieldValuesByLabel()), new HashMap<String, List<Map<String, String>>>(form.getChildFormFieldValues()));
    }


    public final boolean isMarkedForExclusion(final ReconEvent reconEvent)
    {
        // Any exception counts as a match, not only the rule-match IllegalArgumentException, so a
        // failure such as an invalid regular expression in a rule also marks the record for
        // exclusion.
        try
        {
            // The raw cast adapts the event's multi-valued fields to the child table map type
            // expected here.
            processReconExclusionList(new HashMap<String, String>(reconEvent.getSingleFields()), new HashMap<String, List<Map<String, String>>>((Map) reconEvent.getMultiFields()));
        }
        catch (Exception e)
        {
            log.warn("Record listed for exclusion: " + e.getMessage());

            return true;
        }

        return false;
    }


    protected abstract void processProvExclusionList(Map<String, String> singleValuedAttrs, Map<String, List<Map<String, String>>> childTables);


    protected abstract void processReconExclusionList(Map<String, String> singleValuedAttrs, Map<String, List<Map<String, String>>> childTables);


    private static class OimResourceExclusion extends ResourceExclusion
    {

        private static final String RECON_EXCLUSION_LIST = "Recon Exclusion List";
        private static final String PROVISIONING_EXCLUSION_LIST = "Provisioning Exclusion List";
        private static final String CHILD_FIELD_SEPARATOR = "~";


        /**
         * PATTERN is the only tag: a rule key ending in '[PATTERN]' makes the rule value a regular
         * expression.
         */
        private enum TAGS
        {PATTERN;


            public String removeTag(final String taggedVal)
            {

                if (isTagged(taggedVal))
                {
                    // Cuts the tag and its two brackets off the end, e.g. 'email[PATTERN]' has 14
                    // characters, minus 7 + 2 gives index 5, leaving 'email'.
                    int tagIndex = taggedVal.length() - (name().length() + 2);

                    return taggedVal.substring(0, tagIndex);
                }

                return taggedVal;

            }


            public boolean isTagged(final String code)
            {

                return code.endsWith("[" + name() + "]");
            }
        }

        private final ResourceConfig resourceConfig;
        private final String objectType;


        private OimResourceExclusion(final String objectType, final ResourceConfig resourceConfig)
        {

            this.objectType = objectType;
            this.resourceConfig = resourceConfig;
        }


        @Override
        protected void processProvExclusionList(final Map<String, String> singleValuedAttrs, final Map<String, List<Map<String, String>>> childTables)
        {
            final Lookup objTypeLookup = resourceConfig.getObjectTypeConfigLookup(objectType);

            // Simple means of disabling exclusion
            if (StringUtil.isBlank(objTypeLookup.getValue(PROVISIONING_EXCLUSION_LIST)))
            {
                return;
            }
            log.ok("Provisioning resource exclusion enabled");

            final Lookup exclusionList = resourceConfig.getObjectTypeLookup(objectType, PROVISIONING_EXCLUSION_LIST);
            processExclusions(exclusionList, singleValuedAttrs, childTables);
        }


        @Override
        protected void processReconExclusionList(final Map<String, String> singleValuedAttrs, final Map<String, List<Map<String, String>>> childTables)
        {
            final Lookup objTypeLookup = resourceConfig.getObjectTypeConfigLookup(objectType);

            // Simple means of disabling exclusion
            if (StringUtil.isBlank(objTypeLookup.getValue(RECON_EXCLUSION_LIST)))
            {
                return;
            }
            log.ok("Recon resource exclusion enabled");
            final Lookup exclusionList = resourceConfig.getObjectTypeLookup(objectType, RECON_EXCLUSION_LIST);
            processExclusions(exclusionList, singleValuedAttrs, childTables);
        }


        /**
         * Evaluates all rules of the exclusion list against the passed values. If any match is found,
         * an IllegalArgumentException is thrown thereby failing the request.
         * @param exclusionList
         * @param singleValuedAttrs
         * @param childTables
         */
        private void processExclusions(final Lookup exclusionList, final Map<String, ?> singleValuedAttrs, final Map<String, ?> childTables)
        {
            // Each lookup entry is one rule, with the field name (optionally tagged) as key and
            // the value or pattern as value; the first rule that matches ends processing with an
            // exception.
            for (final java.util.Map.Entry<String, String> exclusionRule : exclusionList.toMap().entrySet())
            {
                log.ok("Processing exclusion rule {0}:{1}", exclusionRule.getKey(), exclusionRule.getValue());

                // Extract exclusion parameters
                final String exclusionPattern = exclusionRule.getValue();

                final String exclusionAttrName = TAGS.PATTERN.removeTag(exclusionRule.getKey());

                String formValue = null;

                boolean isPattern = TAGS.PATTERN.isTagged(exclusionRule.getKey());

                // A '~' in the untagged name marks a child table field.
                boolean isChildField = exclusionAttrName.contains(CHILD_FIELD_SEPARATOR);

                boolean matchFound = false;

                if (isChildField)
                {
                    // The name needs text on both sides of '~', e.g. 'roles~name' gives table
                    // 'roles' and field 'name'.
                    String[] childFieldBreakup = exclusionAttrName.split(CHILD_FIELD_SEPARATOR);

                    List<Map<String, String>> childFormVals = null;

                    final String childTableName = childFieldBreakup[0];

                    final String childFormField = childFieldBreakup[1];

                    log.info("Processing child table {0}", childTableName);

                    if (childTables.containsKey(childTableName))
                    {
                        childFormVals = (List<Map<String, String>>) childTables.get(childTableName);
                    }
                    // A child table that is absent or has no rows cannot match, so the rule is
                    // skipped.
                    if (childFormVals == null || childFormVals.isEmpty())
                    {
                        continue;
                    }

                    // Every row is tested, and the first matching row throws from doAction.
                    for (Map<String, String> childTableRow : childFormVals)
                    {
                        log.info("Processing child table data row: " + childTableRow);

                        formValue = childTableRow.get(childFormField);

                        matchFound = matchPattern(exclusionPattern, formValue, isPattern);
                        doAction(matchFound, exclusionAttrName);
                    }
                }
                else
                {
                    // A field missing from the map yields null, which matchPattern treats as no
                    // match.
                    formValue = (String) singleValuedAttrs.get(exclusionAttrName);
                    matchFound = matchPattern(exclusionPattern, formValue, isPattern);
                }

                // For a child rule, reaching this point means no row matched, so matchFound is
                // false and this call does not throw.
                doAction(matchFound, exclusionAttrName);
                log.ok("Exclusion rule's match not found: {0}", exclusionRule);
            }
            log.ok("Exclusion list processing done. No attributes match");
        }


        /**
         * Throws on a match so the caller's flow stops: provisioning fails, and reconciliation
         * catches it in isMarkedForExclusion.
         */
        private void doAction(final boolean matchFound, final String attrName)
        {
            log.info("Exclusion {0} candidate matched: {1}", attrName, matchFound);

            if (matchFound)
            {
                throw new IllegalArgumentException("Attributes Matched on Resource Exclusion List: " + attrName);
            }

        }


        private boolean matchPattern(String exclusionValPattern, String value, boolean isPattern)
        {
            log.info("Matching {0} value against exclusion pattern: {1}", value, exclusionValPattern);
            log.info("Is Pattern Match ? {0}", isPattern);

            boolean matchFound = false;

            // Exclusion can be skipped if either pattern or form value is null
            final boolean doMatch = exclusionValPattern != null && value != null;

            // A null rule value or field value never matches; an empty string is still compared.
            if (!doMatch)
            {
                log.ok("Matching skipped because one of the values is empty");

                return matchFound;
            }

            if (isPattern)
            {
                log.info("Initiating pattern based match");
                // The pattern is compiled on each call and must match the whole value, since
                // matches() is used rather than find(); an invalid expression throws
                // PatternSyntaxException.
                final Pattern exclusionPattern = Pattern.compile(exclusionValPattern);

                Matcher patternMatcher = exclusionPattern.matcher(value);

                matchFound = patternMatcher.matches();
            }
            else
            {
                log.info("Initiating regular match");
                // A plain rule needs an exact, case-sensitive string match.
                matchFound = exclusionValPattern.equals(value);
            }

            return matchFound;
        }
    }
}
