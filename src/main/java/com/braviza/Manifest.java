/*
 * Holds a custom permission name as a compile-time constant.
 */
package com.braviza;

@SuppressWarnings("all")
public final class Manifest {

  public static final class permission {

    public static final java.lang.String C2D_MESSAGE = "com.braviza.permission.C2D_MESSAGE";
  }
}
