/*
 * Models one audit record as an entity whose fields live in the inherited attribute store under
 * the AuditConstants keys, with typed getters and setters on top. Constructors stamp a success
 * status and the current time, and setting a fail reason switches the status to failure. Maps of
 * added and removed values are flattened into a single key="value" string and parsed back into a
 * map on read. getSHA256Hash concatenates the stored fields in a fixed order and digests them, and
 * toString renders the same fields as labelled lines.
 */
package oracle.iam.auditevent.vo;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import oracle.iam.platform.entitymgr.vo.AbstractEntity;

public class AuditEvent extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Keys skipped when a values map is flattened, so entries under these four names never reach
     * the stored string; the list is static and shared by every instance.
     */
    private static List<String> excludeAttrs = new ArrayList<String>();

    static {
        excludeAttrs.add("update");
        excludeAttrs.add("updateById");
        excludeAttrs.add("create");
        excludeAttrs.add("createById");
    }
    /**
     * The date is taken when the object is built, not when it is stored; call setEventDate to
     * record another time.
     */
    public AuditEvent() {
        super();
        setEventStatus(AuditConstants.EVENT_STATUS_SUCCESS);    //default to SUCCESS
        setEventDate(new Date());                 //default to current date

    }

    public AuditEvent(String entityId, boolean childEntity) {
        super(entityId, childEntity);
        setEventStatus(AuditConstants.EVENT_STATUS_SUCCESS);    //default to SUCCESS
        setEventDate(new Date());                 //default to current date
    }


    @Override
    public String getEntityType() {
        return "AuditEvent";
    }


    public String getEventAction() {
        return (String) getAttribute(AuditConstants.EVENT_ACTION);
    }
    /**
     * A null action is ignored and any earlier value stays; setEventDate treats null the same way.
     */
    public void setEventAction(String eventAction) {
        if (eventAction != null) {
            setAttribute(AuditConstants.EVENT_ACTION, eventAction);
        }
    }

    public Date getEventDate() {
        return (Date) getAttribute(AuditConstants.EVENT_DATE);
    }

    public void setEventDate(Date eventDate) {
        if (eventDate != null) {
            setAttribute(AuditConstants.EVENT_DATE, eventDate);
        }
    }
    public String getEventActorId() {
        return (String) getAttribute(AuditConstants.EVENT_ACTOR_ID);
    }
    public void setEventActorId(String eventActorId) {
        setAttribute(AuditConstants.EVENT_ACTOR_ID, eventActorId);
    }

    public String getEventActorName() {
        return (String) getAttribute(AuditConstants.EVENT_ACTOR_NAME);
    }

    public void setEventActorName(String eventActorName) {
        setAttribute(AuditConstants.EVENT_ACTOR_NAME, eventActorName);
    }
    public String getEventMechanism() {
        return (String) getAttribute(AuditConstants.EVENT_MECHANISM);
    }
    public void setEventMechanism(String eventMechanism) {
        setAttribute(AuditConstants.EVENT_MECHANISM, eventMechanism);
    }

    public String getEventRequestId() {
        return (String) getAttribute(AuditConstants.EVENT_REQUEST_ID);
    }

    public void setEventRequestId(String eventRequestId) {
        setAttribute(AuditConstants.EVENT_REQUEST_ID, eventRequestId);
    }
    public String getEventStatus() {
        return (String) getAttribute(AuditConstants.EVENT_STATUS);
    }

    /**
     * Null falls back to S and every value is upper-cased, so passing "f" stores F.
     */
    public void setEventStatus(String eventStatus) {
        if (eventStatus==null) {
            eventStatus = AuditConstants.EVENT_STATUS_SUCCESS;
        }
        setAttribute(AuditConstants.EVENT_STATUS, eventStatus.toUpperCase());
    }

    public String getEventFailReason() {
        return (String) getAttribute(AuditConstants.EVENT_FAIL_REASON);
    }

    /**
     * The status becomes F even when the reason passed is null, and a later setEventStatus call
     * can overwrite it.
     */
    public void setEventFailReason(String eventFailReason) {
        setAttribute(AuditConstants.EVENT_FAIL_REASON, eventFailReason);

        //if we set a failReason, then status should be failure
        setEventStatus(AuditConstants.EVENT_STATUS_FAILURE);
    }

    public String getEventValuesAdded() {
        return (String) getAttribute(AuditConstants.EVENT_VALUES_ADDED);
    }

    /**
     * Returns an empty map when nothing was stored, because parse treats null and empty input
     * alike.
     */
    public Map<String, String> getEventValuesAddedAsMap() {
        return parse(getEventValuesAdded());
    }

    /**
     * The private String overloads skip null, while the public Map overloads always pass a string,
     * which is empty for an empty map.
     */
    private void setEventValuesAdded(String eventValuesAdded) {
        if (eventValuesAdded != null) {
            setAttribute(AuditConstants.EVENT_VALUES_ADDED, eventValuesAdded);
        }
    }

    /**
     * Each entry becomes key="value" followed by a space, with null values written as empty and
     * inner quotes escaped with a backslash; entries follow the map's iteration order. Example:
     * title mapped to null and name to Jo"e give title="" name="Jo\"e" after trimming.
     */
    public void setEventValuesAdded(Map<String, Object> eventValuesAdded) {
        StringBuilder sb = new StringBuilder();
        for (String key : eventValuesAdded.keySet()) {
            if (!excludeAttrs.contains(key)) {

                String value1 = eventValuesAdded.get(key)== null ? "" : eventValuesAdded.get(key).toString();
                String value2 = value1.replace("\"","\\\"");
                sb.append(key+"=\"" + value2).append("\" ");
            }
        }
        // Trimming drops the final space; setEventValuesRemoved keeps it, and parse accepts both
        // endings.
        setEventValuesAdded(sb.toString().trim());
    }

    public String getEventValuesRemoved() {
        return (String) getAttribute(AuditConstants.EVENT_VALUES_REMOVED);
    }
    public Map<String, String> getEventValuesRemovedAsMap() {
        return parse(getEventValuesRemoved());
    }

    private void setEventValuesRemoved(String eventValuesRemoved) {
        if (eventValuesRemoved != null) {
            setAttribute(AuditConstants.EVENT_VALUES_REMOVED, eventValuesRemoved);
        }
    }

    /**
     * Same encoding as setEventValuesAdded, but the result is not trimmed, so a non-empty string
     * ends with a quote and a space.
     */
    public void setEventValuesRemoved(Map<String, Object> eventValuesRemoved) {
        StringBuilder sb = new StringBuilder();
        for (String key : eventValuesRemoved.keySet()) {
            if (!excludeAttrs.contains(key)) {

                String value1 = eventValuesRemoved.get(key)== null ? "" : eventValuesRemoved.get(key).toString();
                String value2 = value1.replace("\"","\\\"");
                sb.append(key+"=\"" + value2).append("\" ");
            }
        }
        setEventValuesRemoved(sb.toString());
    }
    public String getContainedEntityType() {
        return (String) getAttribute(AuditConstants.CONTAINED_ENTITY_TYPE);
    }
    public void setContainedEntityType(String entityType) {
        setAttribute(AuditConstants.CONTAINED_ENTITY_TYPE, entityType);
    }

    public String getContainedEntityId() {
        return (String) getAttribute(AuditConstants.CONTAINED_ENTITY_ID);
    }
    public void setContainedEntityId(String entityId) {
        setAttribute(AuditConstants.CONTAINED_ENTITY_ID, entityId);
    }

    public String getContainedEntityName() {
        return (String) getAttribute(AuditConstants.CONTAINED_ENTITY_NAME);
    }
    public void setContainedEntityName(String entityName) {
        setAttribute(AuditConstants.CONTAINED_ENTITY_NAME, entityName);
    }

    public String getToEntityType() {
        return (String) getAttribute(AuditConstants.TO_ENTITY_TYPE);
    }
    public void setToEntityType(String toEntityType) {
        setAttribute(AuditConstants.TO_ENTITY_TYPE, toEntityType);
    }

    public String getToEntityId() {
        return (String) getAttribute(AuditConstants.TO_ENTITY_ID);
    }

    public void setToEntityId(String toEntityId) {
        setAttribute(AuditConstants.TO_ENTITY_ID, toEntityId);
    }

    public String getToEntityName() {
        return (String) getAttribute(AuditConstants.TO_ENTITY_NAME);
    }
    public void setToEntityName(String toEntityName) {
        setAttribute(AuditConstants.TO_ENTITY_NAME, toEntityName);
    }

    /**
     * Stores the value as given; getSHA256Hash neither reads nor sets this attribute.
     */
    public void setEventHash(String eventHash) {
        setAttribute(AuditConstants.EVENT_HASH, eventHash);
    }

    public String getEventHash() {
        return (String) getAttribute(AuditConstants.EVENT_HASH);
    }


    /**
     * Reverses the key="value" encoding. Splitting on =" leaves the first key alone in the first
     * piece, each middle piece as a value, closing quote, space and the next key, and the last
     * piece as the final value with its closing quote. The pieces go into a flat list of
     * alternating keys and values, then are paired into the map. Example: a="1" b="x\"y" splits
     * into a, 1" b and x\"y", giving the list a, 1, b, x"y and the map a=1, b=x"y.
     */
    private Map<String, String> parse(String string) {

        Map<String, String> map = new HashMap<String,String>();

        if(string==null ||  string.isEmpty()) {
           return map;
        }
               
      String [] strArray=string.split("=\"");


      int strLength = strArray.length;
      ArrayList<String> list =  new ArrayList<String>();

      list.add(strArray[0]);

      String delimited = "\" ";

      // Middle pieces are split once at the first quote-space not preceded by a backslash, so an
      // escaped quote followed by a space stays in the value; a piece with no quote-space adds
      // nothing to the list.
      for(int index=1; index < strLength-1;index++) {



          String piece = strArray[index];

          if(piece != null && piece.contains(delimited) ){

              String [] strtemp = piece.split("(?<!\\\\)" + delimited, 2);

              list.add(strtemp[0].replace("\\\"", "\""));

              list.add(strtemp[1]);

          }

      }

      String lastStr = strArray[strLength-1];
      // Untrimmed strings from setEventValuesRemoved end with quote-space; dropping the space lets
      // the check below find the closing quote.
      if (lastStr.endsWith(delimited)) {
        lastStr = lastStr.substring(0, lastStr.length()-1);
      }

      //strip last quote
      if (lastStr != null && !lastStr.isEmpty() && lastStr.charAt(lastStr.length()-1) == '\"') {
        // A lone quote means the last value was empty, as in k="" which splits into k and a single
        // quote.
        if (lastStr.length()==1){
          lastStr="";
        }
        else if(lastStr.charAt(lastStr.length()-2)=='\\'){
          //escaped quote, keep it
        }
        else{
        lastStr = lastStr.substring(0,lastStr.length()-1);
        }
      }

      // Escaped quotes turn back into plain quotes only after the closing quote has been removed.
      list.add(lastStr.replace("\\\"", "\""));


      String temp1 ="";
      String temp2 ="";
      // Each turn takes two entries, a key and then its value; a repeated key keeps the last
      // value.
      for(int i=0 ; i< list.size();i++){

          temp1= list.get(i);
          i++;
          temp2= list.get(i);

          map.put(temp1, temp2);
      }
        return map;
    }

    /**
     * Appends each non-null field with no separator, the date as epoch milliseconds, then digests
     * the UTF-8 bytes with SHA-256 and returns them Base64 encoded. Absent fields add nothing, and
     * changing the order or encoding of any field gives a different digest for the same event.
     */
    public String getSHA256Hash() {
        StringBuilder sb = new StringBuilder();
        String hash ;

        if (getEventAction() != null) { sb.append(getEventAction()); }
        if (getEventDate() != null) { sb.append(getEventDate().getTime()); }
        if (getEventActorId() != null) { sb.append(getEventActorId()); }
        if (getEventActorName() != null) { sb.append(getEventActorName()); }
        if (getEventMechanism() != null) { sb.append(getEventMechanism()); }
        if (getEventRequestId() != null) { sb.append(getEventRequestId()); }
        if (getEventStatus() != null) { sb.append(getEventStatus()); }
        if (getEventFailReason() != null) { sb.append(getEventFailReason()); }
        String valuesAdded=getEventValuesAdded();
        if (valuesAdded != null) { sb.append(valuesAdded); }
        if (getEventValuesRemoved() != null) { sb.append(getEventValuesRemoved()); }
        if (getContainedEntityType() != null) { sb.append(getContainedEntityType()); }
        if (getContainedEntityId() != null) { sb.append(getContainedEntityId()); }
        if (getContainedEntityName() != null) { sb.append(getContainedEntityName()); }
        if (getToEntityType() != null) { sb.append(getToEntityType()); }
        if (getToEntityId() != null) { sb.append(getToEntityId()); }
        if (getToEntityName() != null) { sb.append(getToEntityName()); }


           hash = sb.toString();
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] message = sb.toString().getBytes("UTF-8");
            byte[] hashBinary = sha256.digest(message);
            // A SHA-256 digest is 32 bytes, which Base64 renders as 44 characters.
            hash = DatatypeConverter.printBase64Binary(hashBinary);
        }
        catch (Exception e) {

        }

        return hash;
    }


    /**
     * Emits one labelled line per non-null field in the same order as getSHA256Hash;
     * SimpleDateFormat built this way uses the JVM's default time zone and locale.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (getEventAction() != null) { sb.append("Action: ").append(getEventAction()).append("\n");}
        if (getEventDate() != null) {
            SimpleDateFormat format = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z");
            String dateToStr = format.format(getEventDate());
            sb.append("Date: ").append(dateToStr).append("\n");
        }
        if (getEventActorId() != null) { sb.append("ActorId: ").append(getEventActorId()).append("\n");}
        if (getEventActorName() != null) { sb.append("ActorName: ").append(getEventActorName()).append("\n");}
        if (getEventMechanism() != null) { sb.append("Mechanism: ").append(getEventMechanism()).append("\n");}
        if (getEventRequestId() != null) { sb.append("RequestId: ").append(getEventRequestId()).append("\n");}
        // Any status other than S, including a value set directly to another string, prints as
        // Failure.
        if (getEventStatus() != null) { sb.append("Status: ").append(getEventStatus().equals("S")?"Success":"Failure").append("\n");}
        if (getEventFailReason() != null) { sb.append("FailReason: ").append(getEventFailReason()).append("\n");}
        String valuesAdded=getEventValuesAdded();
        if (valuesAdded != null) { sb.append("ValuesAdded: ").append(valuesAdded).append("\n");}
        if (getEventValuesRemoved() != null) { sb.append("ValuesRemoved: ").append(getEventValuesRemoved()).append("\n");}

        if (getContainedEntityType() != null) { sb.append("ContainedEntityType: ").append(getContainedEntityType()).append("\n");}
        if (getContainedEntityId() != null) { sb.append("ContainedEntityId: ").append(getContainedEntityId()).append("\n");}
        if (getContainedEntityName() != null) { sb.append("ContainedEntityName: ").append(getContainedEntityName()).append("\n");}

        if (getToEntityType() != null) { sb.append("ToEntityType: ").append(getToEntityType()).append("\n");}
        if (getToEntityId() != null) { sb.append("ToEntityId: ").append(getToEntityId()).append("\n");}
        if (getToEntityName() != null) { sb.append("ToEntityName: ").append(getToEntityName()).append("\n");}

        return sb.toString();
    }

}
