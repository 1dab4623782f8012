/*
 * Marks request dataset fields as masked in the MDS store when the OIM database reports the
 * matching account form field as encrypted, and runs a database update of request password fields.
 * The dataset pass reads encrypted-field rows from the DAO and groups their labels by dataset. It
 * then loads those datasets as mutable MDS objects, sets the masked flag on matching attribute
 * references, writes each changed dataset back into its MDS document and flushes once at the end.
 * Both methods log an OIMUpgradeException instead of propagating it.
 */
package oracle.iam.oimupgrade.standalone.feature.request.utility.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.feature.request.utility.beans.AppInstanceMetaData;
import oracle.iam.oimupgrade.standalone.feature.request.utility.factory.DAOFactory;
import oracle.iam.oimupgrade.standalone.feature.request.utility.factory.MDSFactory;
import oracle.iam.oimupgrade.standalone.feature.request.utility.mds.MDSManager;
import oracle.iam.oimupgrade.standalone.feature.request.utility.utils.UpgradeUtils;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.mds.core.MetadataObject;

import org.w3c.dom.Document;

/**
 * Controller class which updates the encrypted fields in dataset and updates the password related changes from request.
 * This class finds the encrypted field values, marks up the datset fields appropriately for these elements.
 *
 */
public class RequestUpdateController {

	private static final Logger LOGGER = Logger.getLogger(RequestUpdateController.class.getName());

	/**Method which finds the encrypted fields in AcctForm from OIM database.
	 * The found fields are marked as isMasked in MDS store for the respective dataset fields.
	 */
	public void updateEncryptedFieldsInDataset() throws OIMUpgradeException
	{
		LOGGER.log(Level.FINE , "Inside [updateEncryptedFieldsInDataset] method");

		try
		{
			List<AppInstanceMetaData> appInstanceMetaDataList = DAOFactory.getRequestUtilityDAO().findAllEncryptedFieldsInAcctForm();

			LOGGER.log(Level.FINE, "Dataset list to be updated " + appInstanceMetaDataList);

			// Has one slot per DAO row, so a dataset with two encrypted fields appears twice in
			// this array, while the map below keeps a single entry that lists both labels.
			String datasetNames [] = new String[appInstanceMetaDataList.size()];

			int i = 0;

			// Maps each dataset name to the SDC labels to mask; for example, rows (DS, A) and (DS,
			// B) give DS -> [A, B].
			Map<String, List<String>> datasetFieldMap = new HashMap<String, List<String>>();

			for(AppInstanceMetaData appInstanceMetaData : appInstanceMetaDataList)
			{
				String appInstanceDataset = appInstanceMetaData.getApplicationInstanceDataset();
				datasetNames[i++] = appInstanceDataset;

				List<String> fieldList = datasetFieldMap.get(appInstanceDataset);

				if(null == fieldList)
				{
					fieldList = new ArrayList<String>();
					datasetFieldMap.put(appInstanceDataset, fieldList);
				}
				
				fieldList.add(appInstanceMetaData.getSdcLabel());
			}

			LOGGER.log(Level.FINE, "DatasetField Map is " + datasetFieldMap);
			
			// The objects come from the session held by MDSManager as mutable objects, so edits to
			// their documents are what the flush below persists.
			List<MetadataObject> metadataObjectList = MDSFactory.getRequestUtilityMDS().getMetaDataFromMDS(datasetNames);

			for(MetadataObject metadataObject : metadataObjectList)
			{
				Document document = metadataObject.getDocument();

				RequestDataSet requestDatset = UpgradeUtils.getRequestDataSet(document);
				
				// A dataset that cannot be unmarshalled is skipped, and the remaining documents
				// are still updated and flushed.
				if(null == requestDatset)
					continue;
				
				boolean documentRequiresUpdation = false;

				List<AttributeReference> attributeReferences = requestDatset.getAttributeReference();
				
				String datasetName = requestDatset.getName();
				
				// Looked up by the unmarshalled dataset name; this is null when the name matches
				// no key, and then no attribute is touched.
				List<String> fieldList = datasetFieldMap.get(datasetName);

				for(AttributeReference attributeReference : attributeReferences)
				{
					// isMasked() is a Boolean, so null counts as unmasked; fields that are already
					// masked are skipped, so a dataset with nothing to change is not rewritten.
					if(null != fieldList && fieldList.contains(attributeReference.getName()) && 
							((null == attributeReference.isMasked() || !attributeReference.isMasked())))
					{
						LOGGER.info("Updating Dataset " + datasetName + " for element " + attributeReference.getName());

						attributeReference.setMasked(true);
						documentRequiresUpdation = true;
					}
				}

				if(documentRequiresUpdation)
				{

					LOGGER.log(Level.FINE, "updating the dataset.... - " + datasetName); 
					// Marshals the dataset again and validates it against the dataset XSD; the
					// result replaces the root element of the MDS document in place, and a null
					// result leaves the document unchanged.
					Document updatedDatasetDocument = UpgradeUtils.createDocument(requestDatset);

					UpgradeUtils.updateDocument(document, updatedDatasetDocument);

				}
			}

			// One flush after the loop persists every document changed above, through the same
			// session that loaded them; it runs even when nothing changed.
			MDSManager.flushChanges();
		}
		catch (OIMUpgradeException e)
		{
			// An OIMUpgradeException raised above is logged here and not rethrown, so the method
			// still returns normally.
			LOGGER.log(Level.SEVERE, "Exception while doing dataset updation ", e);
		}

		LOGGER.log(Level.FINE, "exiting [updateEncryptedFieldsInDataset] method");
	}

	/** Method which updates the request password fields in the RBED table.
	 */
	public void updateRequestPwdFields() throws OIMUpgradeException
	{
		LOGGER.log(Level.FINE, "Inside [updateRequestPwdFields] method");

		try
		{
			// The DAO returns the count of rows its update changed, which is only logged; a
			// failure is logged below and not rethrown.
			int noOfRowsUpdated = DAOFactory.getRequestUtilityDAO().updateRequestPwdFields();
			LOGGER.log(Level.FINE, "Number of Rows updated in RBED table is " + noOfRowsUpdated);
		}
		catch (OIMUpgradeException e)
		{
			LOGGER.log(Level.SEVERE, "Exception while updating RBED table fields in db ", e);
		}

		LOGGER.log(Level.FINE, "exiting [updateRequestPwdFields] method");
	}
}
