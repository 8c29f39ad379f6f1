/*
 * Shows the offline-download state of one saved article as an icon and passes taps on to a
 * callback. setup takes the asset for a list position from the callback, stores the callback, type
 * and position, makes the view its own click listener and draws the icon. The article's state is
 * not kept here: every redraw and click reads it from the OfflineArticleManager singleton by asset
 * id. While attached to a window the view listens on the local event bus, so a state change event
 * for its own article redraws the icon. setup has to run before clicks or events arrive, since
 * both read what it stores.
 */
package com.privovan.news.view.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.privovan.news.R;
import com.privovan.news.model.entities.ArticleStateChangeEvent;
import com.privovan.news.model.entities.BaseSavedAsset;
import com.privovan.news.model.entities.NewsArticleState;
import com.privovan.news.presenter.OfflineArticleManager;
import com.privovan.news.view.callbacks.AssetDownloadCallback;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontUtils;
import com.squareup.otto.Subscribe;

public class DownloadArticleButton extends ImageView implements View.OnClickListener {

    public enum ButtonType {
        BUTTON, CHECKBOX_CHECKED, CHECKBOX_UNCHECKED
    }

    private ButtonType buttonType;
    private AssetDownloadCallback itemClickListener;
    private ImageView downloadIcon;
    private int saveIconRes = R.drawable.save_article;
    private int progressAnimRes = R.drawable.download_progress_anim;
    private int savedIconRes = R.drawable.saved_article;
    private int position;
    private BaseSavedAsset savedAsset;
    private AnimationDrawable progressAnimation;

    public DownloadArticleButton(Context context) {
        super(context);
    }

    public DownloadArticleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadArticleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(AssetDownloadCallback clickListener, ButtonType type, int position) {
        // A plain ImageView has no children, so this lookup can only return this view itself,
        // which it does when the layout gives the button the id ic_download_articles.
        downloadIcon = (ImageView) findViewById(R.id.ic_download_articles);
        // The asset is taken only when the callback returns a BaseSavedAsset for this position;
        // any other result leaves the previously stored asset in place.
        if (clickListener != null) {
            Object object = clickListener.getAsset(position);
            if (object != null && object instanceof BaseSavedAsset) {
                savedAsset = (BaseSavedAsset) object;
            }
        }
        // A missing state is only logged; setup goes on and still draws the icon.
        if (savedAsset != null && OfflineArticleManager.getInstance().getArticleState(savedAsset.getId()) == null) {
            Logger.error("DownloadArticleButton", "OffLine Presenter Null " + savedAsset.getId());
        }
        this.itemClickListener = clickListener;
        this.buttonType = type;
        this.position = position;
        // The view listens to its own taps, so onClick below handles every tap on it.
        setOnClickListener(this);
        updateIcon();
    }

    @Override
    public void onClick(View v) {
        NewsArticleState state = OfflineArticleManager.getInstance().getArticleState(savedAsset.getId());
        // Offline taps are blocked only for FAILED or NONE, which would start a download; offline
        // with COMPLETED or DOWNLOADING, the tap still reaches the callback.
        if (!CommonUtils.isNetworkConnected(getContext()) &&
                (NewsArticleState.FAILED.equals(state) || NewsArticleState.NONE.equals(state))) {
            FontUtils.showToast(CommonUtils.getApplication(), CommonUtils.getString(R.string.no_connection_error), Toast.LENGTH_SHORT);
        } else if (itemClickListener != null) {
            itemClickListener.onDownloadClicked(this, position);
        }
    }

    /**
     * Only BUTTON changes the background; both checkbox types leave it as it is.
     */
    private void updateIcon() {
        switch (buttonType) {
            case BUTTON:
                NewsArticleState state = OfflineArticleManager.getInstance().getArticleState(savedAsset.getId());
                switch (state) {
                    case COMPLETED:
                        downloadIcon.setBackgroundResource(savedIconRes);
                        break;
                    case FAILED:
                    case NONE:
                        downloadIcon.setBackgroundResource(saveIconRes);
                        break;
                    case DOWNLOADING:
                        downloadIcon.setBackgroundResource(progressAnimRes);
                        // The cast holds because progressAnimRes is an animation-list drawable,
                        // and start is needed because the frames do not advance on their own.
                        progressAnimation = (AnimationDrawable) downloadIcon.getBackground();
                        progressAnimation.start();
                        break;
                }
                break;
            case CHECKBOX_CHECKED:

                break;
            case CHECKBOX_UNCHECKED:

                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means only views on screen receive
        // state events.
        BusProvider.getLocalBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.getLocalBus().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void OnNewsArticleStateChanged(ArticleStateChangeEvent event) {
        // Events carry every article's id, so only those for this button's asset trigger a redraw.
        if (savedAsset != null && event.getArticleId().equals(savedAsset.getId())) {
            updateIcon();
        }
    }

    public ButtonType getButtonType() {
        return buttonType;
    }

    /**
     * Changing the type does not redraw; the new type shows at the next setup or matching state
     * event.
     */
    public void setButtonType(ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public BaseSavedAsset getBaseSavedAsset() {
        return savedAsset;
    }

    public void setBaseSavedAsset(BaseSavedAsset savedAsset) {
        this.savedAsset = savedAsset;
    }

    public void show() {
        setVisibility(VISIBLE);
        setEnabled(true);
    }

    public void hide() {
        // GONE also removes the button from layout, and disabling it stops clicks while hidden.
        setVisibility(GONE);
        setEnabled(false);
    }
}
