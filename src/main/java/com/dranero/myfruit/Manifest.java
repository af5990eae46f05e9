/*
 * Holds the custom permission string that MainAutoShowDialogManager requires from senders of its
 * update broadcasts.
 */
package com.dranero.myfruit;

public final class Manifest {
  public static final class permission {
    public static final String bridge = "com.dranero.myfruit.andpermission.bridge";
  }
}
