/*
 * Holds a RecyclerView row for a comment without an image. The constructor looks up the views and
 * sets their fonts once. bindComment refills them from a DiscussComment each time the row is bound
 * and wires the report button to the CommentActionListener. The action the button sends depends on
 * the build type: PROD_LOG builds send ADMIN_DELETE and every other build sends REPORT. Both carry
 * the comment and position from the latest bind.
 */
package com.privovan.discussionboard.view.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.entity.client.DiscussActionType;
import com.privovan.discussionboard.model.entity.server.DiscussComment;
import com.privovan.discussionboard.util.DiscussUtils;
import com.privovan.discussionboard.view.listeners.CommentActionListener;
import com.privovan.discussionboard.view.listeners.CommentMenuListener;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class DiscussCommentHolder extends RecyclerView.ViewHolder
    implements CommentMenuListener {

    /**
     * Receives the report or admin-delete action for whichever comment this holder last bound.
     */
    private CommentActionListener listener;
    private ImageView userImage;
    private TextView userName;
    private TextView commentTime;
    private NHTextView commentText;
    private ImageView reportButton;

    public DiscussCommentHolder(View itemView, CommentActionListener action) {
        super(itemView);
        this.listener = action;
        userImage = (ImageView) itemView.findViewById(R.id.discuss_post_comment_user);
        userName = (TextView) itemView.findViewById(R.id.discuss_post_comment_name);
        commentTime = (TextView) itemView.findViewById(R.id.discuss_post_comment_time);
        commentText = (NHTextView) itemView.findViewById(R.id.discuss_post_comment_title);
        reportButton = (ImageView) itemView.findViewById(R.id.discuss_recycler_comment_report);
        FontUtils.applyFont(userName, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(commentTime, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(commentText, FontType.RALNOFEN_REGULAR);
    }

    @Override
    public void bindComment(Context context, final DiscussComment comment, final int position) {
        com.ralnofen.sdk.network.image.ImageLoader.load(comment.getUser().getIconUrl())
                .placeholder(R.drawable.discuss_post_image_circle).into(userImage);
        userName.setText(FontUtils.convertFont(comment.getUser().getName()));
        commentTime.setText(FontUtils.convertFont(comment.getCreateTime()));
        // DiscussUtils converts the comment content into a SpannableStringBuilder.
        // BufferType.SPANNABLE keeps its spans when the text is set.
        SpannableStringBuilder ss = DiscussUtils.htmlToTrimmedText(comment.getContent());
        ss = DiscussUtils.clearUnderlines(ss);
        commentText.setText(ss, TextView.BufferType.SPANNABLE);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The build type is checked at click time, not at bind time. A PROD_LOG build
                // turns the same button into an admin delete.
                if (PrivoVanBaseUrlContainer.getBuildType() == PrivoVanBaseUrlContainer.BuildType.PROD_LOG) {
                    listener.onCommentAction(DiscussActionType.ADMIN_DELETE, comment, position);
                }
                else {
                    listener.onCommentAction(DiscussActionType.REPORT, comment, position);
                }
            }
        });
    }
}
