package com.selmedor.xl.vo;

import java.io.Serializable;

/**
 * A user, as the assignee of a task instance.
 */
public class User implements Serializable {
}
