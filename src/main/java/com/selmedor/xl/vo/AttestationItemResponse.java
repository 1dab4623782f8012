package com.selmedor.xl.vo;

import java.io.Serializable;

/**
 * A reviewer's response to one item of an attestation task.
 */
public class AttestationItemResponse implements Serializable {
}
