/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.zalverel.android.q8daily;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.ml.q8daily.permission.C2D_MESSAGE";
  }
}
