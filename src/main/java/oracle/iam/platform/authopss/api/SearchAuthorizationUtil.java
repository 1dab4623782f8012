/*
 * Builds SQL that selects entity_publication entity ids reachable from two sets of organization
 * keys, one expanded through org_hierarchy and one not, plus the bind values in the exact order of
 * the query's markers. Each constructor stores the sets and resource, then builds the text and
 * values at once, so the getters just return results. Markers come from getQuestionMark, which
 * advances the shared startIndex so TopLink-style names are numbered in order; the array-type
 * build instead binds each whole set as one value. The static insertStopCount separately wraps any
 * query in a ROWNUM page window.
 */
package oracle.iam.platform.authopss.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SearchAuthorizationUtil
{
  PolicyConstants.Resources resource = null;
  /**
   * Organization keys matched directly, taken from getOrganizationsWithOutHierarchy.
   */
  private Set sorgs = null;
  /**
   * Organization keys whose child organizations in org_hierarchy are also matched.
   */
  private Set horgs = null;
  private String securityFilter = "";
  private List filterValues = new ArrayList();
  /**
   * Running marker counter; each getQuestionMark call advances it, and only the TopLink mode
   * writes it into the marker.
   */
  private int startIndex = 0;
  /**
   * Set only by the boolean constructor; elsewhere it stays false, so markers are plain "?".
   */
  private boolean useInTopLinkQuery = false;

  /** Wraps the query in sb with a ROWNUM window starting at startindex and holding rowcount rows. */
  public static void insertStopCount(StringBuilder sb, int startindex, int rowcount)
  {
    // The inner level caps rows with rownum and exposes it as rownumber so the outer level can
    // apply the lower bound, since in Oracle a direct rownum >= n test with n above 1 matches no
    // rows.
    String header = "    SELECT  * FROM        (SELECT /*+ FIRST_ROWS(" + rowcount + ") */ " + "           a.*, rownum rownumber" + "           FROM (";

    sb.insert(0, header);
    // Keeps rows numbered startindex through startindex+rowcount-1, both ends included; for example,
    // 11 and 10 give rownum <= 20 and rownumber >= 11.
    sb.append("    ) a").append(" WHERE rownum <= ").append(startindex + rowcount - 1).append(')').append(" WHERE rownumber >= ").append(startindex);
  }

  /**
   * Builds the filter immediately, so getSecurityFilter and getFilterValues are ready as soon as
   * construction ends.
   */
  public SearchAuthorizationUtil(OrganizationScopeObligation scope, PolicyConstants.Resources resource)
  {
    this.horgs = scope.getOrganizationsWithHierarchy();
    this.sorgs = scope.getOrganizationsWithOutHierarchy();
    this.resource = resource;
    constructSecurityFilter();
  }

  /**
   * Builds the variant that binds each organization set as a single array value instead of one
   * marker per organization.
   */
  public SearchAuthorizationUtil(OrganizationScopeObligation scope, PolicyConstants.Resources resource, String arrayType)
  {
    arrayType = null;
    this.horgs = scope.getOrganizationsWithHierarchy();
    this.sorgs = scope.getOrganizationsWithOutHierarchy();
    this.resource = resource;
    constructSecurityFilterForArrayType();
  }

  /**
   * The flag is assigned before constructSecurityFilter runs because getQuestionMark reads it
   * while the SQL text is built.
   */
  public SearchAuthorizationUtil(OrganizationScopeObligation scope, PolicyConstants.Resources resource, boolean useInTopLinkQuery)
  {
    this.horgs = scope.getOrganizationsWithHierarchy();
    this.sorgs = scope.getOrganizationsWithOutHierarchy();
    this.resource = resource;
    this.useInTopLinkQuery = useInTopLinkQuery;
    constructSecurityFilter();
  }

  /**
   * The sets' elements are copied into filterValues during this call, so later changes to the sets
   * do not alter the built filter.
   */
  public SearchAuthorizationUtil(Set orgScopeNoHierarchy, Set orgScopeWithHierarchy, PolicyConstants.Resources resource)
  {
    this.resource = resource;
    this.sorgs = orgScopeNoHierarchy;
    this.horgs = orgScopeWithHierarchy;
    constructSecurityFilter();
  }

  private void constructSecurityFilter()
  {
    // Restarts numbering so TopLink markers begin at #param0 on every build.
    this.startIndex = 0;

    List values = new ArrayList();
    StringBuilder sb = new StringBuilder();

    sb.append("  select").append("      ep.entity_id ").append("    from (");

    // Hierarchy branch: selects each child act_key whose parent is one of the listed
    // organizations.
    if (this.horgs != null) {
      int hNumOrgs = this.horgs.size();
      if (!this.horgs.isEmpty()) {
        sb.append("          select mv.child_act_key act_key").append("            from org_hierarchy mv").append("            where").append("                mv.parent_act_key IN (").append(placeHolders(hNumOrgs)).append(")");

        values.addAll(this.horgs);

        // The union keyword is written only when the direct branch below will follow it.
        if (this.sorgs != null) {
          if (!this.sorgs.isEmpty()) {
            sb.append("          union");
          }
        }
      }
    }

    // Direct branch, joined to entity_publication by scope, then a union picking entities
    // published at an ancestor with include_hierarchy=1; with horgs {A} and sorgs {B,C} the
    // markers total 1+2+1+2+1 = 7.
    if (this.sorgs != null) {
      int sNumOrgs = this.sorgs.size();
      if (!this.sorgs.isEmpty()) {
        sb.append("               select act.act_key act_key").append("               from act").append("               where act.act_key IN (").append(placeHolders(sNumOrgs)).append(")").append(") u, ").append("        entity_publication ep").append("      where ").append("          ep.entity_type=" + getQuestionMark() + " AND ").append("          ep.scope_id=u.act_key").append(" union").append("        select e.entity_id ").append("            from org_hierarchy mv, ").append("                entity_publication e").append("            where").append("              mv.child_act_key IN (").append(placeHolders(sNumOrgs)).append(")").append("              AND e.scope_id=mv.parent_act_key").append("              AND e.include_hierarchy=1 ").append("              AND e.entity_type=" + getQuestionMark());

        // Values are added in marker order: direct keys, resource id, direct keys again, with the
        // closing resource id added below.
        values.addAll(this.sorgs);
        values.add(this.resource.getId());
        values.addAll(this.sorgs);
      }
    }
    // Binds the entity_type marker that ends the last branch appended above.
    values.add(this.resource.getId());
    this.securityFilter = sb.toString();

    this.filterValues = values;
  }

  /**
   * Same query shape, but each set is matched by EXISTS against TABLE(CAST(? AS
   * OIM_TYP_ARRAY_OBJ)); with horgs {A} and sorgs {B,C} there are five values: horgs, sorgs, id,
   * sorgs, id. Markers are always literal "?" here and startIndex is not touched.
   */
  private void constructSecurityFilterForArrayType()
  {
    List values = new ArrayList();
    StringBuilder sb = new StringBuilder();

    sb.append("  select").append("      ep.entity_id ").append("    from (");

    if (this.horgs != null) {
      if (!this.horgs.isEmpty()) {
        sb.append("          select mv.child_act_key act_key").append("            from org_hierarchy mv").append("            where").append("               EXISTS ( SELECT 1  FROM TABLE(CAST(? AS  OIM_TYP_ARRAY_OBJ)) TAB WHERE TAB.COLUMN_VALUE= mv.parent_act_key ) ");

        // add, not addAll, so the whole Set becomes the one value for the array marker.
        values.add(this.horgs);

        if (this.sorgs != null) {
          if (!this.sorgs.isEmpty()) {
            sb.append("          union");
          }
        }
      }
    }

    if (this.sorgs != null) {
      if (!this.sorgs.isEmpty()) {
        sb.append("               select act.act_key act_key").append("               from act").append("               where  EXISTS ( SELECT 1  FROM TABLE(CAST(? AS  OIM_TYP_ARRAY_OBJ)) TAB WHERE TAB.COLUMN_VALUE= act.act_key )").append(") u, ").append("        entity_publication ep").append("      where ").append("          ep.entity_type=? AND ").append("          ep.scope_id=u.act_key").append(" union").append("        select e.entity_id ").append("            from org_hierarchy mv, ").append("                entity_publication e").append("            where").append("              EXISTS ( SELECT 1  FROM TABLE(CAST(? AS  OIM_TYP_ARRAY_OBJ)) TAB WHERE TAB.COLUMN_VALUE= mv.child_act_key )").append("              AND e.scope_id=mv.parent_act_key").append("              AND e.include_hierarchy=1 ").append("              AND e.entity_type=?");

        values.add(this.sorgs);
        values.add(this.resource.getId());
        values.add(this.sorgs);
        values.add(this.resource.getId());
      }
    }
    this.securityFilter = sb.toString();

    this.filterValues = values;
  }

  /**
   * Returns size comma-separated markers, for example "?,?,?" for 3, advancing startIndex once per
   * marker; 0 gives an empty string.
   */
  private String placeHolders(int size)
  {
    StringBuilder sb = new StringBuilder();
    int last = size - 1;
    for (int i = 0; i <= last; ++i) {
      sb.append(getQuestionMark());

      if (i != last) {
        sb.append(',');
      }
    }
    return sb.toString();
  }

  /** Returns the next bind marker: "?" for JDBC, or a numbered "#param" name for TopLink queries. */
  private String getQuestionMark()
  {
    String question = "?";
    if (this.useInTopLinkQuery) {
      question = "#param" + this.startIndex;
    }
    // Advancing in both modes keeps TopLink names unique and in the same order as filterValues.
    this.startIndex += 1;

    return question;
  }

  public String getSecurityFilter() {
    return this.securityFilter;
  }

  /**
   * Returns the stored list itself, so a caller's changes to it affect later calls.
   */
  public List getFilterValues() {
    return this.filterValues;
  }
}
