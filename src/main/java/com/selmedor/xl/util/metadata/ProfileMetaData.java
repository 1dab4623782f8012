package com.selmedor.xl.util.metadata;

import java.io.Serializable;

/**
 * The metadata of the user profile screens, as handed to unauthenticated clients.
 */
public class ProfileMetaData implements Serializable {
}
