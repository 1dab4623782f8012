/*
 * Collects the names of all attributes referenced in an ICF filter tree into one set. Every leaf
 * expression adds its filter's attribute name to the shared attributeNames field and returns that
 * same set. The and/or combinators ignore their operands and also return it, because the operands
 * have already added their names. The not flag is ignored, so negated filters contribute their
 * names too. The set is kept in the instance and never cleared, so names from successive
 * translations accumulate and each filter needs a fresh instance.
 */
package oracle.iam.connectors.icfcommon.recon;

import java.util.HashSet;
import java.util.Set;

import org.identityconnectors.framework.common.objects.filter.AbstractFilterTranslator;
import org.identityconnectors.framework.common.objects.filter.AttributeFilter;
import org.identityconnectors.framework.common.objects.filter.ContainsAllValuesFilter;
import org.identityconnectors.framework.common.objects.filter.ContainsFilter;
import org.identityconnectors.framework.common.objects.filter.EndsWithFilter;
import org.identityconnectors.framework.common.objects.filter.EqualsFilter;
import org.identityconnectors.framework.common.objects.filter.GreaterThanFilter;
import org.identityconnectors.framework.common.objects.filter.GreaterThanOrEqualFilter;
import org.identityconnectors.framework.common.objects.filter.LessThanFilter;
import org.identityconnectors.framework.common.objects.filter.LessThanOrEqualFilter;
import org.identityconnectors.framework.common.objects.filter.StartsWithFilter;

/**
 * Helper class to translate a ICF filter into a set of
 * attribute names.
 */
final class ToAttNameSetFilterTranslator extends AbstractFilterTranslator<Set<String>> {
	/**
	 * Every expression returns this same object, so the result of any branch holds the names of
	 * the whole tree visited so far.
	 */
	private Set<String> attributeNames = new HashSet<String>();

	public ToAttNameSetFilterTranslator() {
	}

	@Override
	protected Set<String> createAndExpression(Set<String> leftExpression, Set<String> rightExpression) {
		// For name = x AND mail startsWith y, both leaves add their names first, and this returns
		// the set {name, mail}.
		return attributeNames;
	}

	@Override
	protected Set<String> createOrExpression(Set<String> leftExpression,
			Set<String> rightExpression) {
		return attributeNames;
	}

	@Override
	protected Set<String> createContainsExpression(ContainsFilter filter, boolean not) {
		return handleFilter(filter);
	}

	@Override
	protected Set<String> createEndsWithExpression(EndsWithFilter filter, boolean not) {
		return handleFilter(filter);
	}


	@Override
	protected Set<String> createEqualsExpression(EqualsFilter filter, boolean not) {
		return handleFilter(filter);
	}

	@Override
	protected Set<String> createGreaterThanExpression(GreaterThanFilter filter, boolean not) {
		return handleFilter(filter);
	}

	@Override
	protected Set<String> createGreaterThanOrEqualExpression(GreaterThanOrEqualFilter filter, boolean not) {
		return handleFilter(filter);
	}

	@Override
	protected Set<String> createLessThanExpression(LessThanFilter filter, boolean not) {
		return handleFilter(filter);
	}

	@Override
	protected Set<String> createLessThanOrEqualExpression(LessThanOrEqualFilter filter, boolean not) {
		return handleFilter(filter);
	}

	@Override
	protected Set<String> createStartsWithExpression(StartsWithFilter filter, boolean not) {
		return handleFilter(filter);
	}

	@Override
	protected Set<String> createContainsAllValuesExpression(ContainsAllValuesFilter filter, boolean not) {
		return handleFilter(filter);
	}

	/**
	 * Records the attribute holding the embedded object and returns this translator, so names from
	 * the nested filter land in the same set.
	 */
	protected AbstractFilterTranslator<Set<String>> createEmbeddedObjectFilterTranslator(String attributeName) {
		attributeNames.add(attributeName);
		return this;
	}

	private Set<String> handleFilter(AttributeFilter filter) {
		attributeNames.add(filter.getName());
		return attributeNames;
	}    
}
