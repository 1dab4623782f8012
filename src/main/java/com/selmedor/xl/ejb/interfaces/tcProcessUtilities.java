/*
 * Declares five process operations, each taking one key string and returning a boolean, with
 * tcProcessUtilitiesBean named as the stateful implementation.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcProcessUtilitiesBean;

import oracle.iam.platform.annotations.Service;

@Service(cmt=true, implementation=tcProcessUtilitiesBean.class, stateful=true)
public interface tcProcessUtilities {
  public boolean cancelProcess(String processInstanceKey);
  public boolean suspendProcess(String processInstanceKey);
  public boolean reactivateProcess(String processInstanceKey);
  public boolean enableProcess(String processDefinitionKey);
  public boolean disableProcess(String processDefinitionKey);
}
