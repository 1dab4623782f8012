package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.TaskDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The definition of a process task (mil) with its process (tos, pkg) and the event handler or
 * adapter it runs (evt).
 */
public class TaskDefinitionOperationsBean extends tcBaseOperationsBean implements TaskDefinitionOperationsIntf {

    public TaskDefinitionOperationsBean() {
    }

    /**
     * The task, if it also matches the criteria (codes or mil, pkg, evt columns).
     */
    public tcResultSet getTaskDetail(long taskId, Map searchCriteria) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        // Bound first because mil.mil_key=? comes before the placeholders the criteria add.
        moParams.add(taskId);
        String msWhere = where(searchCriteria, moParams, "mil", "pkg", "evt");
        // The outer join keeps a task that runs no event handler, with its evt columns null.
        // Criteria that the task fails give no rows.
        return resultSet(query("select mil.mil_key, mil.mil_name, mil.mil_sequence, mil.mil_conditional,"
                + " mil.mil_required_complete, mil.mil_create_multiple, mil.mil_app_effect, mil.mil_trigger_type,"
                + " mil.mil_child_table_name, mil.mil_default_assignee, mil.mil_day, mil.mil_hour, mil.mil_minute,"
                + " mil.tos_key, pkg.pkg_key, pkg.pkg_name, pkg.pkg_type, evt.evt_key, evt.evt_name"
                + " from mil mil left outer join evt evt on mil.evt_key=evt.evt_key, tos tos, pkg pkg"
                + " where mil.tos_key=tos.tos_key and tos.pkg_key=pkg.pkg_key and mil.mil_key=?" + msWhere,
                moParams.toArray()));
    }
}
