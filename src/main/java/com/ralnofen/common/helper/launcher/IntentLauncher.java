/*
 * Abstracts starting an Intent for a result, tagged by requestCode.
 */
package com.ralnofen.common.helper.launcher;

import android.content.Intent;

public interface IntentLauncher {
    void launchForResult(Intent intent, int requestCode);
}
