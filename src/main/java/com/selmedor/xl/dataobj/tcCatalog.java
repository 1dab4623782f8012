/*
 * Binds the "catalog" table, keyed by catalog_id, to a data object and copies Catalog value-object
 * fields into its data sets. setCurrentData fills the current data set and setData fills the main
 * one; both use populateDataSet and can optionally purge the updated list. Null fields are written
 * as null strings, flags as 1 or 0, and metadata values go into the column named by their
 * definition.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataobj._tcCatalogIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

import java.util.List;

import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.MetaData;
import oracle.iam.catalog.vo.MetaDataDefinition;
import oracle.iam.platform.entitymgr.NoSuchEntityException;

public class tcCatalog extends tcTableDataObj implements
		_tcCatalogIntfOperations {
    private static Logger		logger;

	/**
	 * Constructors
	 */
	public tcCatalog(tcOrbServerObject poCreator, long catalogId, byte[] poUsrRowver) {
		super(poCreator);

		// Table and key names are assigned before initialize, which receives the key as a decimal
		// string, for example 42 becomes "42".
		isTableName = "catalog";
		isKeyName = "catalog_id";

		initialize(catalogId + "", poUsrRowver);
	}

	/**
	 * A null catalog leaves the data set untouched. A NoSuchEntityException is logged and replaced
	 * by a tcDataSetException that carries no cause.
	 */
	public void setCurrentData(Catalog catalog, boolean purgeUpdateList)
			throws tcDataSetException {

		if (catalog != null) {

			try {

				tcDataSet currentDataSet = getCurrentDataSet();
				populateDataSet(currentDataSet, catalog);
				// The purge runs only after every column has been written, so it covers all the
				// sets made by populateDataSet.
				if (purgeUpdateList) {
					currentDataSet.purgeUpdatedList();
				}
			} catch (NoSuchEntityException e) {
				logger.error("Error for setCurrentData.", e);
				throw new tcDataSetException();
			}
		}

	}

	/**
	 * Same steps as setCurrentData, but applied to getDataSet instead of the current data set.
	 */
	public void setData(Catalog catalog, boolean purgeUpdateList)
			throws tcDataSetException {

		if (catalog != null) {

			try {

				tcDataSet dataSet = getDataSet();
				populateDataSet(dataSet, catalog);
				if (purgeUpdateList) {
					dataSet.purgeUpdatedList();
				}
			} catch (NoSuchEntityException e) {
				logger.error("Error for setdata.", e);
				throw new tcDataSetException();
			}
		}

	}

	/**
	 * Every null field is written through setString(null), even numeric ones such as CATALOG_ID
	 * and ITEM_RISK. Non-null Long and Integer values are unboxed first.
	 */
	private void populateDataSet(tcDataSet dataSet, Catalog catalog)
			throws NoSuchEntityException, tcDataSetException {

		if (catalog.getId() != null) {
			dataSet.setLong("CATALOG_ID", catalog.getId().longValue());
		} else {
			dataSet.setString("CATALOG_ID", null);
		}
		if (catalog.getEntityType() != null) {
			dataSet.setString("ENTITY_TYPE", catalog.getEntityType().getValue());
		} else {
			dataSet.setString("ENTITY_TYPE", null);
		}
		if(catalog.getEntityKey()!=null){
			dataSet.setString("ENTITY_KEY", catalog.getEntityKey());
		}else{
			dataSet.setString("ENTITY_KEY",null);
		}
		
        if (catalog.getCategoryName() != null) {
            dataSet.setString("CATEGORY", catalog.getCategoryName());
        } else {
            dataSet.setString("CATEGORY", null);
        }
        if (catalog.getAuditObjectives() != null) {
            dataSet.setString("AUDIT_OBJECTIVE", catalog.getAuditObjectives());
        } else {
            dataSet.setString("AUDIT_OBJECTIVE", null);
        }
        if (catalog.getItemRisk() != null) {
            dataSet.setInt("ITEM_RISK", catalog.getItemRisk().intValue());
        } else {
            dataSet.setString("ITEM_RISK", null);
        }

        // The three boolean flags are always written as 1 or 0, never null.
        if (catalog.isCertifiable()) {
            dataSet.setInt("CERTIFIABLE", 1);
        } else {
            dataSet.setInt("CERTIFIABLE", 0);
        }
        if (catalog.isRequestable()) {
            dataSet.setInt("IS_REQUESTABLE", 1);
        } else {
            dataSet.setInt("IS_REQUESTABLE", 0);
        }
        if (catalog.isAuditable()) {
            dataSet.setInt("IS_AUDITABLE", 1);
        } else {
            dataSet.setInt("IS_AUDITABLE", 0);
        }
        
        if (catalog.getApproverUser() != null) {
            dataSet.setString("APPROVER_USER", catalog.getApproverUser());
        } else {
            dataSet.setString("APPROVER_USER", null);
        }
        if (catalog.getApproverRole() != null) {
            dataSet.setString("APPROVER_ROLE", catalog.getApproverRole());
        } else {
            dataSet.setString("APPROVER_ROLE", null);
        }
        if (catalog.getFulFillMentRole() != null) {
            dataSet.setString("FULFILLMENT_ROLE", catalog.getFulFillMentRole());
        } else {
            dataSet.setString("FULFILLMENT_ROLE", null);
        }
        if (catalog.getFulFillMentUser() != null) {
            dataSet.setString("FULFILLMENT_USER", catalog.getFulFillMentUser());
        } else {
            dataSet.setString("FULFILLMENT_USER", null);
        }
        if (catalog.getCertfierRole() != null) {
            dataSet.setString("CERTIFIER_ROLE", catalog.getCertfierRole());
        } else {
            dataSet.setString("CERTIFIER_ROLE", null);
        }
        if (catalog.getCertifierUser() != null) {
            dataSet.setString("CERTIFIER_USER", catalog.getCertifierUser());
        } else {
            dataSet.setString("CERTIFIER_USER", null);
        }
        
		// Null entries are skipped, but each definition must be non-null to supply its column
		// name. When two entries name the same column, the later value wins.
		List<MetaData> metaDatas = catalog.getMetadata();
		if (metaDatas != null) {

			for (MetaData metaData : metaDatas) {
				if (metaData != null) {
					MetaDataDefinition metaDataDefinition = metaData
							.getMetaDataDefinition();
					String udfDBColumnName = metaDataDefinition
							.getDbColumnName();
					if (metaData.getValue() != null) {
						dataSet.setString(udfDBColumnName, metaData.getValue());
					} else {
						dataSet.setString(udfDBColumnName, null);
					}
				}

			}
		}

	}
	
	// Set the Logger for this class
    static 
    {
        logger = Logger.getLogger("Xellerate.Server");
    }
}
