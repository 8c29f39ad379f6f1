/*
 * Runs the screen for writing a post: text, at least one tag and an optional image, sent to the
 * server as a DiscussComposePost. onCreate registers on the local bus, reads the intent and binds
 * the views. A post tap validates the input. When the user is logged in, it runs a ComposePostTask
 * on the shared thread pool; otherwise it starts a login. The task reports back through the
 * ComposePostView callbacks, and a successful login comes back through onLoginResult, which calls
 * submitPost again. The attached image is kept in one field that the ImageActionListener callbacks
 * update and buildPost reads.
 */
package com.privovan.discussionboard.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.analytics.DiscussAnalyticsHelper;
import com.privovan.discussionboard.model.MetaDataManager;
import com.privovan.discussionboard.model.entity.client.DiscussImageDisplayState;
import com.privovan.discussionboard.model.entity.server.DiscussComposePost;
import com.privovan.discussionboard.model.entity.server.DiscussImage;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.presenter.ComposePostTask;
import com.privovan.discussionboard.util.DiscussIntents;
import com.privovan.discussionboard.util.DiscussUtils;
import com.privovan.discussionboard.util.ImageSaveHelper;
import com.privovan.discussionboard.view.callback.ComposePostView;
import com.privovan.discussionboard.view.customview.DiscussComposeTagView;
import com.privovan.discussionboard.view.customview.DiscussImageView;
import com.privovan.discussionboard.view.customview.LimitedEditText;
import com.privovan.discussionboard.view.listeners.ImageActionListener;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.UiUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.customview.fontview.NHButton;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.notification.analytics.NotificationReferrer;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Subscribe;

import java.io.File;

public class DiscussComposeActivity extends UploadOptionActivity implements View.OnClickListener, ImageActionListener, ComposePostView {

    private final String logTag = DiscussComposeActivity.class.getSimpleName();
    /**
     * Holds this activity; it is passed to the keyboard helper on camera and post taps.
     */
    private Context context;

    // UI Fields
    private NHTextView tagLabel;
    private LimitedEditText queryEditText;
    private NHButton postButton;
    private ImageView cameraButton;
    private DiscussImageView attachedImageView;
    private DiscussComposeTagView tagContainer;
    private ProgressDialog progressDialog;

    /**
     * Stays null until onImageUpload or onImageReset stores an image. buildPost sends whatever it
     * holds at submit time, so a post can go out with no image.
     */
    private DiscussImage attachedImage;
    private PageReferrer referrer;
    private TestPrepNavModel navModel;
    private ComposePostTask composeTask;
    private Bundle extras;
    /**
     * Set only when the referrer is NhGenericReferrer.NOTIFICATION and the notification model has
     * base info. onBackPressed reads it to decide whether to open the discuss screen.
     */
    private boolean fromNotification;
    private NHTextView titleView;
    private ImageView backButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_compose);
        context = this;

        // Registration is what lets onLoginResult receive LoginResult events. onDestroy removes
        // it.
        BusProvider.getLocalBus().register(this);
        // Order matters: readIntent reads the intent, setupViews binds the views, and the progress
        // dialog is built at the end of setupViews, before any click can reach
        // showPostProgress.
        readIntent();
        setupViews();
    }

    private void readIntent() {
        // After this line extras is never null, but referrer and navModel are read only when the
        // intent really carried extras, so both stay null for an intent with no extras.
        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if (getIntent().getExtras() != null) {
            referrer = (PageReferrer) extras.getSerializable("activityReferrer");
            navModel = (TestPrepNavModel) extras.getSerializable("notification_data");
        }

        // Both NOTIFICATION and NOTIFICATION_INBOX pass this check, but only NOTIFICATION marks
        // the notification read and sets fromNotification. An inbox open leaves fromNotification
        // false.
        if (referrer != null && referrer.getReferrer() != null
                && (referrer.getReferrer() == NhGenericReferrer.NOTIFICATION || referrer.getReferrer() == NotificationReferrer.NOTIFICATION_INBOX)) {
            if (navModel != null && navModel.getBaseInfo() != null) {
                if (referrer.getReferrer() == NhGenericReferrer.NOTIFICATION) {
                    fromNotification = true;
                    //Mark notification as read
                    NotificationStore.getInstance().markAsRead(String.valueOf(navModel.getBaseInfo().getNotificationId()));
                    AppAnalyticsHelper.trackNotificationClick(navModel);
                }
            }
        }
    }

    private void setupViews() {
        titleView = ((NHTextView) findViewById(R.id.toolbar_title));
        backButton = (ImageView) findViewById(R.id.toolbar_back_button);

        tagLabel = (NHTextView) findViewById(R.id.discuss_compose_tag_label);
        queryEditText = (LimitedEditText) findViewById(R.id.discuss_compose_query);
        queryEditText.setCharLeftTextView((TextView) findViewById(R.id.char_left));
        queryEditText.setHint(getString(R.string.discuss_compose_query));
        // The character limit comes from server metadata rather than a fixed number.
        queryEditText.setMaxLength(MetaDataManager.getInstance().getMaxContentLength());
        queryEditText.setTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        queryEditText.setBgColor(R.color.white_color);

        postButton = (NHButton) findViewById(R.id.discuss_compose_post);
        cameraButton = (ImageView) findViewById(R.id.discuss_camera);
        attachedImageView = (DiscussImageView) findViewById(R.id.discuss_attached_image);
        tagContainer = (DiscussComposeTagView) findViewById(R.id.tag_container);

        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(tagLabel, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(postButton, FontType.RALNOFEN_BOLD);
        queryEditText.setFont(FontType.RALNOFEN_REGULAR);

        postButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        attachedImageView.setListener(this);
        // The dialog is not cancelable, so the user cannot close it while a post is in flight. It
        // closes only through showPostProgress(false) or onDestroy.
        setupProgressDialog();
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.discuss_post_add_progress));
    }

    @Override
    public void onClick(View v) {
        // The view ids are tested one after another; only the back button returns early.
        int id = v.getId();
        if (id == R.id.discuss_camera) {
            //Hide keyboard
            UiUtils.hideKeyboard(context, queryEditText.getEditText());
            // The result of the upload options reaches this activity through onImageUpload and
            // onImageReset, not through a return value.
            showUploadOptions(attachedImageView, DiscussImageDisplayState.COMPOSE_POST);
        }

        if (id == R.id.toolbar_back_button) {
            onBackPressed();
            return;
        }

        if (id == R.id.discuss_compose_post) {
            submitPost();
        }
    }

    /**
     * Validation comes first, so blank text or an empty tag list never starts a login or a network
     * task.
     */
    private void submitPost() {
        if (!validateInput()) {
            Logger.debug(logTag, "Data is not valid");
            return;
        }
        //Hide keyboard
        UiUtils.hideKeyboard(context, queryEditText.getEditText());

        // When the user is logged out, login starts with the DISCUSS_COMPOSE source type.
        // onLoginResult checks for that type and resubmits the same input after a successful
        // login.
        if (SSOModels.getInstance().isLoggedIn(false)) {
            // A new task and a fresh post snapshot are built on each submit; the field keeps only
            // the latest task.
            composeTask = new ComposePostTask(this, buildPost());
            DiscussUtils.threadPool.execute(composeTask);
            // track compose tap
            DiscussAnalyticsHelper.trackPostClick("", false);
        } else {
            SSOModels.getInstance().login(this, LoginMode.USER_EXPLICIT, SSOLoginSourceType.DISCUSS_COMPOSE);
        }
    }

    /**
     * Reads the text, tags and image as they are when it is called, so edits made during a login
     * flow are included in the resubmit.
     */
    private DiscussComposePost buildPost(){
        DiscussComposePost post = new DiscussComposePost();
        post.setContent(queryEditText.getText());
        post.setTags(tagContainer.getTags());
        post.setImage(attachedImage);
        return post;
    }

    /**
     * Text is checked before tags, so only one toast shows. For example, "hi" with no tags shows
     * the tag toast and returns false. Blank text with tags shows the enter-query toast and
     * returns false.
     */
    private boolean validateInput() {
        String postQuery = queryEditText.getText();
        if (!CommonUtils.isNullOrBlank(postQuery)) {
            if(CommonUtils.isCollectionEmpty(tagContainer.getTags())){
                Toast.makeText(this, getString(R.string.discuss_select_atleast_one_tag), Toast.LENGTH_SHORT).show();
            }else {
                return true;
            }
        }else{
            Toast.makeText(this, getString(R.string.discuss_enter_query), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Closes a showing dialog before the window goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Unregistered after super.onDestroy; after this, login results no longer reach this
        // activity.
        BusProvider.getLocalBus().unregister(this);
    }

    ////// ComposePostView Implementation //////////////
    @Override
    public void showPostProgress(boolean progress) {
        // Called by the ComposePostTask with true when posting starts and false when it ends.
        if(progress){
            progressDialog.show();
        }else{
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPostAdded(DiscussPost post) {
        Toast.makeText(DiscussComposeActivity.this, getString(R.string.discuss_compose_post_success), Toast.LENGTH_SHORT).show();
        // On success, the file at the attached image's full URL path is deleted recursively. That
        // path is then passed to ImageSaveHelper.scanMediaFile.
        if (attachedImage != null && !CommonUtils.isNullOrBlank(attachedImage.getFullUrl())) {
            FileUtil.deleteRecursively(new File(attachedImage.getFullUrl()));
            ImageSaveHelper.scanMediaFile(this, attachedImage.getFullUrl(), null);
        }

        DiscussAnalyticsHelper.trackPosted(post.getId(), false);
        // Opens the discussion screen and finishes, so back does not return to a compose screen
        // that has already posted.
        DiscussIntents.openDiscussion(this);
        finish();
    }

    @Override
    public void onPostAddFailed(Status status) {
        // The codes "AUTH02" and "401", in any letter case, start a login with LoginMode.NORMAL;
        // onLoginResult then resubmits on success. Any other code only shows the failure toast.
        if("AUTH02".equalsIgnoreCase(status.getCode()) || "401".equalsIgnoreCase(status.getCode())){
            SSOModels.getInstance().login(this, LoginMode.NORMAL, SSOLoginSourceType.DISCUSS_COMPOSE);
        }else{
            Toast.makeText(this, getString(R.string.discuss_compose_post_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onImageAction(final DiscussImage image) {

    }

    @Override
    public void onImageReset(final DiscussImage imageUrl) {
        // Hides the preview and stores the image passed in as the one to send.
        attachedImageView.setVisibility(View.GONE);
        attachedImage = imageUrl;
    }

    @Override
    public void onImageUpload(final DiscussImage image) {
        Logger.debug(logTag, "Image Url : " + image.getFullUrl() + " Dimens : " + image.getWidth() + " x " + image.getHeight());
        attachedImage = image;
    }

    /**
     * Login results from other screens are ignored because their source types do not include
     * DISCUSS_COMPOSE. A failed login only logs, and the typed text stays as it was.
     */
    @Subscribe
    public void onLoginResult(LoginResult loginResult){
        if(!loginResult.getLoginSourceTypes().contains(SSOLoginSourceType.DISCUSS_COMPOSE)){
            Logger.debug(logTag, "Login result is not for compose");
            return;
        }
        if(!loginResult.getResult().equals(SSOResult.SUCCESS)){
            Logger.debug(logTag, "ON Login Failed");
        }else {
            //Now we can compose
            submitPost();
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification as the only activity in its task, back first opens the
        // discuss screen. super.onBackPressed still runs after this branch.
        if(isTaskRoot() && fromNotification){
            AppNavigationHelper.openDiscussScreen(this,null, true);
            finish();
        }
        super.onBackPressed();
    }
}
