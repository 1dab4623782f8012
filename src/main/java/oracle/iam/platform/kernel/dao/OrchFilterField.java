package oracle.iam.platform.kernel.dao;

import java.util.Date;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;

/**
 * Fixed set of filterable properties, each a constant naming a persistent property and the entity
 * class it lives on; OrchFilter uses that class to route the condition. Nested subclasses supply
 * the comparisons. The base methods throw UnsupportedOperationException, so a field supports only
 * the operations its class overrides.
 */
public abstract class OrchFilterField {

	private static class StringField extends OrchFilterField {
		protected StringField(final String name, final Class<?> clazz) {
			super(name, clazz);
		}

		public Expression toEqualsExpression(ExpressionBuilder builder, final Object value) {
			final String string = (String) value;
			// Case-insensitive equality; the value must be a String, or the cast fails.
			return builder.get(name).equalsIgnoreCase(string);
		}
	}

	private static class NumberField extends OrchFilterField {
		protected NumberField(final String name, final Class<?> clazz) {
			super(name, clazz);
		}

		public Expression toEqualsExpression(ExpressionBuilder builder, final Object value) {
			return builder.get(name).equal(value);
		}


		Expression toGreaterThanEqualExpression(ExpressionBuilder builder, Object value) {
			// Strict comparison: a value of 10 matches 11 and above, not 10.
			return builder.get(name).greaterThan(value);
		}
	}

	private static class NumberFieldMulti extends NumberField {
		protected NumberFieldMulti(final String name, final Class<?> clazz) {
			super(name, clazz);
		}
		/**
		 * Value is an Object[] of ids joined by OR: {1, 2, 3} gives id = 1 OR id = 2 OR id = 3. An
		 * empty array gives null, which OrchFilter drops.
		 */
		public Expression toEqualsExpression(ExpressionBuilder builder, final Object value) {
			Object[] values = (Object[])value;
			Expression ret = null;
			for (int i=0; i<values.length; ++i) {
				Expression current = super.toEqualsExpression(builder, values[i]);
				ret = i==0 ? current : ret.or(current);
			}
			return ret;
		}
	}

	private static class DateField extends OrchFilterField {
		protected DateField(final String name, final Class<?> clazz) {
			super(name, clazz);
		}

		public Expression toEqualsExpression(ExpressionBuilder builder, final Object value) {
			final Date date = (Date) value;
			// Both sides are cut to the day, so any time on the given date matches.
			return builder.get(name).truncateDate("DD").equal(builder.value(date).truncateDate("DD"));
		}

		@Override
		Expression toGreaterThanEqualExpression(ExpressionBuilder builder, Object value) {
			final Date date = (Date) value;
			// Inclusive from the start of the given day.
			return builder.get(name).truncateDate("DD").greaterThanEqual(builder.value(date).truncateDate("DD"));
		}
	}

	public final static OrchFilterField ENTITY_TYPE = new StringField("entitytype", OrchProcess.class);
	public final static OrchFilterField PROCESS_ID = new NumberField("id", OrchProcess.class);
	public final static OrchFilterField ACTION = new StringField("operation", OrchProcess.class);
	public final static OrchFilterField STATUS = new StringField("status", OrchProcess.class);
	public final static OrchFilterField BENEFICIARY_ID = new NumberField("targetUserID", OrchBeneficiary.class);
	public final static OrchFilterField CONTEXT_TYPE = new StringField("contextType", OrchBeneficiary.class);
	public final static OrchFilterField CONTEXT_ID = new StringField("contextid", OrchBeneficiary.class);
	public final static OrchFilterField CREATED_ON = new DateField("createdOn", OrchProcess.class);
	/**
	 * Uses the same "id" property as PROCESS_ID, but the value is an array of ids.
	 */
	public final static OrchFilterField RECON_ID = new NumberFieldMulti("id", OrchProcess.class);
	/**
	 * The "requestid" name is not used in the expression. Equality means context type "request"
	 * and context id equal to the value, both compared case-insensitively.
	 */
	public final static OrchFilterField REQUEST_ID = new OrchFilterField("requestid", OrchBeneficiary.class) {
		public Expression toEqualsExpression(final ExpressionBuilder builder, final Object value) {
			return CONTEXT_TYPE.toEqualsExpression(builder, "request")
					.and(CONTEXT_ID.toEqualsExpression(builder, value));
		}
	};
	/**
	 * Value is a String[] whose first element is matched against the entity type and whose second
	 * is matched against the operation; fewer than two elements throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static OrchFilterField OPERATION_NAME = new OrchFilterField("operationname", OrchProcess.class) {
		public Expression toEqualsExpression(final ExpressionBuilder builder, final Object value) {
			String[] values = (String[])value;
			return ENTITY_TYPE.toEqualsExpression(builder, values[0])
					.and(ACTION.toEqualsExpression(builder, values[1]));
		}
	};

	// name is the field name.
	// clazz is the JPA model class.
	protected final String name;
	protected final Class<?> clazz;

	public OrchFilterField(final String name, final Class<?> clazz) {
		this.name = name;
		this.clazz = clazz;
	}

	Expression toEqualsExpression(final ExpressionBuilder builder, final Object value) {
		throw new UnsupportedOperationException();
	}

	Expression toGreaterThanEqualExpression(final ExpressionBuilder builder, final Object value) {
		throw new UnsupportedOperationException();
	}
}
