package oracle.iam.certification.internal.impl;

import oracle.iam.certification.impl.CertificationAdministrationServiceImpl;

/**
 * The certification administration as the scheduled tasks use it inside the server.
 */
public class CertificationAdministrationServiceInternalImpl extends CertificationAdministrationServiceImpl {
}
