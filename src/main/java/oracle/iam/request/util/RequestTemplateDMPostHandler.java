package oracle.iam.request.util;

import com.selmedor.xl.ddm.engine.repository.intf.AttributeDataInstanceIntf;
import com.selmedor.xl.ddm.engine.repository.intf.DMImportOperation;
import com.selmedor.xl.ddm.engine.repository.intf.ICache;
import com.selmedor.xl.ddm.engine.repository.intf.SchemaInstanceIntf;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.iam.request.impl.RequestLogger;
import oracle.iam.request.vo.RequestTemplate;

import org.w3c.dom.Document;

/**
 * <p>
 * Post Import Handler for DM Request Template Object. After a Request Template
 * is imported during DM Import, the template is modified, since it contains
 * new data related to entity keys.
 */
public class RequestTemplateDMPostHandler implements DMImportOperation {

	/**
	 * Shared singleton; this handler keeps no state of its own.
	 */
	DMUtilRequestTemplateManager dmReqTempUtilMgr = DMUtilRequestTemplateManager
			.getInstance();

	/**
	 * Empty DM Operation to be called before the object data is imported
	 */
	@Override
	public void preImport(SchemaInstanceIntf instance, ICache cache) {

	}

	/**
	 * Empty DM Operation for a single imported instance.
	 */
	@Override
	public void postImport(SchemaInstanceIntf instance, ICache cache) {

	}

	/**
	 * Called after the Request Template imported object data. The template data
	 * is processed to modify the organization key
	 */
	@Override
	public void postImport(List<SchemaInstanceIntf> instances, ICache cache,
			Document document) {
		// The outer catch keeps any unexpected error from reaching the import caller; it is logged
		// only.
		try {
			Iterator<SchemaInstanceIntf> iterator = instances.iterator();
			
			while (iterator.hasNext()) {
				SchemaInstanceIntf instance = iterator.next();
				
				// Only request template instances are handled; all others are skipped.
				if ("RequestTemplate".equalsIgnoreCase(instance
						.getMetaData().getXmlTag())) {
					String templateName = instance.getDisplayValue();
					String templateData = null;					
					
					//Extract template data
					Map<String, AttributeDataInstanceIntf> dmAttrValues = instance
							.getAttributeValueMap();
					// The inner catch limits a failure to the current template, so the rest are
					// still processed.
					try {					
						AttributeDataInstanceIntf dmTemplateData = dmAttrValues
								.get("templateData");
						if (dmTemplateData != null) {
							Object value = dmTemplateData.getNewValue();
							if (value != null) {
								templateData = value.toString();
							}
						}
						
						
						// Lookup is by display name used as a pattern; only the first match is
						// updated.
						List<RequestTemplate> reqTemplates = dmReqTempUtilMgr
								.searchTemplates(templateName);
						if (reqTemplates != null) {
							// An empty list makes get(0) throw, which is caught and logged below.
							RequestTemplate reqTemplate = reqTemplates.get(0);
							if (reqTemplate != null) {
								// The imported data replaces the stored data, and its organization
								// names are converted to keys before saving.
								reqTemplate.setTemplateData(templateData);
								dmReqTempUtilMgr
										.updateTemplateEntityKeys(reqTemplate);
							}
						}
					} catch (Exception ex) {											
						Object[] params = { templateName, ex.getMessage() };
						RequestLogger.LOGGER.log(Level.SEVERE,
								"IAM-2040751",
								params);
					}
				}
			}
		} catch (Exception ex) {
			Object[] params = { ex.getMessage() };
			RequestLogger.LOGGER.log(Level.SEVERE,
					"IAM-2040710",
					params);
		}
	}

}
