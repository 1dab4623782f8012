package oracle.iam.certification.internal.impl;

import oracle.iam.certification.impl.CertificationServiceImpl;

/**
 * The certification service as the server uses it outside a reviewer's session.
 */
public class CertificationServiceInternalImpl extends CertificationServiceImpl {
}
