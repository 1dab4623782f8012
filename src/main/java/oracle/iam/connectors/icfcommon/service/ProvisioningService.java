package oracle.iam.connectors.icfcommon.service;

import oracle.iam.connectors.icfcommon.ChildFormQuery;
import oracle.iam.connectors.icfcommon.Form;

/**
 * Operations on form
 */
public interface ProvisioningService extends Service {

    /**
     * Loading form's information.
     *
     * @param processInstanceKey the process instance key under which the form is linked to.
     * @return the populated form instance.
     */
    public Form getForm(long processInstanceKey);

    /**
     * Setting the value of a particular field on the provisioning form.
     *
     * @param processInstanceKey the process instance key that holds the data to be set.
     * @param fieldLabel the field label on the form.
     * @param fieldValue the value of the field.
     */
    public void setFormField(long processInstanceKey, String fieldLabel, String fieldValue);

    /**
     * Getting the form's data along with child forms data.
     *
     * @param processInstanceKey the process instance to load the form information for.
     * @param childQuery the information about the child form to load.
     * @return the loaded form instance with child forms data.
     */
    public Form getForm(long processInstanceKey, ChildFormQuery childQuery);
}
