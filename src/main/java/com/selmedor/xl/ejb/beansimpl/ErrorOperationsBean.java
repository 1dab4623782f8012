package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.ErrorOperationsIntf;
import Thor.API.tcResultSet;

/**
 * The error codes (err): the description, remedy, action, help address and severity of a code.
 */
public class ErrorOperationsBean extends tcBaseOperationsBean implements ErrorOperationsIntf {

    public ErrorOperationsBean() {
    }

    /**
     * The code is matched exactly, so case and surrounding spaces count.
     */
    public tcResultSet getErrorDetails(String errorCode) throws tcAPIException {
        return resultSet("select err.err_key, err.err_code, err.err_desc, err.err_remedy, err.err_action, err.err_help_url,"
                + " err.err_severity from err err where err.err_code=?", errorCode);
    }
}
