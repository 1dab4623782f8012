/*
 * Exposes tcADTExtended as an EJB remote interface and adds no methods.
 */
package com.selmedor.xl.ejb.interfaces;

@javax.ejb.Remote
public abstract interface tcADTRemote
  extends tcADTExtended
{}
