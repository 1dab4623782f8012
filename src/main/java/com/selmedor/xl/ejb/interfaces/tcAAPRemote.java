/*
 * Remote EJB view exposing the session-keyed tcAAPExtended methods and adding none.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcAAPRemote extends tcAAPExtended {}
