package com.selmedor.xl.vo.workflow;

import java.io.Serializable;

/**
 * A workflow process to be created.
 */
public class ProcessDefinition implements Serializable {
}
