/*
 * Binds a text-only discussion post into a recycled list card: a header with author, time,
 * HTML-derived text and tags, an optional preview of the post's last comment, and a footer of
 * like, share, report and bookmark buttons. The constructor caches and styles the child views
 * once. bindPost then overwrites every section for each new post, setting visibility in both
 * branches so that recycled views do not carry over state. The card view type and the post's
 * promoted flag choose what is shown, and taps are forwarded as DiscussActionType values with the
 * post and its position to the PostActionListener.
 */
package com.privovan.discussionboard.view.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.analytics.DiscussAnalyticsHelper;
import com.privovan.discussionboard.model.ActionManager;
import com.privovan.discussionboard.model.BookmarkManager;
import com.privovan.discussionboard.model.entity.client.DiscussActionType;
import com.privovan.discussionboard.model.entity.client.DiscussCardViewType;
import com.privovan.discussionboard.model.entity.server.DiscussComment;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.entity.server.DiscussUser;
import com.privovan.discussionboard.model.storage.ActionState;
import com.privovan.discussionboard.util.DiscussUtils;
import com.privovan.discussionboard.view.customview.DiscussImageView;
import com.privovan.discussionboard.view.customview.DiscussTagHolderView;
import com.privovan.discussionboard.view.listeners.ImageActionListener;
import com.privovan.discussionboard.view.listeners.PostActionListener;
import com.privovan.discussionboard.view.listeners.PostMenuListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.sdk.network.image.ImageLoader;

/**
 * The constructor only prepares views; bindPost supplies all content and click handlers and must
 * be called before the card displays a post.
 */
public class DiscussTextCardHolder extends RecyclerView.ViewHolder implements PostMenuListener {
    /**
     * Tapping headContainer or commentContainer opens the post or its promotion; footerContainer
     * groups the action buttons.
     */
    private RelativeLayout headContainer;
    private LinearLayout commentContainer;
    private LinearLayout footerContainer;

    private ImageView headerAvatar;
    private TextView headerName;
    private TextView headerTime;
    private DiscussTagHolderView headerTags;
    private NHTextView headerTitle;

    private ImageView commentAvatar;
    private TextView commentName;
    private TextView commentTime;
    private NHTextView commentTitle;
    private TextView commentCount;
    /**
     * The only image view in this card belongs to the comment preview; it gets the
     * ImageActionListener in the constructor, and bindPost does not touch it.
     */
    private DiscussImageView commentImageView;

    private TextView likeButton;
    private ImageView shareButton;
    private ImageView flagButton;
    private ImageView bookmarkButton;
    private TextView footerTitle;
    /**
     * Single sink for every post action from this card, also passed to the tag view for tag taps.
     */
    private PostActionListener listener;
    /**
     * Set once per holder. DETAIL_POST removes the comment preview, footer and divider and skips
     * analytics; MY_POSTS removes only the like button.
     */
    private DiscussCardViewType cardViewType;
    /**
     * Cached so each bind swaps an existing drawable onto the like button rather than loading it
     * again.
     */
    private Drawable likeSelectedDrawable;
    private Drawable likeDefaultDrawable;
    private View footerDivider;

    public DiscussTextCardHolder(View itemView, PostActionListener listener,
                                 ImageActionListener imageActionListener, DiscussCardViewType cardViewType) {
        super(itemView);
        this.listener = listener;
        this.cardViewType = cardViewType;

        headContainer = (RelativeLayout) itemView.findViewById(R.id.discuss_recycler_head_text);
        commentContainer = (LinearLayout) itemView.findViewById(R.id.discuss_recycler_comment_text);
        footerContainer = (LinearLayout) itemView.findViewById(R.id.discuss_recycler_footer_text);

        headerAvatar = (ImageView) itemView.findViewById(R.id.discuss_post_header_image);
        headerName = (TextView) itemView.findViewById(R.id.discuss_post_header_name);
        headerTime = (TextView) itemView.findViewById(R.id.discuss_post_header_time);
        headerTags = (DiscussTagHolderView) itemView.findViewById(R.id.discuss_post_header_tags);
        headerTitle = (NHTextView) itemView.findViewById(R.id.discuss_post_header_title);

        commentAvatar = (ImageView) itemView.findViewById(R.id.discuss_post_comment_user);
        commentName = (TextView) itemView.findViewById(R.id.discuss_post_comment_name);
        commentTime = (TextView) itemView.findViewById(R.id.discuss_post_comment_time);
        commentTitle = (NHTextView) itemView.findViewById(R.id.discuss_post_comment_title);
        commentCount = (TextView) itemView.findViewById(R.id.discuss_post_comment_count);
        commentImageView = (DiscussImageView) itemView.findViewById(R.id.discuss_post_comment_image);
        commentImageView.setListener(imageActionListener);

        likeButton = (TextView) itemView.findViewById(R.id.discuss_post_footer_like);
        shareButton = (ImageView) itemView.findViewById(R.id.discuss_post_footer_share);
        flagButton = (ImageView) itemView.findViewById(R.id.discuss_post_footer_flag);
        bookmarkButton = (ImageView) itemView.findViewById(R.id.discuss_post_footer_bookmark);
        footerTitle = (TextView) itemView.findViewById(R.id.discuss_post_footer_title);
        footerDivider = itemView.findViewById(R.id.discuss_recycler_footer_divider);

        likeSelectedDrawable = CommonUtils.getDrawable(R.drawable.like_selected_home);
        likeDefaultDrawable = CommonUtils.getDrawable(R.drawable.like_default_home);

        // Fonts are set once because bindPost reuses these same TextViews for every post.
        FontUtils.applyFont(headerName, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(headerTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(commentName, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(commentTime, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(commentCount, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(likeButton, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(headerTime, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(commentTitle, FontType.RALNOFEN_REGULAR);
    }

    @Override
    public void bindPost(Context context, final DiscussPost post, final int position) {
        // The user is read without a null check, so a post without a user fails here; a null last
        // comment only hides the preview.
        DiscussUser user = post.getUser();
        final DiscussComment comment = post.getLastComment();

        // Tracking runs on each bind, so the same post is counted again whenever the holder is
        // rebound to it outside the detail view.
        if (cardViewType != DiscussCardViewType.DETAIL_POST) {
            // send analytics
            DiscussAnalyticsHelper.trackCardView(post);
        }

        // bind post header
        ImageLoader.load(user.getIconUrl()).placeHolder(R.drawable.discuss_post_image_circle).into(headerAvatar);
        headerName.setText(FontUtils.convertFont(user.getName()));
        headerTime.setText(FontUtils.convertFont(post.getCreateTime()));
        // Null or blank content hides the title. Otherwise the HTML becomes trimmed text with
        // underlines cleared and is stored as a spannable buffer.
        if (CommonUtils.isNullOrBlank(post.getContent())) {
            headerTitle.setVisibility(View.GONE);
        } else {
            final SpannableStringBuilder text = DiscussUtils.clearUnderlines(DiscussUtils.htmlToTrimmedText(post.getContent()));
            headerTitle.setText(text, TextView.BufferType.SPANNABLE);
            headerTitle.setVisibility(View.VISIBLE);
        }

        // bind comment
        if (cardViewType == DiscussCardViewType.DETAIL_POST || post.isPromoted()) {
            commentContainer.setVisibility(View.GONE);
        } else {
            if (comment != null) {
                // A non-null comment is assumed to have a user, since getUser is dereferenced
                // directly.
                ImageLoader.load(comment.getUser().getIconUrl()).placeHolder(R.drawable.discuss_post_image_circle).into(commentAvatar);
                commentName.setText(FontUtils.convertFont(comment.getUser().getName()));
                commentTime.setText(FontUtils.convertFont(comment.getCreateTime()));
                // Only counts above one take the plural string. For example, 5 uses
                // discuss_comment_no_many formatted with 5, while 1 or 0 use
                // discuss_comment_no_one.
                final long count = post.getCommentCount();
                final String commentNo;
                if (count > 1) {
                    commentNo = String.format(context.getResources().getString(R.string.discuss_comment_no_many), count);

                } else {
                    commentNo = String.format(context.getResources().getString(R.string.discuss_comment_no_one), count);
                }
                commentCount.setText(FontUtils.convertFont(commentNo));
                DiscussUtils.bindCommentText(commentTitle, comment);
                commentContainer.setVisibility(View.VISIBLE);
            } else {
                commentContainer.setVisibility(View.GONE);
            }
        }

        // bind Card Footer
        if (cardViewType == DiscussCardViewType.DETAIL_POST || post.isPromoted()) {
            footerContainer.setVisibility(View.GONE);
        } else {
            // MY_POSTS hides the like button. The liked and unliked branches each reset icon,
            // colour, text and visibility; a count of 0 leaves the label empty, and 7 prints "7".
            if (cardViewType == DiscussCardViewType.MY_POSTS) {
                likeButton.setVisibility(View.GONE);
            } else if (post.isLiked()) {
                likeButton.setCompoundDrawablesWithIntrinsicBounds(likeSelectedDrawable, null, null, null);
                likeButton.setTextColor(CommonUtils.getColor(R.color.blue_color_4b72cb));
                likeButton.setText(post.getLikeCount() == 0 ? "" : String.valueOf(post.getLikeCount()));
                likeButton.setVisibility(View.VISIBLE);
            } else {
                likeButton.setCompoundDrawablesWithIntrinsicBounds(likeDefaultDrawable, null, null, null);
                likeButton.setTextColor(CommonUtils.getColor(R.color.grey_color_999999));
                likeButton.setText(post.getLikeCount() == 0 ? "" : String.valueOf(post.getLikeCount()));
                likeButton.setVisibility(View.VISIBLE);
            }

            // In a PROD_LOG build the flag button always shows the admin delete icon. Other builds
            // consult the stored ActionState, where null means no recorded action and gives the
            // plain report icon.
            ActionState actionState = ActionManager.getInstance().findState(post.getId());
            if (PrivoVanBaseUrlContainer.getBuildType() == PrivoVanBaseUrlContainer.BuildType.PROD_LOG) {
                flagButton.setImageResource(R.drawable.delete_admin);
            } else if (actionState != null && actionState.isFlagged()) {
                flagButton.setImageResource(R.drawable.reported_home);
            } else {
                flagButton.setImageResource(R.drawable.report_home);
            }
            // The bookmark icon comes from the BookmarkManager singleton's view of this post at
            // bind time.
            if (BookmarkManager.getInstance().isBookmarked(post)) {
                bookmarkButton.setImageResource(R.drawable.bookmark_selected_home);
            } else {
                bookmarkButton.setImageResource(R.drawable.bookmark_default_home);
            }

            // New listeners per bind capture the final post and position, so a tap reports the
            // post currently bound, not an earlier one.
            footerTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPostAction(DiscussActionType.ADD_COMMENT, post, position);
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPostAction(DiscussActionType.SHARE, post, position);
                }
            });
            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPostAction(DiscussActionType.BOOKMARK, post, position);
                }
            });
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPostAction(DiscussActionType.LIKE_TOGGLE, post, position);
                }
            });
            // The build type is re-read when the button is clicked, keeping the action in step
            // with the icon: ADMIN_DELETE for PROD_LOG, REPORT otherwise.
            flagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PrivoVanBaseUrlContainer.getBuildType() == PrivoVanBaseUrlContainer.BuildType.PROD_LOG) {
                        listener.onPostAction(DiscussActionType.ADMIN_DELETE, post, position);
                    } else {
                        listener.onPostAction(DiscussActionType.REPORT, post, position);
                    }
                }
            });
            footerContainer.setVisibility(View.VISIBLE);
        }

        // Header and comment preview share one tap rule, PROMOTION for promoted posts and
        // VIEW_DETAILS otherwise. These listeners are set even when the preview is hidden.
        headContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (post.isPromoted()) {
                    listener.onPostAction(DiscussActionType.PROMOTION, post, position);
                } else {
                    listener.onPostAction(DiscussActionType.VIEW_DETAILS, post, position);
                }
            }
        });
        commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (post.isPromoted()) {
                    listener.onPostAction(DiscussActionType.PROMOTION, post, position);
                } else {
                    listener.onPostAction(DiscussActionType.VIEW_DETAILS, post, position);
                }
            }
        });

        // bind footer divider and tags
        if (cardViewType == DiscussCardViewType.DETAIL_POST) {
            footerDivider.setVisibility(View.GONE);
        } else {
            footerDivider.setVisibility(View.VISIBLE);
        }

        // A non-empty tag list is laid out with a flag marking the detail view and routed to the
        // same listener; an empty or missing list hides the tag row.
        if (!CommonUtils.isCollectionEmpty(post.getTags())) {
            headerTags.setVisibility(View.VISIBLE);
            headerTags.layoutTags(post.getTags(), cardViewType == DiscussCardViewType.DETAIL_POST, listener);
        } else {
            headerTags.setVisibility(View.GONE);
        }
    }
}
