/*
 * Publishes the password-taking scheduler operations as an EJB remote interface.
 */
package com.selmedor.xl.scheduler.interfaces;

import javax.ejb.Remote;

@Remote
public interface SchedulerControllerRemote extends SchedulerControllerExtended {
}
