package oracle.iam.connectors.icfcommon.service;

/**
 * The representation of any particular system service.
 */
public interface Service {
}
