/*
 * Compiles the filter text as a Groovy script whose base class is FilterScript, so bare calls in
 * the expression such as equalTo(...) resolve to its methods. Each of those methods wraps a
 * connector Filter in a FilterTerm. Groovy maps the & and | operators onto FilterTerm.and and
 * FilterTerm.or, which combine the wrapped filters. build then checks the script's value and
 * unwraps the final filter. A new configuration and shell are made on every call, so builds share
 * no state.
 */
package oracle.iam.connectors.icfcommon.recon;

import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;

import org.codehaus.groovy.control.CompilerConfiguration;
import org.identityconnectors.framework.common.objects.AttributeBuilder;
import org.identityconnectors.framework.common.objects.filter.Filter;
import org.identityconnectors.framework.common.objects.filter.FilterBuilder;

/**
 * Builds a connector filter from the Filter parameter of a reconciliation task. The parameter is
 * a Groovy expression over the functions equalTo, contains, containsAllValues, startsWith,
 * endsWith, greaterThan, greaterThanOrEqualTo, lessThan, lessThanOrEqualTo and not, each taking
 * the attribute name and the value, joined with &amp; (and) and | (or), for example
 * <code>startsWith('__NAME__','J') &amp; not(equalTo('status','Disabled'))</code>.
 */
public final class GroovyFilterBuilder {

    private GroovyFilterBuilder() {
        // Only the static build is meant to be used; throwing here stops even reflective
        // instantiation.
        throw new AssertionError();
    }

    /**
     * Evaluates the expression; it must give a filter.
     */
    public static Filter build(final String expression) {
        final CompilerConfiguration config = new CompilerConfiguration();
        // The base class must be set before the shell is made, because the shell compiles with
        // this configuration; without it every filter function would be an unknown method.
        config.setScriptBaseClass(FilterScript.class.getName());
        // This class's loader lets the compiled script resolve FilterScript and the connector
        // filter classes.
        final GroovyShell shell = new GroovyShell(GroovyFilterBuilder.class.getClassLoader(), config);
        final Object result;
        try {
            // Syntax errors and calls to unknown functions surface here as runtime exceptions, and
            // are rethrown with the expression in the message.
            result = shell.evaluate(expression);
        } catch (RuntimeException e) {
            throw new IntegrationException("Invalid filter expression [" + expression + "]", e);
        }
        // A null result, a plain string such as 'abc' or a boolean comparison all fail this check,
        // because only FilterTerm carries a filter.
        if (!(result instanceof FilterTerm)) {
            throw new IntegrationException("The filter expression [" + expression + "] does not give a filter");
        }
        return ((FilterTerm) result).filter;
    }

    /**
     * A filter that the &amp; and | operators of the expression can join.
     */
    public static final class FilterTerm {
        private final Filter filter;

        FilterTerm(final Filter filter) {
            this.filter = filter;
        }

        /**
         * Groovy calls this for a & b. Since & binds tighter than |, a | b & c becomes
         * a.or(b.and(c)).
         */
        public FilterTerm and(final FilterTerm other) {
            return new FilterTerm(FilterBuilder.and(filter, other.filter));
        }

        /**
         * Groovy calls this for a | b, so equalTo('x',1) | equalTo('x',2) gives one or-filter over
         * both.
         */
        public FilterTerm or(final FilterTerm other) {
            return new FilterTerm(FilterBuilder.or(filter, other.filter));
        }
    }

    /**
     * The functions the expression can call.
     */
    public abstract static class FilterScript extends Script {

        public FilterTerm equalTo(final String name, final Object value) {
            return new FilterTerm(FilterBuilder.equalTo(AttributeBuilder.build(name, value)));
        }

        public FilterTerm contains(final String name, final Object value) {
            return new FilterTerm(FilterBuilder.contains(AttributeBuilder.build(name, value)));
        }

        /**
         * The values are a list, or a text such as "[a, b]" that lists them.
         */
        public FilterTerm containsAllValues(final String name, final Object values) {
            // The list is built first so the attribute gets all the values at once. For example,
            // "[a, b]" is trimmed and unbracketed to "a, b", then split on commas and their
            // surrounding spaces into a and b, both as strings.
            final List<Object> list = new ArrayList<Object>();
            if (values instanceof Collection) {
                list.addAll((Collection<?>) values);
            } else {
                String text = String.valueOf(values).trim();
                if (text.startsWith("[") && text.endsWith("]")) {
                    text = text.substring(1, text.length() - 1);
                }
                // An empty text or "[]" leaves the list empty rather than adding one empty string.
                // A null value becomes the text "null", and so becomes a one-element list.
                if (!text.trim().isEmpty()) {
                    list.addAll(Arrays.asList(text.split("\\s*,\\s*")));
                }
            }
            return new FilterTerm(FilterBuilder.containsAllValues(AttributeBuilder.build(name, list)));
        }

        public FilterTerm startsWith(final String name, final Object value) {
            return new FilterTerm(FilterBuilder.startsWith(AttributeBuilder.build(name, value)));
        }

        public FilterTerm endsWith(final String name, final Object value) {
            return new FilterTerm(FilterBuilder.endsWith(AttributeBuilder.build(name, value)));
        }

        public FilterTerm greaterThan(final String name, final Object value) {
            return new FilterTerm(FilterBuilder.greaterThan(AttributeBuilder.build(name, value)));
        }

        public FilterTerm greaterThanOrEqualTo(final String name, final Object value) {
            return new FilterTerm(FilterBuilder.greaterThanOrEqualTo(AttributeBuilder.build(name, value)));
        }

        public FilterTerm lessThan(final String name, final Object value) {
            return new FilterTerm(FilterBuilder.lessThan(AttributeBuilder.build(name, value)));
        }

        public FilterTerm lessThanOrEqualTo(final String name, final Object value) {
            return new FilterTerm(FilterBuilder.lessThanOrEqualTo(AttributeBuilder.build(name, value)));
        }

        /**
         * Wraps an already built term, so not(equalTo('status','Disabled')) negates the whole
         * inner filter.
         */
        public FilterTerm not(final FilterTerm term) {
            return new FilterTerm(FilterBuilder.not(term.filter));
        }
    }
}
