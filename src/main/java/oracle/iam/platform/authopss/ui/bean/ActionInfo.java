package oracle.iam.platform.authopss.ui.bean;

/**
 * An POJO object that describes a detail information about an action.
 * It contains information about whether an action is allowed/denied, whether approval is required,
 * and the attribute level details. The attribute details tell which actions are allowed on an attribute.
 */
public class ActionInfo {

    
   /**
    * Shared fallback returned whenever no entry matches a lookup. It is not allowed, needs
    * approval and has an empty attribute map, so attribute checks on it read as denied.
    */
   static ActionInfo DENY_ACTION = new ActionInfo();    
   static {
       DENY_ACTION.allowed=false;
       DENY_ACTION.approvalRequired=true;
       DENY_ACTION.attributes=new AttributeInfo();
   }    
    
   /**
    * Defaults are deny and approval-required, so an ActionInfo that is never configured denies.
    */
   private boolean allowed = false;
   private boolean approvalRequired = true;
   private AttributeInfo attributes = null;
    
    void setAllowed(boolean allowed){
        this.allowed = allowed;
    }
    public boolean isAllowed() {
        return allowed;
    }

    void setApprovalRequired(boolean approvalRequired) {
        this.approvalRequired = approvalRequired;
    }
    public boolean isApprovalRequired() {
        return approvalRequired;
    }

    void setAttributes(AttributeInfo attributes) {
        this.attributes = attributes;
    }
    public AttributeInfo getAttributes() {
        return attributes;
    }
}
