/*
 * Builds an EclipseLink selection expression for OrchProcess rows from filter entries added in
 * order. Entries are split by the entity class of their field. Beneficiary conditions become the
 * criteria of a subquery selecting processid from OrchBeneficiary, and the process id must lie in
 * that subquery. Process conditions are then joined on. The two subclasses decide whether
 * conditions are joined by AND (AllFilter) or by OR (AnyFilter). Callers add entries with add and
 * then call toExpression.
 */
package oracle.iam.platform.kernel.dao;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReportQuery;

public abstract class OrchFilter {

    /**
     * Insertion order is kept, so conditions are joined left to right in the order they were
     * added.
     */
    private final List<OrchFilterEntry> filters = new LinkedList<>();

    final Expression toExpression() {

        ExpressionBuilder processBuilder = new ExpressionBuilder(OrchProcess.class);
        ExpressionBuilder beneficiariesBuilder = new ExpressionBuilder(OrchBeneficiary.class);
        Expression beneficiaryExp = toBeneficiaryExpression(beneficiariesBuilder);

        ReportQuery beneficiaryQuery = new ReportQuery(OrchBeneficiary.class, beneficiariesBuilder);
        beneficiaryQuery.addAttribute("processid");

        if (beneficiaryExp != null) {
            beneficiaryQuery.setSelectionCriteria(beneficiaryExp);
        }
        
        // This is applied even without beneficiary conditions. In that case the subquery selects
        // every processid, so only processes with at least one beneficiary can match.
        Expression finalFilter = processBuilder.get("id").in(beneficiaryQuery);


        Expression processExp = toProcessExpression(processBuilder);
        finalFilter = addProcessExpressionInternal(finalFilter, beneficiaryExp, processExp, processBuilder);
        return finalFilter;
    }

    public final void add(OrchFilterEntry filter) {
        if (filter == null) {
            throw new NullPointerException("Filter can't be null");
        }
        filters.add(filter);
    }

    private Expression toProcessExpression(ExpressionBuilder builder) {

        Expression retExpression = null;

        // Entries whose field belongs to neither entity class are skipped by both loops.
        for (OrchFilterEntry filter : filters) {
            if (filter.field.clazz == OrchProcess.class) {
                retExpression = addToExpressionInternal(retExpression, filter.toExpression(builder));
            }
        }

        return retExpression;
    }

    private Expression toBeneficiaryExpression(ExpressionBuilder builder) {

        Expression retExpression = null;

        for (OrchFilterEntry filter : filters) {
            if (filter.field.clazz == OrchBeneficiary.class) {
                retExpression = addToExpressionInternal(retExpression, filter.toExpression(builder));
            }
        }

        return retExpression;
    }

    private Expression addToExpressionInternal(Expression orig, Expression toAdd) {

        // A null part is dropped, which covers NumberFieldMulti returning null for an empty array;
        // the first non-null part starts the chain.
        if (toAdd == null) {
            return orig;
        }

        if (orig == null) {
            return toAdd;
        }
        return addToExpression(orig, toAdd);
    }

    private Expression addProcessExpressionInternal(Expression orig, Expression beneficiaryExpression, Expression processExpression, ExpressionBuilder processBuilder) {

        if (processExpression == null) {
            return orig;
        }

        return addProcessExpression(orig, beneficiaryExpression, processExpression, processBuilder);
    }

    protected abstract Expression addToExpression(Expression orig, Expression toAdd);

    protected abstract Expression addProcessExpression(Expression orig, Expression beneficiaryExpression, Expression processExpression, ExpressionBuilder processBuilder);

    /**
     * Example: STATUS equals "x" and BENEFICIARY_ID equals 5 give id IN (processid where
     * targetUserID = 5) AND status matching "x".
     */
    public final static class AllFilter extends OrchFilter {

        @Override
        protected Expression addToExpression(final Expression orig, final Expression toAdd) {
            return orig.and(toAdd);
        }
        @Override
        protected Expression addProcessExpression(final Expression orig, Expression beneficiaryExpression, final Expression processExpression, ExpressionBuilder processBuilder) {
            return orig.and(processExpression);
        }
    }

    public final static class AnyFilter extends OrchFilter {

        @Override
        protected Expression addToExpression(final Expression orig, final Expression toAdd) {
            return orig.or(toAdd);
        }

        /**
         * With no beneficiary conditions, orig only says the process has some beneficiary, so
         * ORing it in would match every such process. Instead, the process conditions are ANDed to
         * a fresh unrestricted subquery. With beneficiary conditions present, a process matches if
         * either side matches.
         */
        @Override
        protected Expression addProcessExpression(final Expression orig, Expression beneficiaryExpression, final Expression processExpression, ExpressionBuilder processBuilder) {

    	    ExpressionBuilder beneficiariesBuilder1 = new ExpressionBuilder(OrchBeneficiary.class);

    		ReportQuery beneficiaryQueryAll = new ReportQuery(OrchBeneficiary.class, beneficiariesBuilder1);
    		beneficiaryQueryAll.addAttribute("processid");
    		
    		Expression processFilter = processBuilder.get("id").in(beneficiaryQueryAll);
    		
    		processFilter = processFilter.and(processExpression);

    		return beneficiaryExpression == null ? processFilter : orig.or(processFilter);
        }
        
    }

}
