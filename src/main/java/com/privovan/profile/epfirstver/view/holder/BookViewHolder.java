/*
 * Holds the views of one book card in a RecyclerView list, looked up once when the holder is
 * created so binding code can reach them through public fields without repeated lookups. The
 * constructor resolves each child view from the item layout and raises the cover image on devices
 * that support elevation. It then blanks the title, author and percentage text, hides the
 * progress, delete, menu and secondary progress sections, and applies the app fonts. The action
 * listener passed in is kept on the holder next to the views.
 */
package com.privovan.profile.epfirstver.view.holder;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.privovan.common.view.customviews.TPCardView;
import com.privovan.profile.R;
import com.privovan.profile.epfirstver.listener.ProductActionListener;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class BookViewHolder extends RecyclerView.ViewHolder {
    public TPCardView cardView;
    public ImageView coverImage;
    public NHTextView titleView;
    public NHTextView lastModifiedView;
    public NHTextView authorName;
    public NHTextView percentageView;
    public LinearLayout progressLayout;
    public LinearLayout downloadingLayout;
    public Button downloadButton;
    public LinearLayout deleteLayout;
    public LinearLayout menuLayout;
    public ProgressBar progressBar;
    public ProductActionListener listener;

    public NHTextView testLabel;
    public NHTextView studyLabel;
    public NHTextView percentageText;
    public LinearLayout progressLayoutSecondary;
    public ProgressBar studyProgressBar;
    public ProgressBar testProgressBar;
    public NHTextView studyStatus;
    public NHTextView testStatus;
    public LinearLayout studyLayout;
    public LinearLayout testLayout;

    public BookViewHolder(View itemView, ProductActionListener inlistener) {
        super(itemView);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_book_cover_image);
        // Elevation and translationZ exist only from API 21 (Lollipop), so older devices skip this
        // block and the cover stays flat; both calls use the same dimension, lifting the image
        // above the card by that amount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            coverImage.setElevation(itemView.getContext().getResources().getDimension(R.dimen.tp_card_view_image_defaultElevation));
            coverImage.setTranslationZ(itemView.getContext().getResources().getDimension(R.dimen.tp_card_view_image_defaultElevation));
        }
        cardView = (TPCardView) itemView.findViewById(R.id.tp_card_view);
        titleView = (NHTextView) itemView.findViewById(R.id.tv_book_title_name);
        lastModifiedView = (NHTextView) itemView.findViewById(R.id.tv_book_last_modified);
        authorName = (NHTextView) itemView.findViewById(R.id.tv_book_author_name);
        percentageView = (NHTextView) itemView.findViewById(R.id.tv_percentage);
        progressLayout = (LinearLayout) itemView.findViewById(R.id.ll_progress);
        downloadingLayout = (LinearLayout) itemView.findViewById(R.id.ll_downloading_button);
        downloadButton = (Button) itemView.findViewById(R.id.btDownload);
        deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_delete);
        menuLayout = (LinearLayout) itemView.findViewById(R.id.ll_menu);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);

        // These belong to the secondary progress section, which has separate study and test bars,
        // labels and status texts; they are only looked up here and get their values later.
        testLabel = (NHTextView) itemView.findViewById(R.id.tv_test_);
        studyLabel = (NHTextView) itemView.findViewById(R.id.tv_study_);
        percentageText = (NHTextView) itemView.findViewById(R.id.tv_percentage_text);
        progressLayoutSecondary = (LinearLayout) itemView.findViewById(R.id.ll_progress_1);
        studyProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_study);
        testProgressBar = (ProgressBar) itemView.findViewById(R.id.test_progress_bar);
        studyStatus = (NHTextView) itemView.findViewById(R.id.tvStudyStatus);
        testStatus = (NHTextView) itemView.findViewById(R.id.tvTestStatus);
        studyLayout = (LinearLayout) itemView.findViewById(R.id.llStudyLayout);
        testLayout = (LinearLayout) itemView.findViewById(R.id.llTestLayout);

        // Clearing the text means anything set in the layout is not shown before the holder is
        // first bound.
        authorName.setText("");
        titleView.setText("");
        percentageView.setText("");
        // INVISIBLE rather than GONE keeps the space these sections take, so the card keeps its
        // size when they are shown later.
        progressLayout.setVisibility(View.INVISIBLE);
        deleteLayout.setVisibility(View.INVISIBLE);
        menuLayout.setVisibility(View.INVISIBLE);
        progressLayoutSecondary.setVisibility(View.INVISIBLE);

        // Title, percentages, labels and status texts get the bold face; the download button,
        // last-modified date and author get the regular one.
        FontUtils.applyFont(downloadButton, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(percentageText, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(lastModifiedView,FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(testLabel,FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(studyLabel,FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(studyStatus,FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(testStatus,FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(authorName,FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(titleView,FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(percentageView,FontType.RALNOFEN_BOLD);
        listener = inlistener;
    }


}
