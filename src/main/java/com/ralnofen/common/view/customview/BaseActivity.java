package com.ralnofen.common.view.customview;

import android.os.Bundle;
import android.support.v7.a.d;
import android.support.v7.a.f;

import com.ralnofen.common.helper.common.NetworkInitializer;
import com.ralnofen.common.helper.common.RuntimeFlags;

public class BaseActivity extends d {

    static {
        f.a(true);
        f.a(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RuntimeFlags.setTestMode(false);
        NetworkInitializer.initNetwork();
        super.onCreate(savedInstanceState);
    }
}
