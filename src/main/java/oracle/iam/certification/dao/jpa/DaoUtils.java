package oracle.iam.certification.dao.jpa;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCUserAccountAttribute;
import oracle.iam.certification.vo.LastCertDecision;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.certification.vo.UserCertificationFilters;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.eclipse.persistence.config.QueryHints;
import org.springframework.beans.BeanUtils;

/**
 * Builds the native queries of the certification DAOs.
 * <p>
 * A query is a base statement followed by conditions. A condition comes from a QueryParam: its
 * text either holds its own placeholders (" AND X.CERT_ID = ? "), or ends in an operator
 * (" AND X.RISK = ", " AND UPPER(X.NAME) like "), after which the value's placeholder is added
 * (UPPER(?) after a like, a list of placeholders for a collection value). A QueryParam marked
 * typeNull adds its text only. Every placeholder added gets a ResolvedQueryParam at its position,
 * counted from the ones already in the list, so the list binds the finished statement in order.
 * <p>
 * Filters given as SearchCriteria are resolved through maps whose QueryParam text is the column
 * expression of the filter name; the operator comes from the criteria.
 * <p>
 * The value of the filter ANY_ATTRIBUTE is looked up in every column of the ANY_ATTRIBUTE
 * QueryParam, whose text holds one placeholder per column; getParamStr returns the number of
 * those placeholders.
 * <p>
 * Sorting: the sort attribute and order ("asc" or "desc") come from the parameters
 * sortAttribute and sortOrder; the sort map gives the column of the attribute. An attribute the
 * map does not know adds no ORDER BY.
 */
public class DaoUtils {

    private DaoUtils() {
    }

    // ------------------------------------------------------------------ results

    public static Long getNullableLong(ResultSet rs, String column) throws SQLException {
        // getLong returns 0 for SQL NULL, so wasNull, read right after, is what tells a stored 0
        // from a null.
        long value = rs.getLong(column);
        return rs.wasNull() ? null : Long.valueOf(value);
    }

    public static Integer getNullableInteger(ResultSet rs, String column) throws SQLException {
        int value = rs.getInt(column);
        return rs.wasNull() ? null : Integer.valueOf(value);
    }

    /** The first value of the result as a Long, null for an empty result or a null value. */
    public static Long getLongFromResultList(List list) {
        Object value = first(list);
        return value == null ? null : Long.valueOf(((Number) value).longValue());
    }

    public static Integer getIntegerFromResultList(List list) {
        Object value = first(list);
        return value == null ? null : Integer.valueOf(((Number) value).intValue());
    }

    public static String getStringFromResultList(List list) {
        Object value = first(list);
        return value == null ? null : value.toString();
    }

    public static Date getDateFromResultList(List list) {
        Object value = first(list);
        // A new Date is returned, so the caller gets a plain java.util.Date that is apart from the
        // object in the result list.
        return value == null ? null : new Date(((Date) value).getTime());
    }

    /** The values of a one-column result as Longs; null values are left out. */
    public static List<Long> getListOfLongFromResultList(List list) {
        List<Long> values = new ArrayList<Long>();
        if (list != null) {
            for (Object value : list) {
                // A row can be a scalar or an Object[]. Only its first column is used.
                if (value instanceof Object[]) {
                    value = ((Object[]) value)[0];
                }
                if (value != null) {
                    values.add(Long.valueOf(((Number) value).longValue()));
                }
            }
        }
        return values;
    }

    private static Object first(List list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        Object value = list.get(0);
        return value instanceof Object[] ? ((Object[]) value)[0] : value;
    }

    /** Results of the JPA queries are read fresh from the database, over what the cache holds. */
    public static void setQueryHints(Query query) {
        query.setHint(QueryHints.REFRESH, Boolean.TRUE);
    }

    // ------------------------------------------------------------------ copies

    public static List<IDCAccountAttribute> cloneAccountAttributes(List<IDCAccountAttribute> attributes) {
        List<IDCAccountAttribute> copies = new ArrayList<IDCAccountAttribute>();
        for (IDCAccountAttribute attribute : attributes) {
            IDCAccountAttribute copy = new IDCAccountAttribute();
            // copyProperties copies property values, so referenced objects are shared between the
            // original and the copy. A null list throws NullPointerException.
            BeanUtils.copyProperties(attribute, copy);
            copies.add(copy);
        }
        return copies;
    }

    public static List<IDCUserAccountAttribute> cloneIDCUserAccountAttributes(List<IDCUserAccountAttribute> attributes) {
        List<IDCUserAccountAttribute> copies = new ArrayList<IDCUserAccountAttribute>();
        for (IDCUserAccountAttribute attribute : attributes) {
            IDCUserAccountAttribute copy = new IDCUserAccountAttribute();
            BeanUtils.copyProperties(attribute, copy);
            copies.add(copy);
        }
        return copies;
    }

    public static List<IDCAccount> cloneIDCAccounts(List<IDCAccount> accounts) {
        List<IDCAccount> copies = new ArrayList<IDCAccount>();
        for (IDCAccount account : accounts) {
            IDCAccount copy = new IDCAccount();
            BeanUtils.copyProperties(account, copy);
            copies.add(copy);
        }
        return copies;
    }

    public static IDCEndPointAttributeValue cloneIDCEndPointAttributeValue(IDCEndPointAttributeValue value) {
        IDCEndPointAttributeValue copy = new IDCEndPointAttributeValue();
        BeanUtils.copyProperties(value, copy);
        return copy;
    }

    // ------------------------------------------------------------------ building

    /** "?, ?, ?": one placeholder for each value. */
    public static String getQuestionMarks(Collection<?> values) {
        // An empty collection gives "".
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        return marks.toString();
    }

    /** " ORDER BY column ASC|DESC ", or "" when the map has no column for the attribute. */
    public static String getSortClause(String sortAttribute, String sortOrder, Map<String, QueryParam> sortResolveMap) {
        if (sortAttribute == null || sortResolveMap == null || sortResolveMap.get(sortAttribute) == null) {
            return "";
        }
        // Any order other than "desc" (in any case), null included, sorts ascending.
        return " ORDER BY " + sortResolveMap.get(sortAttribute).getQueryString()
            + ("desc".equalsIgnoreCase(sortOrder) ? " DESC " : " ASC ");
    }

    /** The query with the ORDER BY of the sort parameters in params. */
    public static StringBuilder appendSort(String query, Map<String, Object> params, Map<String, QueryParam> sortResolveMap) {
        StringBuilder sorted = new StringBuilder(query);
        if (params != null) {
            sorted.append(getSortClause((String) params.get(DaoQueries.SORT_ATTRIBUTE_PARAM_NAME),
                                        (String) params.get(DaoQueries.SORT_ORDER_PARAM_NAME), sortResolveMap));
        }
        return sorted;
    }

    /**
     * Values of placeholders that BaseJpaDao.appendUDFParam wrote into a statement being built in
     * this thread; they come before the placeholders of the next getParamStr, which binds them first.
     */
    private static final ThreadLocal<List<Object>> PENDING = new ThreadLocal<List<Object>>();

    /**
     * Values pile up on this thread in call order until the next getParamStr takes them. Their
     * order must match the order their placeholders appear in the statement.
     */
    static void bindNext(Object value) {
        if (PENDING.get() == null) {
            PENDING.set(new ArrayList<Object>());
        }
        PENDING.get().add(value);
    }

    private static void bindPending(List<ResolvedQueryParam> resolvedQueryMap) {
        List<Object> values = PENDING.get();
        // The thread-local is cleared before the values are used, so each pending list is consumed
        // by exactly one statement and can't leak into the next statement built on this thread.
        PENDING.remove();
        if (values != null) {
            for (Object value : values) {
                // set as given: the constructor would turn a trailing '*' of a name into '%'
                ResolvedQueryParam p = new ResolvedQueryParam(new QueryParam(null, null), null, resolvedQueryMap.size() + 1);
                p.setValue(value);
                resolvedQueryMap.add(p);
            }
        }
    }

    /**
     * Appends the base query, its predefined conditions, the filters of params and the sort to
     * query; the values go to resolvedQueryMap, after those of the placeholders appendUDFParam
     * wrote into the base query. Returns the number of placeholders of ANY_ATTRIBUTE.
     */
    public static int getParamStr(String queryString, Map<String, Object> preDefinedMap,
                                  Map<String, QueryParam> preDefinedResolveMap, Map<String, Object> params,
                                  Map<String, QueryParam> paramResolveMap, Map<String, QueryParam> sortResolveMap,
                                  List<ResolvedQueryParam> resolvedQueryMap, StringBuilder query) {
        // This must run before anything else adds a placeholder. The values written by
        // BaseJpaDao.appendUDFParam sit in the base statement ahead of every condition, so they
        // have to take positions 1..n before the predefined conditions and filters continue from
        // n+1.
        bindPending(resolvedQueryMap);
        query.append(queryString);
        appendPredefined(query, preDefinedMap, preDefinedResolveMap, resolvedQueryMap);
        int anyAttrs = 0;
        if (params != null && paramResolveMap != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                QueryParam qp = paramResolveMap.get(param.getKey());
                // Filters the map doesn't know and filters with a null value add neither text nor
                // binding.
                if (qp == null || param.getValue() == null) {
                    continue;
                }
                int count = appendCondition(query, qp, param.getValue(), resolvedQueryMap);
                // Only the placeholders of ANY_ATTRIBUTE are counted. The other filters bind
                // values but add nothing to the result.
                if (DaoQueries.ANY_ATTRIBUTE_PARAM_NAME.equals(param.getKey())) {
                    anyAttrs += count;
                }
            }
        }
        // The sort goes after every condition. appendSort on "" returns only the ORDER BY clause,
        // or nothing.
        query.append(appendSort("", params, sortResolveMap));
        return anyAttrs;
    }

    /**
     * The base query with its predefined conditions, the conditions of the search criteria and
     * of the user defined fields in udfMap (through the UDF columns of udfColumnMap).
     */
    public static String getQueryString(String queryString, Map<String, Object> preDefinedMap,
                                        Map<String, QueryParam> preDefinedResolveMap, SearchCriteria searchCriteria,
                                        Map<String, QueryParam> paramResolveMap, List<ResolvedQueryParam> resolvedQueryMap,
                                        Map<String, Object> udfMap, Map<String, String> udfColumnMap) {
        StringBuilder query = new StringBuilder(queryString);
        appendPredefined(query, preDefinedMap, preDefinedResolveMap, resolvedQueryMap);
        appendCriteria(query, searchCriteria, paramResolveMap, null, null, resolvedQueryMap);
        if (udfMap != null && udfColumnMap != null) {
            for (Map.Entry<String, Object> udf : udfMap.entrySet()) {
                if (udf.getValue() != null) {
                    appendUdf(query, udf.getKey(), SearchCriteria.Operator.EQUAL, udf.getValue(), udfColumnMap, resolvedQueryMap);
                }
            }
        }
        return query.toString();
    }

    /**
     * A native query of the statement with the values bound at their positions; its rows are
     * built through the result set mapping, or as the result class, or as plain values.
     */
    public static Query getNativeQuery(EntityManager em, String query, List<ResolvedQueryParam> resolvedQueryMap,
                                       Map<String, Object> params, int anyAttrs, String resultSetMapping,
                                       Class resultClass) {
        Query q;
        // A result set mapping wins over a result class when both are given.
        if (resultSetMapping != null) {
            q = em.createNativeQuery(query, resultSetMapping);
        } else if (resultClass != null) {
            q = em.createNativeQuery(query, resultClass);
        } else {
            q = em.createNativeQuery(query);
        }
        if (resolvedQueryMap != null) {
            for (ResolvedQueryParam p : resolvedQueryMap) {
                bind(q, p.getPosition(), p.getValue());
            }
        }
        return q;
    }

    /**
     * The statement with the predefined values bound in order to its own placeholders, then the
     * filters of params resolved through paramResolveMap, then the sort of params.
     */
    public static Query prepareQueryWithParams(EntityManager em, String query, Object[] predefinedParams,
                                               Map<String, Object> params, Map<String, QueryParam> paramResolveMap,
                                               Map<String, QueryParam> sortResolveMap, String resultSetMapping,
                                               Class resultClass) {
        // The predefined values fill positions 1..k. Filters continue from k+1 as they are
        // appended after the base statement.
        List<ResolvedQueryParam> resolved = predefined(query, predefinedParams);
        StringBuilder sql = new StringBuilder();
        getParamStr(query, null, null, params, paramResolveMap, sortResolveMap, resolved, sql);
        return getNativeQuery(em, sql.toString(), resolved, params, 0, resultSetMapping, resultClass);
    }

    /**
     * The statement with the predefined values bound in order to its own placeholders, then the
     * conditions of the search criteria (a filter named in udfFieldNames is a user defined field,
     * resolved through the UDF columns of udfColumnMap), then the trailer (which may close a
     * sub-select), then the sort of the pagination context.
     */
    public static Query prepareQueryWithParams(EntityManager em, String query, Object[] predefinedParams,
                                               List<String> udfFieldNames, Map<String, String> udfColumnMap,
                                               SearchCriteria searchCriteria, PaginationContext context,
                                               Map<String, QueryParam> paramResolveMap,
                                               Map<String, QueryParam> sortResolveMap, String resultSetMapping,
                                               Class resultClass, String trailer) {
        List<ResolvedQueryParam> resolved = predefined(query, predefinedParams);
        StringBuilder sql = new StringBuilder(query);
        appendCriteria(sql, searchCriteria, paramResolveMap, udfFieldNames, udfColumnMap, resolved);
        // The trailer comes after the criteria, so the criteria stay inside whatever it closes,
        // while the sort applies to the statement as a whole.
        if (trailer != null) {
            sql.append(trailer);
        }
        if (context != null) {
            sql.append(getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap));
        }
        return getNativeQuery(em, sql.toString(), resolved, null, 0, resultSetMapping, resultClass);
    }

    /** The content type (CertificationConstants.CONTENT_TYPE_*) the criteria ask for, or null. */
    public static Integer getContentTypeFromCriteria(SearchCriteria criteria) {
        if (criteria == null) {
            return null;
        }
        if (UserCertificationFilters.CONTENT_TYPE.getId().equals(criteria.getFirstArgument())) {
            Object value = criteria.getSecondArgument();
            // The value is parsed from its text, so a value that is not an integer throws
            // NumberFormatException.
            return value == null ? null : Integer.valueOf(value.toString());
        }
        Integer type = null;
        // The tree is searched depth first, left side before right, and the first CONTENT_TYPE
        // found wins.
        if (criteria.getFirstArgument() instanceof SearchCriteria) {
            type = getContentTypeFromCriteria((SearchCriteria) criteria.getFirstArgument());
        }
        if (type == null && criteria.getSecondArgument() instanceof SearchCriteria) {
            type = getContentTypeFromCriteria((SearchCriteria) criteria.getSecondArgument());
        }
        return type;
    }

    private static List<ResolvedQueryParam> predefined(String query, Object[] predefinedParams) {
        List<ResolvedQueryParam> resolved = new ArrayList<ResolvedQueryParam>();
        if (predefinedParams != null) {
            int placeholders = countPlaceholders(query);
            QueryParam qp = new QueryParam(null, null);
            // At most one value per placeholder is bound. Extra predefined values are dropped, and
            // the values take positions 1..k ahead of any condition added afterwards.
            for (int i = 0; i < predefinedParams.length && i < placeholders; i++) {
                resolved.add(new ResolvedQueryParam(qp, predefinedParams[i], resolved.size() + 1));
            }
        }
        return resolved;
    }

    private static void appendPredefined(StringBuilder query, Map<String, Object> preDefinedMap,
                                         Map<String, QueryParam> preDefinedResolveMap,
                                         List<ResolvedQueryParam> resolvedQueryMap) {
        if (preDefinedMap == null || preDefinedResolveMap == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : preDefinedMap.entrySet()) {
            QueryParam qp = preDefinedResolveMap.get(entry.getKey());
            if (qp != null) {
                appendCondition(query, qp, entry.getValue(), resolvedQueryMap);
            }
        }
    }

    /** Appends the condition of qp for the value; returns the number of values bound. */
    private static int appendCondition(StringBuilder query, QueryParam qp, Object value,
                                       List<ResolvedQueryParam> resolvedQueryMap) {
        String text = qp.getQueryString();
        if (Boolean.TRUE.equals(qp.getTypeNull())) {
            query.append(text);
            return 0;
        }
        // When the text carries its own placeholders, the one value is bound to every one of them.
        // An ANY_ATTRIBUTE text with 3 placeholders binds the value 3 times and returns 3.
        int placeholders = countPlaceholders(text);
        if (placeholders > 0) {
            query.append(text);
            for (int i = 0; i < placeholders; i++) {
                resolvedQueryMap.add(new ResolvedQueryParam(qp, value, resolvedQueryMap.size() + 1));
            }
            return placeholders;
        }
        query.append(text);
        // A collection value gets one placeholder per element, e.g. [4, 7] appends " ( ?, ? ) "
        // with 4 at position p+1 and 7 at p+2.
        if (value instanceof Collection) {
            Collection<?> values = (Collection<?>) value;
            query.append(" ( ").append(getQuestionMarks(values)).append(" ) ");
            for (Object v : values) {
                resolvedQueryMap.add(new ResolvedQueryParam(qp, v, resolvedQueryMap.size() + 1));
            }
            return values.size();
        }
        // The check ignores case and surrounding spaces, so " AND UPPER(X.NAME) like " gets "
        // UPPER(?) ". No '%' is added here.
        query.append(text.trim().toLowerCase().endsWith("like") ? " UPPER(?) " : " ? ");
        resolvedQueryMap.add(new ResolvedQueryParam(qp, value, resolvedQueryMap.size() + 1));
        return 1;
    }

    private static void appendCriteria(StringBuilder query, SearchCriteria criteria, Map<String, QueryParam> columns,
                                       List<String> udfFieldNames, Map<String, String> udfColumnMap,
                                       List<ResolvedQueryParam> resolvedQueryMap) {
        if (criteria == null) {
            return;
        }
        StringBuilder condition = new StringBuilder();
        if (render(condition, criteria, columns, udfFieldNames, udfColumnMap, resolvedQueryMap)) {
            // The whole tree goes in as one AND-ed condition, so the statement must already be
            // inside a WHERE clause. The certification selects end in "WHERE 1=1" for this reason.
            query.append(" AND ").append(condition).append(' ');
        }
    }

    /**
     * Renders the criteria tree as SQL; filters that no map resolves are left out (an AND or OR
     * of which one side is left out is its other side). Returns whether anything was rendered.
     */
    private static boolean render(StringBuilder sql, SearchCriteria criteria, Map<String, QueryParam> columns,
                                  List<String> udfFieldNames, Map<String, String> udfColumnMap,
                                  List<ResolvedQueryParam> resolvedQueryMap) {
        Object first = criteria.getFirstArgument();
        Object second = criteria.getSecondArgument();
        SearchCriteria.Operator operator = criteria.getOperator();
        if (first instanceof SearchCriteria) {
            StringBuilder left = new StringBuilder();
            // Both sides are rendered into separate builders but record their bindings straight
            // into resolvedQueryMap. This stays in step because the left side is always rendered
            // and appended before the right. A side that renders nothing also records no binding,
            // so dropping it leaves the positions intact.
            boolean hasLeft = render(left, (SearchCriteria) first, columns, udfFieldNames, udfColumnMap, resolvedQueryMap);
            // A NOT whose operand rendered nothing is dropped whole, rather than becoming "NOT
            // ()".
            if (operator == SearchCriteria.Operator.NOT) {
                if (hasLeft) {
                    sql.append("NOT (").append(left).append(')');
                }
                return hasLeft;
            }
            StringBuilder right = new StringBuilder();
            boolean hasRight = second instanceof SearchCriteria
                && render(right, (SearchCriteria) second, columns, udfFieldNames, udfColumnMap, resolvedQueryMap);
            if (hasLeft && hasRight) {
                sql.append('(').append(left).append(operator == SearchCriteria.Operator.OR ? " OR " : " AND ")
                   .append(right).append(')');
            } else {
                // Exactly one side rendered, so it stands alone without the operator or
                // parentheses. For example, "name AND unknownFilter" becomes just the name
                // condition.
                sql.append(hasLeft ? left : right);
            }
            return hasLeft || hasRight;
        }
        String name = String.valueOf(first);
        if (udfFieldNames != null && udfFieldNames.contains(name) && udfColumnMap != null) {
            appendUdf(sql, name, operator, second, udfColumnMap, resolvedQueryMap);
            return true;
        }
        QueryParam column = columns == null ? null : columns.get(name);
        if (column == null) {
            return false;
        }
        comparison(sql, column, operator, second, resolvedQueryMap);
        return true;
    }

    private static void comparison(StringBuilder sql, QueryParam column, SearchCriteria.Operator operator,
                                   Object value, List<ResolvedQueryParam> resolvedQueryMap) {
        String col = column.getQueryString();
        // A null value always turns into a null test. NOT_EQUAL gives IS NOT NULL, and every other
        // operator, GREATER_THAN included, gives IS NULL. No value is bound.
        if (value == null) {
            sql.append(col).append(operator == SearchCriteria.Operator.NOT_EQUAL ? " IS NOT NULL" : " IS NULL");
            return;
        }
        String pattern = null;
        switch (operator) {
            case CONTAINS:
            case DOES_NOT_CONTAIN:
                // The value goes between the wildcards as given, and both sides are upper-cased.
                // CONTAINS "ab" binds "%ab%" and matches "xABy".
                pattern = "%" + value + "%";
                break;
            case BEGINS_WITH:
            case DOES_NOT_BEGIN_WITH:
                pattern = value + "%";
                break;
            case ENDS_WITH:
            case DOES_NOT_END_WITH:
                pattern = "%" + value;
                break;
            default:
                break;
        }
        if (pattern != null) {
            boolean not = operator == SearchCriteria.Operator.DOES_NOT_CONTAIN
                || operator == SearchCriteria.Operator.DOES_NOT_BEGIN_WITH
                || operator == SearchCriteria.Operator.DOES_NOT_END_WITH;
            sql.append("UPPER(").append(col).append(not ? ") NOT LIKE UPPER(?)" : ") LIKE UPPER(?)");
            resolvedQueryMap.add(new ResolvedQueryParam(column, pattern, resolvedQueryMap.size() + 1));
            return;
        }
        if (operator == SearchCriteria.Operator.IN || operator == SearchCriteria.Operator.NOT_IN) {
            // A single value under IN or NOT_IN is treated as a one-element list: IN (?).
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Collections.singleton(value);
            sql.append(col).append(operator == SearchCriteria.Operator.IN ? " IN (" : " NOT IN (")
               .append(getQuestionMarks(values)).append(')');
            for (Object v : values) {
                resolvedQueryMap.add(new ResolvedQueryParam(column, v, resolvedQueryMap.size() + 1));
            }
            return;
        }
        String op;
        switch (operator) {
            case NOT_EQUAL:
                op = " <> ";
                break;
            case GREATER_THAN:
                op = " > ";
                break;
            case GREATER_EQUAL:
                op = " >= ";
                break;
            case LESS_THAN:
                op = " < ";
                break;
            case LESS_EQUAL:
                op = " <= ";
                break;
            default:
                op = " = ";
                break;
        }
        // Strings compare case-insensitively unless the column is marked as a date. Numbers, dates
        // and other values compare as bound.
        if (value instanceof String && !Boolean.TRUE.equals(column.getTypeDate())) {
            sql.append("UPPER(").append(col).append(')').append(op).append("UPPER(?)");
        } else {
            sql.append(col).append(op).append('?');
        }
        resolvedQueryMap.add(new ResolvedQueryParam(column, value, resolvedQueryMap.size() + 1));
    }

    /** A condition on a user defined field: the UDF row of the field's name with a matching value. */
    private static void appendUdf(StringBuilder sql, String name, SearchCriteria.Operator operator, Object value,
                                  Map<String, String> udfColumnMap, List<ResolvedQueryParam> resolvedQueryMap) {
        // A name ending in UDF_SUFFIX is matched against the attribute column without that suffix.
        // The attribute name binds first, matching the order of the two placeholders.
        String attribute = name.endsWith(JpaIDCCatalogUDFDaoImpl.UDF_SUFFIX)
            ? name.substring(0, name.length() - JpaIDCCatalogUDFDaoImpl.UDF_SUFFIX.length()) : name;
        QueryParam qp = new QueryParam(name, udfColumnMap.get(DaoQueries.UDF_ATTR_VALUE_KEY));
        // Inside render the builder starts empty, so no AND is added there. In getQueryString the
        // builder holds the whole statement, so the condition is joined with AND.
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('(').append(udfColumnMap.get(DaoQueries.UDF_ATTR_KEY)).append(" = ? AND ");
        resolvedQueryMap.add(new ResolvedQueryParam(qp, attribute, resolvedQueryMap.size() + 1));
        // The value is turned into text (each element for a collection), so a user defined field
        // is always compared as a string.
        comparison(sql, qp, operator, value == null ? null : value instanceof Collection
            ? ((Collection<?>) value).stream().map(String::valueOf).collect(Collectors.toList()) : value.toString(), resolvedQueryMap);
        sql.append(')');
    }

    private static void bind(Query q, Integer position, Object value) {
        // Dates bind as TIMESTAMP, which keeps the time of day. Booleans bind as 1 or 0, and enums
        // as their toString.
        if (value instanceof Date) {
            q.setParameter(position, (Date) value, TemporalType.TIMESTAMP);
        } else if (value instanceof Boolean) {
            q.setParameter(position, ((Boolean) value) ? Integer.valueOf(1) : Integer.valueOf(0));
        } else if (value instanceof Enum) {
            q.setParameter(position, value.toString());
        } else {
            q.setParameter(position, value);
        }
    }

    /** The placeholders of the statement, leaving out question marks in quoted literals. */
    static int countPlaceholders(String sql) {
        int count = 0;
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // Each quote flips the state, so a doubled quote inside a literal flips twice and is
            // handled. In "NAME = 'a?b' AND ID = ?" only the last question mark counts, giving 1.
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == '?' && !quoted) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------ certifications

    /** The filters of searchIdentityCertifications. */
    private static final Map<String, QueryParam> CERTIFICATION_FILTERS = new HashMap<String, QueryParam>();
    private static final Map<String, QueryParam> CERTIFICATION_SORTS = new HashMap<String, QueryParam>();

    static {
        // Given a collection, this text becomes " IN ( ?, ? ) "; certIds is expected to be a
        // collection.
        CERTIFICATION_FILTERS.put("certIds", new QueryParam("certIds", " AND CERT_CERTS.ID IN "));
        CERTIFICATION_FILTERS.put("state", new QueryParam("state", " AND CERT_CERTS.STATE = "));
        CERTIFICATION_FILTERS.put("type", new QueryParam("type", " AND CERT_CERTS.TYPE = "));
        CERTIFICATION_FILTERS.put("certifierId", new QueryParam("certifierId", " AND CERT_CERTS.CERTIFIER_ID = "));
        CERTIFICATION_FILTERS.put("businessUnitId", new QueryParam("businessUnitId", " AND CERT_CERTS.BUSINESS_UNIT_ID = "));
        // Ends in "like", so the value is bound as UPPER(?), with no wildcard added.
        CERTIFICATION_FILTERS.put("name", new QueryParam("name", " AND UPPER(CERT_CERTS.NAME) like "));
        CERTIFICATION_SORTS.put("name", new QueryParam("name", "CERT_CERTS.NAME"));
        CERTIFICATION_SORTS.put("createDate", new QueryParam("createDate", "CERT_CERTS.CREATEDATE"));
        CERTIFICATION_SORTS.put("endDate", new QueryParam("endDate", "CERT_CERTS.END_DATE"));
        CERTIFICATION_SORTS.put("state", new QueryParam("state", "CERT_CERTS.STATE"));
    }

    /**
     * "WHERE 1=1" lets every condition start with " AND ".
     */
    private static final String CERTIFICATION_SELECT = "SELECT CERT_CERTS.*, USR.USR_KEY, USR.USR_LOGIN FROM CERT_CERTS "
        + "LEFT JOIN USR ON USR.USR_KEY = CERT_CERTS.CERTIFIER_ID WHERE 1=1 ";

    /**
     * The certifications (with their certifier) matching the parameters: certIds (a collection),
     * state, type, certifierId, businessUnitId and name (like); sorted by sortAttribute.
     */
    public static Query searchIdentityCertifications(EntityManager em, Map<String, Object> parameters) {
        List<ResolvedQueryParam> resolved = new ArrayList<ResolvedQueryParam>();
        StringBuilder sql = new StringBuilder();
        getParamStr(CERTIFICATION_SELECT, null, null, parameters, CERTIFICATION_FILTERS,
                    CERTIFICATION_SORTS, resolved, sql);
        return getNativeQuery(em, sql.toString(), resolved, parameters, 0, CertificationProject.CERTIFICATION_MAPPING, null);
    }

    public static Query countIdentityCertifications(EntityManager em, Map<String, Object> parameters) {
        List<ResolvedQueryParam> resolved = new ArrayList<ResolvedQueryParam>();
        StringBuilder sql = new StringBuilder();
        // No sort map is given, so sort parameters add no ORDER BY to the count.
        getParamStr("SELECT COUNT(*) FROM CERT_CERTS WHERE 1=1 ", null, null, parameters,
                    CERTIFICATION_FILTERS, null, resolved, sql);
        return getNativeQuery(em, sql.toString(), resolved, parameters, 0, null, null);
    }

    public static Query getCertificationsByIds(EntityManager em, List<Long> certificationIds) {
        return certificationsIn(em, "CERT_CERTS.ID", certificationIds);
    }

    public static Query getCertificationsByBusinessUnits(EntityManager em, List<Long> businessUnitIds) {
        return certificationsIn(em, "CERT_CERTS.BUSINESS_UNIT_ID", businessUnitIds);
    }

    private static Query certificationsIn(EntityManager em, String column, List<Long> ids) {
        Query q = em.createNativeQuery(CERTIFICATION_SELECT + " AND " + column + " IN ( " + getQuestionMarks(ids) + " ) ",
                                       CertificationProject.CERTIFICATION_MAPPING);
        bindAll(q, ids, 1);
        return q;
    }

    /**
     * Returns the position after the last value bound, so further binds can continue from it.
     */
    private static int bindAll(Query q, Collection<?> values, int position) {
        for (Object value : values) {
            bind(q, position++, value);
        }
        return position;
    }

    // ------------------------------------------------------------------ last decisions

    private static final String DECISION_SELECT = "SELECT * FROM CERT_LAST_DECISION WHERE ";

    /** The stored last decisions on the same user, role, account, policy and entitlement as those given. */
    public static Query readDecisions(EntityManager em, List<LastCertDecision> decisions) {
        StringBuilder sql = new StringBuilder(DECISION_SELECT);
        // Each decision adds five placeholders in the same order as the binds below. Two decisions
        // use positions 1-5 and 6-10.
        for (int i = 0; i < decisions.size(); i++) {
            sql.append(i == 0 ? "" : " OR ").append("(IAM_USER_ID = ? AND IAM_ROLE_ID = ? AND IAM_ACCOUNT_ID = ? "
                + "AND IAM_POLICY_ID = ? AND IAM_ATTR_VAL_ID = ?)");
        }
        // With no decisions the WHERE clause would be empty, so "1=0" makes the query return no
        // rows.
        if (decisions.isEmpty()) {
            sql.append("1=0");
        }
        Query q = em.createNativeQuery(sql.toString(), LastCertDecision.class);
        int position = 1;
        for (LastCertDecision d : decisions) {
            bind(q, position++, d.getIamUserId());
            bind(q, position++, d.getIamRoleId());
            bind(q, position++, d.getIamAccountId());
            bind(q, position++, d.getIamPolicyId());
            bind(q, position++, d.getIamAttributeValueId());
        }
        return q;
    }

    /** The last decisions signed off in the period (either end may be null). */
    public static Query findDecisions(EntityManager em, Date startDate, Date endDate) {
        StringBuilder sql = new StringBuilder(DECISION_SELECT).append("1=1");
        if (startDate != null) {
            sql.append(" AND SIGN_OFF_DATE >= ?");
        }
        if (endDate != null) {
            sql.append(" AND SIGN_OFF_DATE <= ?");
        }
        Query q = em.createNativeQuery(sql.toString(), LastCertDecision.class);
        // The end date takes position 2 only when a start date was bound before it, and position 1
        // otherwise.
        int position = 1;
        if (startDate != null) {
            bind(q, position++, startDate);
        }
        if (endDate != null) {
            bind(q, position, endDate);
        }
        return q;
    }

    public static Query findDecisionsByUserIds(EntityManager em, List<Long> userIds) {
        Query q = em.createNativeQuery(DECISION_SELECT + "IAM_USER_ID IN ( " + getQuestionMarks(userIds) + " )",
                                       LastCertDecision.class);
        bindAll(q, userIds, 1);
        return q;
    }

    public static Query findDecisionsByRoleIds(EntityManager em, List<Long> roleIds) {
        Query q = em.createNativeQuery(DECISION_SELECT + "IAM_ROLE_ID IN ( " + getQuestionMarks(roleIds) + " )",
                                       LastCertDecision.class);
        bindAll(q, roleIds, 1);
        return q;
    }

    // ------------------------------------------------------------------ snapshots by name

    /** The latest snapshots of the accounts with these names. */
    public static Query getIDCAccountsByAccountNames(EntityManager em, List<String> accountNames) {
        // One row per name, the one with the highest ID. Names with no snapshot give no row.
        Query q = em.createNativeQuery("SELECT CERTS_ACCOUNT.* FROM CERTS_ACCOUNT WHERE CERTS_ACCOUNT.ID IN "
            + "(SELECT MAX(ID) FROM CERTS_ACCOUNT WHERE ACCOUNT_NAME IN ( " + getQuestionMarks(accountNames)
            + " ) GROUP BY ACCOUNT_NAME)", IDCAccount.class);
        bindAll(q, accountNames, 1);
        return q;
    }

    /** The latest snapshots of the application instances with these names. */
    public static Query getIDCApplicationInstancesByNames(EntityManager em, List<String> names) {
        Query q = em.createNativeQuery("SELECT CERTS_APP_INST.* FROM CERTS_APP_INST WHERE CERTS_APP_INST.ID IN "
            + "(SELECT MAX(ID) FROM CERTS_APP_INST WHERE NAME IN ( " + getQuestionMarks(names)
            + " ) GROUP BY NAME)", oracle.iam.certification.vo.IDCApplicationInstance.class);
        bindAll(q, names, 1);
        return q;
    }
}
