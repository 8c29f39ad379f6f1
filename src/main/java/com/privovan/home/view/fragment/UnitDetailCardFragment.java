/*
 * Shows one step unit as a coloured card and keeps its download state on screen. onCreate looks
 * the unit up by id, and onCreateView binds the views and fills in the title, type, publisher,
 * highlight and colour. On each onResume the card re-checks the step lock, the completed tick and
 * the status polling. A DownloadStatusUpdater posted on a Handler shared by all cards reads
 * DownloadUnitStore and toggles the spinner and the retry overlay, reposting itself each second
 * while the download waits. A click opens an unlocked unit or passes the step id to the host
 * activity's StepIdListener. onPause removes this card's pending updater, and the static
 * errorShown flag limits failure toasts across cards.
 */
package com.privovan.home.view.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.download.DownloadUnitStore;
import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.download.model.entities.FileDownloadErrorState;
import com.privovan.home.R;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.helper.steps.UnitOpener;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.StepUnitManager;
import com.privovan.home.view.callback.StepIdListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.fragment.CompatFragment;
import com.ralnofen.sdk.network.image.ImageLoader;

import java.lang.ref.WeakReference;

public class UnitDetailCardFragment extends CompatFragment {

    private final String TAG = UnitDetailCardFragment.class.getSimpleName();
    private String stepUnitId;
    /**
     * Set in onResume and read by scheduleStatusUpdate and onCardClicked. It stays false until the
     * first onResume, so no polling and no opening happen before then.
     */
    private boolean unlocked;

    private ProgressBar downloadProgress;
    private String stepId;
    private View lockRetryLayout;
    private ImageView lockRetryImage;

    /**
     * This card's pending runnable on the shared handler, kept so onPause and the next
     * scheduleStatusUpdate can remove exactly this card's callbacks.
     */
    private DownloadStatusUpdater statusUpdater;

    private TextView unitNumberView;
    private TextView titleView;
    private TextView typeView;
    private TextView sourceNameView;
    private ImageView sourceImageView;
    private ImageView completedView;
    private TextView highlightView;

    private View cardView;
    /**
     * Passed straight to Color.parseColor, so it must be a colour string that method accepts, such
     * as "#EED6B8".
     */
    private String cardColor;

    /**
     * Static and shared by every card. The first scheduleStatusUpdate creates it, and a running
     * DownloadStatusUpdater reposts through it.
     */
    private static Handler handler;

    private StepUnitMem unitMem;

    private StepIdListener listener;
    /**
     * Static, so at most one download error toast is shown across all cards until some card passes
     * through onResume() or onPause() and resets it.
     */
    private static boolean errorShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes arguments were set. UnitDetailItemFragment supplies step_unit_id, step_id and
        // unit_card_color.
        stepUnitId = getArguments().getString("step_unit_id");
        // unitMem stays null for an unknown id. finish() is called on getActivity(), but this method carries
        // on, so later code checks unitMem before use.
        unitMem = StepUnitManager.getInstance().getUnitInfo(stepUnitId);
        if (unitMem == null) {
            getActivity().finish();
        }
        cardColor = getArguments().getString("unit_card_color");
        stepId = getArguments().getString("step_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_unit_detail_card, container, false);

        bindViews(view);
        bindUnitData();

        return view;
    }

    private void bindViews(View rootView) {
        unitNumberView = (TextView) rootView.findViewById(R.id.unit_no);
        titleView = (TextView) rootView.findViewById(R.id.unit_title);
        typeView = (TextView) rootView.findViewById(R.id.unit_type);
        sourceNameView = (TextView) rootView.findViewById(R.id.unit_source_name);
        sourceImageView = (ImageView) rootView.findViewById(R.id.unit_source_image);
        completedView = (ImageView) rootView.findViewById(R.id.unit_completed);
        highlightView = (TextView) rootView.findViewById(R.id.highlight);

        lockRetryImage = (ImageView) rootView.findViewById(R.id.unit_lock_retry_img);
        lockRetryLayout = rootView.findViewById(R.id.unit_lock_retry_layout);
        cardView = rootView.findViewById(R.id.unit_card_lyt);
        downloadProgress = (ProgressBar) rootView.findViewById(R.id.unit_download_progress);
        // SRC_IN with the white colour tints the indeterminate spinner white while keeping its
        // shape.
        downloadProgress.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.white_color), PorterDuff.Mode.SRC_IN);

        // The card and the lock or retry overlay both go through onCardClicked, so a tap on either
        // area acts the same.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClicked();
            }
        });

        lockRetryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClicked();
            }
        });

        FontUtils.applyFont(typeView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(sourceNameView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(highlightView, FontType.RALNOFEN_BOLD);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-evaluated on every onResume(), so the lock overlay follows the step's current state without
        // rebuilding the view.
        unlocked = CourseManager.getInstance().isStepUnLocked(stepId);
        lockRetryLayout.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        updateCompletedState();
        scheduleStatusUpdate();
        // Cleared here and in onPause, so a failure found after the card returns can raise a toast
        // again.
        errorShown = false;
    }

    private void updateCompletedState() {
        if(unitMem != null) {
            StepUnitProgressMem mem = StepUnitManager.getInstance().getUnitProgressInfo(unitMem.getId());
            if(mem != null) {
                // The tick shows only at progress exactly 100, so 99 hides it. A missing progress
                // record leaves the tick as it was.
                completedView.setVisibility(mem.getProgress() == 100 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        errorShown = false;
        if (handler != null && statusUpdater != null) {
            // The handler is shared with other cards, so only this card's updater is removed and
            // their polling keeps going.
            handler.removeCallbacks(statusUpdater);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement StepIdListener the cast fails, the failure is
            // logged and listener stays null.
            listener = (StepIdListener) activity;
        } catch (Exception e) {
            Logger.debug(TAG, "Implement thr interface");
        }
    }

    private void scheduleStatusUpdate() {
        // Polling starts only for unlocked steps, with the first check after 1000 ms. Each call
        // replaces this card's pending updater with a new one on the shared Handler.
        if (unlocked) {
            // For an unlocked step the overlay image becomes the retry drawable, because the
            // overlay then reappears only when the updater sees a FAILED download.
            lockRetryImage.setImageResource(R.drawable.retry);
            if (handler != null && statusUpdater != null) {
                handler.removeCallbacks(statusUpdater);
            }
            // Arguments go in the constructor's order, retry first and progress second. The
            // updater holds both views weakly.
            statusUpdater = new DownloadStatusUpdater(lockRetryLayout,
                    downloadProgress,
                    stepUnitId);

            if (handler == null) {
                // Created on the first call. onResume runs on the main thread, so the handler
                // posts to the main looper and the view updates happen there.
                handler = new Handler();
            }
            handler.postDelayed(statusUpdater, 1000);
        }
    }

    private void onCardClicked() {
        if (unlocked) {

            // Restarts polling with a fresh 1000 ms delay before UnitOpener opens the unit with
            // false.
            scheduleStatusUpdate();
            UnitOpener.getInstance().openUnit(unitMem, false);

        } else {
            // isClickAllowed filters rapid repeat taps. Only an allowed tap records the unlock
            // click and passes stepId to the host listener.
            if(com.privovan.common.util.CommonUtils.isClickAllowed()) {
                HomeAnalyticsHelper.trackUnitUnlockClick(unitMem);

                listener.onStepIdSelected(stepId);
            }else{
                Logger.debug(TAG, "View multi tap issues");
            }
        }
    }

    private void bindUnitData() {
        if(unitMem != null) {
            titleView.setText(unitMem.getTitleUni());
            typeView.setText(unitMem.getType().toString());
            // parseColor throws for a null or unparsable cardColor. The fallback colour exists
            // only when the value comes through UnitDetailItemFragment.
            cardView.setBackgroundColor(Color.parseColor(cardColor));

            if (unitMem.getPub() != null) {
                if(!CommonUtils.isNullOrBlank(unitMem.getPub().getName())) {
                    sourceNameView.setText(unitMem.getPub().getName());
                } else {
                    sourceNameView.setVisibility(View.GONE);
                }
                if(!CommonUtils.isNullOrBlank(unitMem.getPub().getImg())) {
                    // The full image address is the image base URL with the publisher's img value
                    // appended, loaded with CENTER_CROP.
                    ImageLoader.load(PrivoVanBaseUrlContainer.getImageUrl() + unitMem.getPub().getImg())
                            .into(sourceImageView, ImageView.ScaleType.CENTER_CROP);
                } else {
                    sourceImageView.setVisibility(View.GONE);
                }
            } else {
                sourceNameView.setVisibility(View.GONE);
                sourceImageView.setVisibility(View.GONE);
            }

            if(!CommonUtils.isNullOrBlank(unitMem.getHl())) {
                highlightView.setText(Html.fromHtml(unitMem.getHl()));
                highlightView.setVisibility(View.VISIBLE);
            } else {
                highlightView.setVisibility(View.GONE);
            }

            // Only STAGE builds show the unit id and index line. In other builds the view keeps
            // the visibility from its layout.
            if (PrivoVanBaseUrlContainer.getBuildType() == PrivoVanBaseUrlContainer.BuildType.STAGE) {
                unitNumberView.setVisibility(View.VISIBLE);
                unitNumberView.setText("Unit no - " + unitMem.getId() + "| Unit Index - " + unitMem.getIndex());
            }
        }
    }

    /**
     * Polls the download state of a unit and updates the progress and retry views.
     */
    private static final class DownloadStatusUpdater implements Runnable {

        private final String TAG = DownloadStatusUpdater.class.getSimpleName();
        private final WeakReference<View> progressRef;
        private final WeakReference<View> lockRetryRef;
        private final String stepUnitId;

        /**
         * Holding views through WeakReference means a pending post does not keep a destroyed
         * card's views in memory.
         */
        public DownloadStatusUpdater(View retry,
                                     View progress,
                                     String stepUnitId) {

            this.progressRef = new WeakReference<>(progress);
            this.lockRetryRef = new WeakReference<>(retry);
            this.stepUnitId = stepUnitId;
        }

        @Override
        public void run() {
            // A unit missing from the store leaves both views unchanged and ends polling, because
            // nothing is reposted.
            DownloadableUnit unit = DownloadUnitStore.getInstance().findUnit(stepUnitId);
            // Once either view is cleared the updater returns without reposting, which ends the
            // chain for a destroyed card.
            if (lockRetryRef.get() == null || progressRef.get() == null) {
                Logger.debug(TAG, "No view ref to update :" + stepUnitId);
                return;
            }

            if (unit != null) {
                Logger.debug(TAG, "Run method : " + stepUnitId + " -- " + unit.getDownloadState());
                // Only the four WAITING states repost. For example, a unit that is WAITING for
                // three checks and then COMPLETED shows the spinner for about three seconds, then
                // hides both views and stops.
                switch (unit.getDownloadState()) {
                    case NONE:
                        progressRef.get().setVisibility(View.GONE);
                        lockRetryRef.get().setVisibility(View.GONE);
                        break;
                    case WAITING_AUTHORIZATION:
                    case WAITING_AUTHORIZATION_LOGIN:
                    case WAITING_PRODUCT_DOWNLOAD:
                    case WAITING_LICENSE_DOWNLOAD:
                        progressRef.get().setVisibility(View.VISIBLE);
                        lockRetryRef.get().setVisibility(View.GONE);
                        // Reposts this same instance, so a single removeCallbacks(statusUpdater)
                        // cancels the whole chain.
                        handler.postDelayed(this, 1000);
                        break;
                    case COMPLETED:
                        progressRef.get().setVisibility(View.GONE);
                        lockRetryRef.get().setVisibility(View.GONE);
                        break;
                    case FAILED:
                        progressRef.get().setVisibility(View.GONE);
                        lockRetryRef.get().setVisibility(View.VISIBLE);
                        showErrorForState(unit.getDownloadFailureReason());
                        break;
                }
            }
        }

        private void showErrorForState(int code) {
            // A null state, or a toast already shown since the last onResume or onPause, returns
            // before the flag changes.
            FileDownloadErrorState state = FileDownloadErrorState.fromCode(code);

            if (state == null || errorShown) {
                Logger.debug(TAG, "Error state is null " + stepUnitId + " Error is already shown ..");
                return;
            }

            // Set before the switch, so a state that falls into the default branch also uses up
            // the single toast, although nothing is shown.
            errorShown = true;

            // The updater is static and holds no fragment, so toasts use the application context.
            // Each of the three known states shows its own message.
            switch (state) {
                case ERROR_INSUFFICIENT_PERMISSION:
                    Logger.debug(TAG, "In sufficient Permission issue");
                    FontUtils.showToast(CommonUtils.getApplication(),
                            state.getErrorMessage(),
                            Toast.LENGTH_SHORT);
                    break;

                case ERROR_INSUFFICIENT_SPACE:
                    Logger.debug(TAG, "No space ..");
                    FontUtils.showToast(CommonUtils.getApplication(),
                            state.getErrorMessage(),
                            Toast.LENGTH_SHORT);
                    break;
                case ERROR_DEVICE_NOT_FOUND:
                    Logger.debug(TAG, " SD card not mounted");
                    FontUtils.showToast(CommonUtils.getApplication(),
                            state.getErrorMessage(),
                            Toast.LENGTH_SHORT);
                    break;
                default:
                    Logger.debug(TAG, "Others are not allowed here");
            }

        }
    }


}
