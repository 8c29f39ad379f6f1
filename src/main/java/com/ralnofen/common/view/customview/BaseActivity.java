/*
 * Shared activity base that enables compat vector drawables from resources once, at class load,
 * and on every creation turns off test mode and initializes networking.
 */
package com.ralnofen.common.view.customview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.ralnofen.common.helper.common.NetworkInitializer;
import com.ralnofen.common.helper.common.RuntimeFlags;

public class BaseActivity extends AppCompatActivity {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RuntimeFlags.setTestMode(false);
        NetworkInitializer.initNetwork();
        // Both calls come first, so the flag and the network setup are in place before
        // super.onCreate restores any saved state.
        super.onCreate(savedInstanceState);
    }
}
