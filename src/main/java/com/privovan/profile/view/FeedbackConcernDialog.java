/*
 * Shows the concern areas in an untitled dialog that holds a vertical RecyclerView backed by
 * FeedbackConcernAdapter. The caller's list and IntentLauncher go to the adapter when the dialog
 * is first created. Item selections therefore reach the caller directly, and the dialog's own
 * launchForResult only forwards to that same listener.
 */
package com.privovan.profile.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.privovan.profile.R;
import com.privovan.profile.model.entity.FeedbackAreaPair;
import com.privovan.profile.view.adapter.FeedbackConcernAdapter;
import com.ralnofen.common.helper.launcher.IntentLauncher;

import java.util.List;

/**
 * Dialog for listing concern area
 */

public class FeedbackConcernDialog extends Dialog implements IntentLauncher{
    private List<FeedbackAreaPair> concernAreas;
    private IntentLauncher listener;

    /**
     * Keeps the list by reference. The views are built in onCreate, which runs the first time the
     * dialog is shown.
     */
    public FeedbackConcernDialog(Context context, List<FeedbackAreaPair> concernAreas, IntentLauncher listener) {
        super(context);
        this.concernAreas = concernAreas;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_list_view);
        RecyclerView viewList = (RecyclerView) findViewById(R.id.view_list);
        viewList.setHasFixedSize(false);
        viewList.setLayoutManager(new LinearLayoutManager(getContext()));
        FeedbackConcernAdapter adapter = new FeedbackConcernAdapter(getContext(), concernAreas, listener);
        adapter.notifyDataSetChanged();
        viewList.setAdapter(adapter);
    }

    @Override
    public void launchForResult(Intent intent, int requestId) {
        listener.launchForResult(intent, requestId);
    }
}
