package com.selmedor.xl.vo;

import java.io.Serializable;

/**
 * A group, as the assignee of a task instance.
 */
public class Group implements Serializable {
}
