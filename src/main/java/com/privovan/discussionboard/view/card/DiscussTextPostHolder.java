/*
 * Binds a text-only post into a feed card: a header with avatar, name, time, optional text and
 * tags, and a footer with a bookmark icon and an add-comment title. Each tap target sends a
 * DiscussActionType to the PostActionListener along with the post and position from the latest
 * bindPost. The bookmark icon sends BOOKMARK, the footer title sends ADD_COMMENT and the header
 * container sends VIEW_DETAILS. The like count, flag and share views are hidden on every bind, and
 * the bookmark icon shows BookmarkManager's state at bind time.
 */
package com.privovan.discussionboard.view.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.BookmarkManager;
import com.privovan.discussionboard.model.entity.client.DiscussActionType;
import com.privovan.discussionboard.model.entity.client.DiscussCardViewType;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.entity.server.DiscussUser;
import com.privovan.discussionboard.util.DiscussUtils;
import com.privovan.discussionboard.view.customview.DiscussTagHolderView;
import com.privovan.discussionboard.view.listeners.ImageActionListener;
import com.privovan.discussionboard.view.listeners.PostActionListener;
import com.privovan.discussionboard.view.listeners.PostMenuListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

/**
 * Card for a text-only post. Views are looked up once in the constructor, and bindPost rebinds
 * them for each post.
 */
public class DiscussTextPostHolder extends RecyclerView.ViewHolder
    implements PostMenuListener {

    private RelativeLayout headTextContainer;
    private LinearLayout footerTextContainer;
    private ImageView userImage;
    private TextView userName;
    private TextView postTime;
    private DiscussTagHolderView tagsView;
    private NHTextView titleText;
    private TextView likeCount;
    private ImageView shareButton;
    private ImageView flagButton;
    private ImageView bookmarkButton;
    private TextView footerTitle;
    private View footerDivider;

    /**
     * Single receiver of every action from this card, including taps on tags passed through
     * layoutTags.
     */
    private PostActionListener listener;
    private DiscussCardViewType cardViewType;

    public DiscussTextPostHolder(View itemView,
                                 PostActionListener postAction, ImageActionListener imageAction) {
        super(itemView);
        this.listener = postAction;
        // The constructor takes no card type, so every holder of this class starts as
        // BOOKMARK_POSTS.
        cardViewType = DiscussCardViewType.BOOKMARK_POSTS;
        headTextContainer = (RelativeLayout) itemView.findViewById(R.id.discuss_recycler_head_text);
        footerTextContainer = (LinearLayout) itemView.findViewById(R.id.discuss_recycler_footer_text);
        userImage = (ImageView) itemView.findViewById(R.id.discuss_post_header_image);
        userName = (TextView) itemView.findViewById(R.id.discuss_post_header_name);
        postTime = (TextView) itemView.findViewById(R.id.discuss_post_header_time);
        tagsView = (DiscussTagHolderView) itemView.findViewById(R.id.discuss_post_header_tags);
        titleText = (NHTextView) itemView.findViewById(R.id.discuss_post_header_title);
        likeCount = (TextView) itemView.findViewById(R.id.discuss_post_footer_like);
        shareButton = (ImageView) itemView.findViewById(R.id.discuss_post_footer_share);
        flagButton = (ImageView) itemView.findViewById(R.id.discuss_post_footer_flag);
        bookmarkButton = (ImageView) itemView.findViewById(R.id.discuss_post_footer_bookmark);
        footerTitle = (TextView) itemView.findViewById(R.id.discuss_post_footer_title);
        footerDivider = itemView.findViewById(R.id.discuss_recycler_footer_divider);
        FontUtils.applyFont(userName, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(titleText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(likeCount, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(postTime, FontType.RALNOFEN_REGULAR);
    }

    @Override
    public void bindPost(final Context context, final DiscussPost post, final int position) {
        DiscussUser user = post.getUser();
        com.ralnofen.sdk.network.image.ImageLoader.load(user.getIconUrl())
                .placeholder(R.drawable.discuss_post_image_circle)
                .into(userImage);
        userName.setText(FontUtils.convertFont(user.getName()));
        postTime.setText(FontUtils.convertFont(post.getCreateTime()));
        // Blank or null content sets the title to GONE. The other branch sets VISIBLE again,
        // because a recycled holder may still carry GONE from an earlier post.
        if (CommonUtils.isNullOrBlank(post.getContent())) {
            titleText.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder ss = DiscussUtils.htmlToTrimmedText(post.getContent());
            ss = DiscussUtils.clearUnderlines(ss);
            titleText.setText(ss, TextView.BufferType.SPANNABLE);
            titleText.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the footer's spacing the same while these three
        // controls are hidden.
        likeCount.setVisibility(View.INVISIBLE);
        flagButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        // The icon shows the bookmark state when the card is bound. A tap sends BOOKMARK without
        // changing the icon here, so the change appears on the next bind.
        if (BookmarkManager.getInstance().isBookmarked(post)) {
            bookmarkButton.setImageResource(R.drawable.bookmark_selected_home);
        } else {
            bookmarkButton.setImageResource(R.drawable.bookmark_default_home);
        }
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPostAction(DiscussActionType.BOOKMARK, post, position);
            }
        });
        footerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPostAction(DiscussActionType.ADD_COMMENT, post, position);
            }
        });
        footerTextContainer.setVisibility(View.VISIBLE);
        // Only the header container opens the details here, since a text card has no image to tap.
        headTextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPostAction(DiscussActionType.VIEW_DETAILS, post, position);
            }
        });
        footerDivider.setVisibility(View.VISIBLE);
        // The tag row is shown and laid out only for a collection with items; a null or empty
        // collection hides it.
        if (!CommonUtils.isCollectionEmpty(post.getTags())) {
            tagsView.setVisibility(View.VISIBLE);
            tagsView.layoutTags(post.getTags(), false, listener);
        }
        else {
            tagsView.setVisibility(View.GONE);
        }
    }
}
