/*
 * Declares no methods; types the metadata ApiHandler searches by and reads children with.
 */
package com.selmedor.xl.ddm.repositories.api.intf;

import com.selmedor.xl.ddm.engine.repository.intf.SchemaElementIntf;

public interface ApiSchemaMetaDataIntf extends SchemaElementIntf {
}
