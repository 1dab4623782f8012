package oracle.iam.platform.authopss.vo;

import java.io.Serializable;

public class AdminRoleMembershipWithoutHierarchy extends AdminRoleMembership
      implements Serializable, Comparable<AdminRoleMembershipWithoutHierarchy> {
   public enum MEMBERSHIP_TYPE { STATIC, DYNAMIC, ALL};
   public static final String MEMBERSHIP_TYPE_PARAM="ARMType";

   // Tracks whether the membership is achieved because of a rule clause.
   private boolean ruleBased;
   
   
   /**
    * This is to determine if two objects are equal or not. Two objects are equal when User ID, scope ID,
    * role ID and hierarchical scope are same.
    * 
    * hashCode is not overridden in this class.
    */
   @Override
   public boolean equals(Object obj){
      // Equality uses the same four values that getComparableValue joins, so compareTo returns 0
      // exactly when equals is true. The rule-based flag and anything else in the superclass are
      // ignored.
      if (obj instanceof AdminRoleMembershipWithoutHierarchy) {
         AdminRoleMembershipWithoutHierarchy arm = (AdminRoleMembershipWithoutHierarchy)obj;
         return getUserId().equals(arm.getUserId()) &&
               getScopeIdAsLong().equals(arm.getScopeIdAsLong()) &&
               getAdminRole().getRoleId().equals(arm.getAdminRole().getRoleId()) &&
               isHierarchicalScope() == arm.isHierarchicalScope();
         
      }
      return false;
   }
   
   /**
    * Builds "[user].[scope].[role].[hierarchical]" for ordering. The comparison is on strings, so
    * a scope of 10 sorts before a scope of 9.
    */
   public  String getComparableValue(){
      return "[" + getUserId() + "]."  +  "["  + getScopeIdAsLong() + "].[" + getAdminRole().getRoleId() + "].[" + isHierarchicalScope() +
               "]";
   }

   /**
    * Not part of equals or the ordering. Two memberships that differ only in this flag count as
    * duplicates in a sorted set.
    */
   public boolean isRuleBased() {
      return ruleBased;
      
   }
   
   /**
    * Set property RuleBased
    * @param rb
    */
   public void setRuleBased(boolean rb) {
      ruleBased = rb;
      
   }

   @Override
   public int compareTo(AdminRoleMembershipWithoutHierarchy o) {
      // Throws NullPointerException if o is null, as the Comparable contract expects.
      return getComparableValue().compareTo(o.getComparableValue());
   }

}
