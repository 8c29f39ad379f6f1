/*
 * Caches the views of one quiz row for a RecyclerView adapter: the score view, title, status text,
 * layout, background image and divider are looked up by id once in the constructor. The
 * constructor also hides the divider and sets fonts, so every quiz row starts without a divider
 * until binding code changes it.
 */
package com.privovan.news.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.news.R;
import com.privovan.news.helper.font.NewsFontType;
import com.privovan.news.view.customview.QuizScoreView;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.NHImageView;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class QuizViewHolder extends RecyclerView.ViewHolder {

    // region View
    public QuizScoreView quizScoreView;
    public TextView quizTitleText;
    public NHTextView statusText;
    public RelativeLayout quizLayout;
    public NHImageView backgroundImage;
    public View divider;
    // endregion

    public QuizViewHolder(View itemView) {
        super(itemView);
        quizScoreView = (QuizScoreView) itemView.findViewById(R.id.quiz_image_logo);
        quizTitleText = (TextView) itemView.findViewById(R.id.quiz_item_title);
        statusText = (NHTextView) itemView.findViewById(R.id.quiz_status_text);
        quizLayout = (RelativeLayout) itemView.findViewById(R.id.quiz_relative_layout);
        backgroundImage = (NHImageView) itemView.findViewById(R.id.quiz_background);
        divider = itemView.findViewById(R.id.divider);

        // GONE takes the divider out of layout entirely, so the row keeps no blank space where it
        // would be.
        divider.setVisibility(View.GONE);
        com.privovan.news.helper.font.FontUtils.applyFont(quizTitleText, NewsFontType.NOTO_SANS_REGULAR);
        FontUtils.applyFont(quizTitleText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(statusText, FontType.RALNOFEN_REGULAR);
    }
}
