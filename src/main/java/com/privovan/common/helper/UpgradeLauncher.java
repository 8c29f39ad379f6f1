/*
 * Static entry point that starts the upgrade through LaunchHelper.
 */
package com.privovan.common.helper;

public class UpgradeLauncher {
    public static void runUpgrade(){
        LaunchHelper.startUpgrade();
    }
}
