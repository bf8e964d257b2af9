/*
 * Holds the custom permission names declared for this application package as compile-time
 * constants, so code can refer to these push and messaging permissions without retyping the full
 * strings.
 */
package com.solvivel.user;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.solvivel.user.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.solvivel.user.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.solvivel.user.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.solvivel.user.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.solvivel.user.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.solvivel.user.permission.PUSH_WRITE_PROVIDER";
  }
}
