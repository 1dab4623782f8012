package com.selmedor.xl.util.metadata;

import java.io.Serializable;

/**
 * The metadata of the self-registration screens, as handed to unauthenticated clients.
 */
public class RegistrationMetaData implements Serializable {
}
