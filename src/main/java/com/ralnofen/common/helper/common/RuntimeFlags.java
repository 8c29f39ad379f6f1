package com.ralnofen.common.helper.common;

public class RuntimeFlags {

  /**
   * Only written here, never read.
   */
  private static boolean testMode = false;
  
  /**
   * False until setDebugMode() is called. Shared by the whole process.
   */
  private static boolean debugMode;

  public static void setTestMode(boolean testMode) {
    RuntimeFlags.testMode = testMode;
  }

  public static boolean isDebugMode() {
    return debugMode;
  }

  public static void setDebugMode(boolean isDebug) {
    debugMode = isDebug;
  }
}
