/*
 * Marks the dataset operations as the EJB remote business interface.
 */
package oracle.iam.configservice.api;

import javax.ejb.Remote;

@Remote
public interface RequestDatasetModifyRemote extends RequestDatasetModifyExtended 
{

}
