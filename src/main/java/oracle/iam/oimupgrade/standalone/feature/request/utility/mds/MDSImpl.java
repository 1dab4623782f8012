/*
 * Loads request dataset documents from MDS by name as mutable metadata objects, using one document
 * query. Its condition ORs one element match per requested name and ANDs that with a name
 * condition rooted at "/". Objects are fetched through the session held by MDSManager, so callers
 * edit them and flush through that same session.
 */
package oracle.iam.oimupgrade.standalone.feature.request.utility.mds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.feature.request.utility.interfaces.IMDS;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataObject;
import oracle.mds.query.AttributeCondition;
import oracle.mds.query.Condition;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentQuery;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.ElementCondition;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;
import oracle.mds.query.QueryItem;

public class MDSImpl implements IMDS{

	/**
	 * Method to retrieve metadata objects from MDS
	 * @throws OIMUpgradeException 
	 */
	@Override
	public List<MetadataObject> getMetaDataFromMDS(String [] datasetNames) throws OIMUpgradeException
	{
		List<MetadataObject> metadatObjectList = new ArrayList<MetadataObject>();
		// An empty array returns the empty list before any MDS session or instance is created.
		if (datasetNames.length < 1) {
		return metadatObjectList; }
		MDSSession mdsSession =   MDSManager.getMDSSession();
		Condition condition = null;
		NameCondition filecondition = ConditionFactory.createNameCondition("/","%", true);	
		for(int i=0;i<datasetNames.length;i++){
		QueryItem nameattr = new QueryItem("","name");
		QueryItem tag = new QueryItem("http://www.oracle.com/schema/oim/request", "request-data-set");
		// Each name becomes a request-data-set element in the OIM request namespace whose name
		// attribute equals it; for [A, B] the loop builds elem(A) OR elem(B).
		AttributeCondition attrcondition  = ConditionFactory.createAttributeCondition(nameattr, "=", datasetNames[i]);
		ElementCondition elemcondition = ConditionFactory.createElementCondition(tag, attrcondition);
		if(null== condition)
		{condition =   elemcondition;}
		else
		{
			condition = condition.or(elemcondition);
		}
		}
		// The name condition with the "%" pattern wraps the whole OR, giving path AND (elem(A) OR
		// elem(B)).
		condition = filecondition.and(condition); 
		DocumentQuery docQuery = QueryFactory.createDocumentQuery(MDSManager.getMDSInstance(), condition); 
		Iterator<DocumentResult> results= docQuery.execute();
		// A null iterator is treated like an empty result.
		while( results != null && results.hasNext()) {
		DocumentResult er = (DocumentResult)results.next();
		MOReference moref = er.getMOName().getMDSReference().getMOReference();
		  try {
				// Calling getMutableMO on the shared session lets later document edits be saved by
				// MDSManager.flushChanges; a failure to load one result is passed to
				// UpgradeUtil.customException.
				metadatObjectList.add(mdsSession.getMutableMO(moref));
			} catch (Exception e) {
				UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error while getting metadata ::" + e.getMessage(), true);
				
			}
			
		}
		
		return metadatObjectList;
	}
}
