package com.selmedor.xl.vo.workflow;

import java.io.Serializable;

/**
 * The properties of a task response definition.
 */
public class ResponseProperties implements Serializable {
}
