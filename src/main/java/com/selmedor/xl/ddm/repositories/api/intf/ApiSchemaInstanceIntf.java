/*
 * Declares no methods; gives ApiHandler's create and update calls their instance type.
 */
package com.selmedor.xl.ddm.repositories.api.intf;

import com.selmedor.xl.ddm.engine.repository.intf.SchemaInstanceIntf;

public interface ApiSchemaInstanceIntf extends SchemaInstanceIntf {
}
