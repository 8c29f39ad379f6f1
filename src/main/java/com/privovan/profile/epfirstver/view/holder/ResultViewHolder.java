/*
 * Holds the views of one test-result card in a RecyclerView list: book title, exam name and exam
 * text, date, score, percentile figures and an indicator image. The constructor looks each view up
 * once from the item layout, sets the regular or bold font on most text views, and stores the
 * click listener on the holder. Unlike the book holder, nothing is cleared or hidden here, so each
 * view shows its layout content until it is bound.
 */
package com.privovan.profile.epfirstver.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.privovan.common.view.customviews.TPCardView;
import com.privovan.profile.R;
import com.privovan.profile.epfirstver.listener.TestResultClickListener;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class ResultViewHolder extends RecyclerView.ViewHolder {
    public TPCardView cardView;
    public NHTextView bookTitle;
    public NHTextView examName;
    public NHTextView examView;
    public NHTextView dateView;
    public ImageView percentileIndicator;
    public NHTextView score;
    public NHTextView rankPercentile;
    public NHTextView scoreTitle;
    public NHTextView percentileTitle;
    public NHTextView percentileBracket;
    public NHTextView percentileTitleDifference;
    public TestResultClickListener listener;

    public ResultViewHolder(View itemView, TestResultClickListener listener) {
        super(itemView);
        cardView = (TPCardView) itemView.findViewById(R.id.tp_result_card_view);
        bookTitle = (NHTextView) itemView.findViewById(R.id.tv_book_title_name);
        examName = (NHTextView) itemView.findViewById(R.id.examName);
        examView = (NHTextView) itemView.findViewById(R.id.exam);
        dateView = (NHTextView) itemView.findViewById(R.id.date);
        percentileIndicator = (ImageView) itemView.findViewById(R.id.ivPercentileIndicator);
        score = (NHTextView) itemView.findViewById(R.id.score);
        rankPercentile = (NHTextView) itemView.findViewById(R.id.rankPercentile);
        scoreTitle = (NHTextView) itemView.findViewById(R.id.scoretitle);
        percentileTitle = (NHTextView) itemView.findViewById(R.id.percentiletitle);
        percentileBracket = (NHTextView) itemView.findViewById(R.id.tvPercentilBracket);
        percentileTitleDifference = (NHTextView) itemView.findViewById(R.id.tvPercentiletitleDifference);
        // Only the exam name gets the bold face; scoreTitle and rankPercentile get no font call,
        // so they keep whatever typeface the layout or NHTextView gives them.
        FontUtils.applyFont(bookTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(examName, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(score, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(percentileTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(percentileBracket, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(percentileTitleDifference, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(dateView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(examView, FontType.RALNOFEN_REGULAR);

        // The parameter shadows the field of the same name, so the field must be reached through
        // this.
        this.listener = listener;
    }
}
