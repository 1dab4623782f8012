package oracle.iam.provisioning.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;

/**
 * Turns the account data of a request into the ParentData and ChildData of an orchestration.
 */
public class ProvisioningPluginUtil {

    private ProvisioningPluginUtil() {
    }

    /**
     * Simple attributes go into parentData under their names. An attribute with children is one
     * record of the child form that the data set names for it (its attribute reference), with
     * the children as its values. A record is added, but for a change of an account a record that
     * names its row (the child form's key column, as the account's records carry it) is modified.
     */
    public static void populateAccountDataInOrchastration(HashMap<String, Object> parentData,
            HashMap<String, ArrayList<ChildTableRecord>> childData, List<RequestBeneficiaryEntityAttribute> attributes,
            RequestDataSet requestDataSet, boolean isProvision) {
        if (attributes == null) {
            return;
        }
        for (RequestBeneficiaryEntityAttribute attribute : attributes) {
            // A later attribute with the same name overwrites an earlier one in parentData.
            if (!attribute.hasChild()) {
                parentData.put(attribute.getName(), attribute.getValue());
                continue;
            }
            // The data set's reference may name the child form. Without a reference, the
            // attribute's own name is taken as the form name.
            AttributeReference reference = findReference(requestDataSet.getAttributeReference(), attribute.getName());
            String childForm = reference != null && reference.getAttrRef() != null ? reference.getAttrRef()
                : attribute.getName();
            HashMap<String, Object> values = new HashMap<String, Object>();
            for (RequestBeneficiaryEntityAttribute child : attribute.getChildAttributes()) {
                values.put(child.getName(), child.getValue());
            }
            ChildTableRecord record = new ChildTableRecord();
            record.setChildData(values);
            // Only a value under the form name plus "_KEY" marks an existing row, for example
            // UD_GRP_KEY for the form UD_GRP.
            Object rowKey = values.get(childForm + "_KEY");
            record.setRowKey(rowKey == null ? null : String.valueOf(rowKey));
            // On provision, every record is added, even when it carries a key.
            record.setAction(isProvision || rowKey == null ? ChildTableRecord.ACTION.Add : ChildTableRecord.ACTION.Modify);
            // Several attributes can map to one form. Its records keep the order of the
            // attributes.
            ArrayList<ChildTableRecord> records = childData.get(childForm);
            if (records == null) {
                records = new ArrayList<ChildTableRecord>();
                childData.put(childForm, records);
            }
            records.add(record);
        }
    }

    /**
     * The reference of the given name among the top-level references and their children.
     */
    private static AttributeReference findReference(List<AttributeReference> references, String name) {
        // Searches two levels deep, in list order: each reference, then its children, before the
        // next reference. The first match wins.
        if (references == null) {
            return null;
        }
        for (AttributeReference reference : references) {
            if (name.equals(reference.getName())) {
                return reference;
            }
            List<AttributeReference> children = reference.getAttributeReference();
            if (children != null) {
                for (AttributeReference child : children) {
                    if (name.equals(child.getName())) {
                        return child;
                    }
                }
            }
        }
        return null;
    }
}
