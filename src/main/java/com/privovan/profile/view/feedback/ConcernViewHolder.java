/*
 * Binds one feedback concern-type row by finding its TextView and making the whole row clickable.
 * A click asks the IntentLauncher to launch for a result with an Intent whose action is
 * "concernArea", passing the row's getPosition() value as the second argument.
 */
package com.privovan.profile.view.feedback;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privovan.profile.R;
import com.ralnofen.common.helper.launcher.IntentLauncher;

/**
 * View holder for concern type
 *
 * */

public class ConcernViewHolder extends RecyclerView.ViewHolder {
    public TextView concernType;

    public ConcernViewHolder(View itemView,final IntentLauncher intentLauncher) {
        super(itemView);
        concernType = (TextView) itemView.findViewById(R.id.feedback_concern_type);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentLauncher.launchForResult(new Intent().setAction("concernArea"), getPosition()

                );
            }
        });
    }
}
