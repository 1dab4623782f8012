package oracle.iam.OIMPostConfigManager.config.util;

/**
 * The common base of the constant interfaces of the configuration engine and install modules.
 */
public interface GenericConstants
{
}
