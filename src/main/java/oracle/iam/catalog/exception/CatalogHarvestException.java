/*
 * Its constructors pass message and cause unchanged to OIMServiceException. HarvestCatalogImpl
 * throws it with the code as message for an unknown glossary lookup code, and wraps SQL failures
 * in it.
 */
package oracle.iam.catalog.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when catalog data cannot be harvested from its base entities.
 */
public class CatalogHarvestException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public CatalogHarvestException() {
    }

    public CatalogHarvestException(String message) {
        super(message);
    }

    public CatalogHarvestException(String message, Throwable cause) {
        super(message, cause);
    }

    public CatalogHarvestException(Throwable cause) {
        super(cause);
    }
}
