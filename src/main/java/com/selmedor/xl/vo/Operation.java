package com.selmedor.xl.vo;

import java.io.Serializable;

/**
 * An operation whose permission a caller asks for.
 */
public class Operation implements Serializable {
}
