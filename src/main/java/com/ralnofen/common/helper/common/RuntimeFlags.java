/*
 * Keeps two process-wide static flags, test mode and whether a session source has been set,
 * changed through static setters.
 */
package com.ralnofen.common.helper.common;

public class RuntimeFlags {

  private static boolean testMode = false;
  
  /**
   * False until setSessionSourceSet() is called. Shared by the whole process.
   */
  private static boolean sessionSourceSet;

  public static void setTestMode(boolean testMode) {
    RuntimeFlags.testMode = testMode;
  }

  public static boolean isSessionSourceSet() {
    return sessionSourceSet;
  }

  public static void setSessionSourceSet(boolean sessionSourceSet) {
    RuntimeFlags.sessionSourceSet = sessionSourceSet;
  }
}
