/*
 * Raw ApplicationListener subtype, so implementers receive every published application event.
 */
package oracle.iam.certification.support;

import org.springframework.context.ApplicationListener;

public interface CertificationListener extends ApplicationListener {

}
