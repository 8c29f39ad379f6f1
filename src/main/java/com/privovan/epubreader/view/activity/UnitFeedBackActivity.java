/*
 * Shows the end-of-unit feedback screen for the ReaderEntity passed in the intent: its title, a
 * like/dislike prompt and a link to the next unit. onRetry binds views, fonts and navigation, then
 * reads the entity. If the entity is absent it finishes before the like, dislike or next listeners
 * are attached. Taps on those three views reach this class's onClick, which updates the images and
 * the entity's like status or opens the step detail screen.
 */
package com.privovan.epubreader.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.epubreader.R;
import com.privovan.epubreader.helper.ReaderIntents;
import com.privovan.epubreader.model.entity.LikeStatus;
import com.privovan.epubreader.model.entity.ReaderEntity;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class UnitFeedBackActivity extends UpgradeCheckActivity implements View.OnClickListener {

    private LinearLayout backButtonLayout, nextUnitLayout, likeLayout;
    private NHTextView backToHomeText, unitText, unitSubText, unitTitle, continueReadingText, nextText;
    private ImageView likeButton, dislikeButton;
    private ReaderEntity entity;
    private final String TAG = UnitFeedBackActivity.class.getSimpleName();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_feedback);
        // Plays the left-push animation as this screen opens.
        overridePendingTransition(R.anim.flipper_push_left_in, R.anim.flipper_push_left_out);

        onRetry();
    }

    private void onRetry() {

        backButtonLayout = (LinearLayout) findViewById(R.id.actionbar_back_button_layout);
        backToHomeText = (NHTextView) findViewById(R.id.back_to_home);
        unitText = (NHTextView) findViewById(R.id.unit_fb_txt);
        unitSubText = (NHTextView) findViewById(R.id.unit_fb_sub_txt);
        unitTitle = (NHTextView) findViewById(R.id.unit_title);
        continueReadingText = (NHTextView) findViewById(R.id.unit_fb_continue_reading);
        nextText = (NHTextView) findViewById(R.id.unit_fb_next);
        likeButton = (ImageView) findViewById(R.id.unit_fb_like);
        dislikeButton = (ImageView) findViewById(R.id.unit_fb_dislike);
        nextUnitLayout = (LinearLayout) findViewById(R.id.next_unit_layout);
        likeLayout = (LinearLayout) findViewById(R.id.like_layout);

        FontUtils.applyFont(backToHomeText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(unitText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(unitSubText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(unitTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(continueReadingText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(nextText, FontType.RALNOFEN_BOLD);

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        // Opens home and then finishes this screen so it is not left behind the home screen.
        backToHomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                ReaderIntents.launchHome(UnitFeedBackActivity.this);
                finish();
            }
        });

        entity = (ReaderEntity) getIntent().getSerializableExtra("myTestPrepProductEntity");

        if (entity == null) {
            Logger.debug(TAG, "Entity is null");
            finish();
            return;
        }

        unitTitle.setText(entity.getTitleUnicode());

        // The prompt appears only while no action is recorded for this unit; a stored like or
        // dislike hides it together with its subtitle.
        if (entity.getUnitLikeStatus() == LikeStatus.NO_ACTION) {
            unitSubText.setVisibility(View.VISIBLE);
            likeLayout.setVisibility(View.VISIBLE);
        } else {
            unitSubText.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
        }

        if (entity.hasNextUnitAvailable()) {
            nextUnitLayout.setVisibility(View.VISIBLE);
        } else {
            nextUnitLayout.setVisibility(View.GONE);
        }

        // Attached only after the null check above, so onClick can use entity without checking it.
        likeButton.setOnClickListener(this);
        dislikeButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Like and dislike swap images so exactly one shows as selected, and the entity keeps the
        // latest choice. The prompt stays visible, so the choice can still be changed.
        if (view == likeButton) {
            likeButton.setImageResource(R.drawable.like_selected);
            dislikeButton.setImageResource(R.drawable.dislike);
            entity.setUnitLikeStatus(LikeStatus.LIKED);
        } else if (view == dislikeButton) {
            dislikeButton.setImageResource(R.drawable.dislike_selected);
            likeButton.setImageResource(R.drawable.like);
            entity.setUnitLikeStatus(LikeStatus.DIS_LIKED);
        } else if (view == nextText) {
            ReaderIntents.launchStepDetail(this);
        }
    }
}
