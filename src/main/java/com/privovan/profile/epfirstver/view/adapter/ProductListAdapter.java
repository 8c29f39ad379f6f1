/*
 * Shows a user's test-prep products as card rows in a RecyclerView and lets a search box narrow
 * them by title. Each row shows the title, the publisher, the cover, study and test progress, and
 * controls that change with the product's download status. For on-device products, study and test
 * counts for the signed-in user come from a SQLite-backed store. Row clicks go to the
 * ProductActionListener, and most of them are ignored while the product is downloading. The inner
 * filter builds a list of matches from the full list and swaps it in as the displayed list,
 * leaving the full list unchanged.
 */
package com.privovan.profile.epfirstver.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubreader.model.database.SqliteTestPrepStore;
import com.privovan.epubreader.model.database.TestPrepStore;
import com.privovan.epubreader.model.entity.study.StudyStatusInfo;
import com.privovan.epubreader.model.entity.test.TestStatusInfo;
import com.privovan.profile.R;
import com.privovan.profile.epfirstver.listener.ProductActionListener;
import com.privovan.profile.epfirstver.view.holder.BookViewHolder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.download.helper.DownloadUtils;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.download.model.entity.ProductStatus;
import com.ralnofen.sdk.network.image.ImageLoader;
import com.ralnofen.sso.SsoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ProductListAdapter extends RecyclerView.Adapter<BookViewHolder> implements Filterable {
    private static final String TAG = ProductListAdapter.class.getName();
    private final float dimmedAlpha = 0.25f;
    private final float fullAlpha = 1.0f;
    /**
     * One filter instance is created with the adapter and returned on every getFilter call.
     */
    private final ProductFilter filter = new ProductFilter();
    Context context;
    /**
     * products is the list the rows are drawn from and is replaced by each filter result, while
     * allProducts stays the unfiltered source the filter searches; both start as the same list
     * reference.
     */
    List<MyTestPrepProductEntity> products;
    List<MyTestPrepProductEntity> allProducts;
    /**
     * Opened once per adapter and queried on every bind of an on-device product to count completed
     * chapters and tests.
     */
    TestPrepStore statusManager;
    private ProductActionListener listener;

    public ProductListAdapter(Context context, List<MyTestPrepProductEntity> products, ProductActionListener listener) {
        this.listener = listener;
        this.context = context;
        this.products = products;
        this.allProducts = products;
        this.statusManager = new SqliteTestPrepStore(context);

    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so layout params are read.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_my_units_item, parent, false);
        return new BookViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(final BookViewHolder holder, int position) {
        final MyTestPrepProductEntity entity = products.get(position);
        if (entity != null) {
            // Every clickable view carries the product id as its tag, so a listener that receives
            // only the view can still tell which product was hit.
            holder.cardView.setTag(entity.getId());
            holder.menuLayout.setTag(entity.getId());
            holder.deleteLayout.setTag(entity.getId());
            holder.downloadButton.setTag(entity.getId());
            holder.downloadingLayout.setTag(entity.getId());

            // The card, the downloading layout and the download button all lead to onProductOpen,
            // and each one ignores the click while the product is downloading.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!entity.getStatus().equals(ProductStatus.DOWNLOADING)) {
                        notifyProductClick(view, entity);
                    }
                }
            });
            holder.downloadingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!entity.getStatus().equals(ProductStatus.DOWNLOADING)) {
                        notifyProductClick(view, entity);
                    }
                }
            });
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!entity.getStatus().equals(ProductStatus.DOWNLOADING)) {
                        notifyProductClick(view, entity);
                    }
                }
            });
            // The menu forwards to onProductRemove, but only when the product is not downloading.
            holder.menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!entity.getStatus().equals(ProductStatus.DOWNLOADING)) {
                        listener.onProductRemove(view, entity);
                    }
                }
            });
            // This check is the reverse of the others: the delete layout acts only while
            // downloading, which is also the only status in which showDownloadingViews makes it
            // visible.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entity.getStatus().equals(ProductStatus.DOWNLOADING)) {
                        listener.onProductSelect(view, entity);
                    }
                }
            });
            holder.lastModifiedView.setVisibility(View.GONE);
            holder.titleView.setText(entity.getTitleUnicode());
            // These are the default texts. They are overwritten with real counts only for
            // on-device products.
            holder.studyStatus.setText("0/" + entity.getStudyMaterialCount());
            // The label is reset on every bind because updateStudyProgress may switch it to the
            // done text, and a reused holder would otherwise keep that text for another product.
            holder.studyLabel.setText(context.getString(R.string.study));

            // Any exception along the product, publisher and name chain, including a null link, is
            // logged and leaves the author blank instead of failing the bind.
            try {
                holder.authorName.setText(entity.getDigitalTestPrepProduct().getPublisher().getPublisherName());
            } catch (Exception e1) {
                Logger.logException(e1);
                holder.authorName.setText("");
            }

            // A cover is loaded only when a path is present: the path is joined to the base image
            // URL and resolved as an icon-type URL.
            if (!CommonUtils.isNullOrBlank(entity.getCoverImage())) {
                ImageLoader
                        .load(DownloadUtils.resolveImageUrl(
                                com.privovan.common.util.CommonUtils.concatStrings(PrivoVanBaseUrlContainer.getImageUrl(), entity.getCoverImage()),
                                DownloadUtils.ImageType.ICON, true)).into(holder.coverImage);
            }

            // With no study material the section is disabled and greyed at half opacity. In both
            // branches, on-device products still get their real counts.
            if (entity.getStudyMaterialCount() > 0) {
                holder.studyLayout.setEnabled(true);
                holder.studyLayout.setAlpha(fullAlpha);
                holder.studyLabel.setTextColor(context.getResources().getColor(R.color.blue_color_4b72cb));
                holder.studyStatus.setTextColor(context.getResources().getColor(R.color.light_black_color));
                if (entity.getStatus().equals(ProductStatus.ONDEVICE))
                    updateStudyProgress(holder.studyLabel, holder.studyStatus, holder.studyProgressBar, entity);
            } else {
                holder.studyLayout.setEnabled(false);
                holder.studyLayout.setAlpha(0.5f);
                holder.studyLabel.setTextColor(context.getResources().getColor(R.color.light_grey_color_bbbbbb));
                holder.studyStatus.setTextColor(context.getResources().getColor(R.color.light_grey_color_bbbbbb));
                if (entity.getStatus().equals(ProductStatus.ONDEVICE))
                    updateStudyProgress(holder.studyLabel, holder.studyStatus, holder.studyProgressBar, entity);
            }

            // The test total is mock plus practice tests, e.g. 2 + 3 = 5 enables the section. At 0
            // it is greyed and disabled but still visible.
            if (entity.getFullMockTestCount() + entity.getPracticeTestCount() > 0) {
                holder.testLayout.setVisibility(View.VISIBLE);
                holder.testLayout.setEnabled(true);
                holder.testLayout.setAlpha(fullAlpha);
                holder.testStatus.setTextColor(context.getResources().getColor(R.color.light_black_color));
                holder.testLabel.setTextColor(context.getResources().getColor(R.color.blue_color_4b72cb));
                if (entity.getStatus().equals(ProductStatus.ONDEVICE))
                    updateTestProgress(holder.testLabel, holder.testStatus, holder.testProgressBar, entity);
            } else {
                holder.testLayout.setVisibility(View.VISIBLE);
                holder.testLayout.setAlpha(0.5f);
                holder.testLayout.setEnabled(false);
                holder.testLabel.setTextColor(context.getResources().getColor(R.color.light_grey_color_bbbbbb));
                holder.testStatus.setTextColor(context.getResources().getColor(R.color.light_grey_color_bbbbbb));
                if (entity.getStatus().equals(ProductStatus.ONDEVICE))
                    updateTestProgress(holder.testLabel, holder.testStatus, holder.testProgressBar, entity);
            }

            // Visibility of the status controls is set for every listed status, and only
            // DOWNLOADING also fills in the percentage bar.
            switch (entity.getProductStatus()) {

                case PURCHASED:
                case ONDEVICE:
                case NOT_IN_MYPRODUCTS:
                case DOWNLOAD_CANCELLED:
                    updateStatusViews(holder.menuLayout, holder.downloadingLayout, holder.progressLayout,
                            holder.progressLayoutSecondary, entity, holder.downloadButton, holder.deleteLayout);
                    break;
                case DOWNLOADING:
                    updateStatusViews(holder.menuLayout, holder.downloadingLayout, holder.progressLayout,
                            holder.progressLayoutSecondary, entity, holder.downloadButton, holder.deleteLayout);
                    // The cast drops any fractional part of the percentage before it is shown.
                    updateDownloadProgress(holder.progressLayoutSecondary, holder.progressBar, holder.percentageView,
                            (int) entity.getDownloadingPercentage(), true);
                    break;

            }
        }
    }

    /**
     * All open actions pass through here to reach the listener.
     */
    private void notifyProductClick(View view, MyTestPrepProductEntity entity) {
        listener.onProductOpen(view, entity);
    }

    /**
     * Makes exactly one control group visible for the status: the download button (PURCHASED,
     * DOWNLOAD_CANCELLED, NOT_IN_MYPRODUCTS), the menu plus progress (ONDEVICE), or the download
     * progress plus cancel (DOWNLOADING).
     */
    private void updateStatusViews(LinearLayout menuLayout, LinearLayout downloadingViewLayout,
                                   LinearLayout progressLayout, LinearLayout downloadProgressLayout,
                                   MyTestPrepProductEntity entity, Button downloadBtn, LinearLayout layoutCancel) {
        switch (entity.getProductStatus()) {
            case DOWNLOADING:
                showDownloadingViews(menuLayout, downloadingViewLayout, progressLayout,
                        downloadProgressLayout, layoutCancel);
                break;
            case DOWNLOAD_CANCELLED:
            case PURCHASED:
                // INVISIBLE keeps the menu's space in the row, while GONE layouts take none.
                menuLayout.setVisibility(View.INVISIBLE);
                downloadingViewLayout.setVisibility(View.VISIBLE);
                layoutCancel.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.GONE);
                downloadProgressLayout.setVisibility(View.GONE);
                setButtonAlpha(entity, downloadBtn);
                break;
            case NOT_IN_MYPRODUCTS:
                menuLayout.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.GONE);
                downloadingViewLayout.setVisibility(View.VISIBLE);
                downloadProgressLayout.setVisibility(View.GONE);
                layoutCancel.setVisibility(View.INVISIBLE);
                setButtonAlpha(entity, downloadBtn);
                break;
            // The download button alpha is not touched here because its layout is hidden for
            // on-device products.
            case ONDEVICE:
                menuLayout.setVisibility(View.VISIBLE);
                layoutCancel.setVisibility(View.INVISIBLE);
                downloadingViewLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                downloadProgressLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The button is dimmed to 0.25 while the download waits on product sync, authorization or
     * login, and is shown at full opacity in any other download state.
     */
    private void setButtonAlpha(MyTestPrepProductEntity entity, Button downloadBtn) {
        if (entity.getDownloadState().equals(DownloadState.WAITING_PRODUCT_SYNC) ||
                entity.getDownloadState().equals(DownloadState.WAITING_AUTHORIZATION) ||
                entity.getDownloadState().equals(DownloadState.WAITING_AUTHORIZATION_LOGIN) ||
                entity.getDownloadState().equals(DownloadState.WAITING_LOGIN)) {
            downloadBtn.setAlpha(dimmedAlpha);
        } else
            downloadBtn.setAlpha(fullAlpha);

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Shows the download progress and the cancel layout and hides the menu, the study/test
     * progress and the download button.
     */
    private void showDownloadingViews(LinearLayout menuLayout, LinearLayout downloadingViewLayout,
                                      LinearLayout progressLayout, LinearLayout downloadProgressLayout, LinearLayout layoutCancel) {
        downloadProgressLayout.setVisibility(View.VISIBLE);
        layoutCancel.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.GONE);
        downloadingViewLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless the flag is set; the bind path always passes true. A progress of 0 or
     * below shows an empty bar and "0%".
     */
    private void updateDownloadProgress(LinearLayout progressLayout, ProgressBar prgView, NHTextView percentageView,
                                         int progress, boolean isFromBroadCastReceiver) {
        if (isFromBroadCastReceiver) {
            progressLayout.setVisibility(View.VISIBLE);
            if (progress > 0) {
                progressLayout.setVisibility(View.VISIBLE);
                prgView.setProgress(progress);
                percentageView.setText(progress + "%");
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                prgView.setProgress(0);
                percentageView.setText("0%");
            }
        }
    }

    /**
     * Counts the submitted entries among the stored test statuses for this user and product, then
     * shows completed/total, sets the bar and copies the percentage and count into the entity.
     */
    private void updateTestProgress(NHTextView testLabel, NHTextView testStatus, ProgressBar testProgressBar,
                                    MyTestPrepProductEntity entity) {
        float progress = 0;
        int totalTests = entity.getPracticeTestCount() + entity.getFullMockTestCount();
        try {
            List<TestStatusInfo> completedTestsInfo =
                    statusManager.getTestStatuses(SsoManager.getUserId(), entity.getId());

            int completedTests = 0;
            for (int arrayIndex = 0; arrayIndex < completedTestsInfo.size(); arrayIndex++) {
                completedTests = completedTestsInfo.get(arrayIndex).isSubmitted() ? completedTests + 1 : completedTests;
            }

            if (totalTests > 0) {
                // Integer division runs before the float store, e.g. 3 submitted of 8 gives 300 /
                // 8 = 37, not 37.5. The guard keeps a zero total from dividing by zero.
                progress = (completedTests * 100) / totalTests;
            }
            if (completedTests > 1) {
                testStatus.setText(Integer.toString(completedTests) + "/" + Integer.toString(totalTests));
            } else {
                testStatus.setText(Integer.toString(completedTests) + "/" + Integer.toString(totalTests));
            }
            testProgressBar.setProgress((int) progress);
            // The values are written back only on success, so a failed lookup leaves the entity's
            // earlier figures unchanged.
            entity.setTestPercentage(progress, false);
            entity.setTestTakenNumber(completedTests, false);
        } catch (Exception e) {
            testStatus.setText("0/" + Integer.toString(totalTests));
            testProgressBar.setProgress(0);
            e.printStackTrace();
        }
    }

    /**
     * Counts the read entries among the stored study statuses for this user and product, then
     * shows read/total, sets the bar and copies the percentage and count into the entity.
     */
    private void updateStudyProgress(NHTextView studyLabel, NHTextView studyStatus, ProgressBar studyProgressBar,
                                     MyTestPrepProductEntity entity) {
        float progress = 0;
        int totalChapters = entity.getStudyMaterialCount();
        try {
            List<StudyStatusInfo> completedChaptersInfo =
                    statusManager.getStudyStatuses(SsoManager.getUserId(), entity.getId());

            int completedChapters = 0;
            for (int arrayIndex = 0; arrayIndex < completedChaptersInfo.size(); arrayIndex++) {
                completedChapters = completedChaptersInfo.get(arrayIndex).isRead() ? completedChapters + 1 : completedChapters;
            }

            if (totalChapters > 0) {
                // 2 read of 3 gives 200 / 3 = 66. When 5 of 5 are read, the result is 100 and the
                // label below changes to the done text.
                progress = (completedChapters * 100) / totalChapters;
            }
            // The label switches to the done text once every chapter is completed.
            if (totalChapters > 0 && completedChapters >= totalChapters) {
                studyStatus.setText(Integer.toString(completedChapters) + "/" + Integer.toString(totalChapters));
                studyLabel.setText(context.getString(R.string.study_done));
            } else {
                studyStatus.setText(Integer.toString(completedChapters) + "/" + Integer.toString(totalChapters));
            }
            studyProgressBar.setProgress((int) progress);
            entity.setStudyPercentage(progress, false);
            entity.setStudyTakenNumber(completedChapters, false);
        } catch (Exception e) {
            studyStatus.setText("0/" + Integer.toString(totalChapters));
            studyProgressBar.setProgress(0);
            e.printStackTrace();
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Performs case-insensitive substring matching on product titles. performFiltering runs on a
     * worker thread and publishResults on the UI thread, per the Android Filter contract.
     */
    private class ProductFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence searchTag) {
            // Searching always starts from allProducts, so each query, including a shorter one,
            // sees every product and not only the current matches.
            final List<MyTestPrepProductEntity> values = ProductListAdapter.this.allProducts;
            final FilterResults results = new FilterResults();
            if (searchTag != null && !searchTag.toString().isEmpty()) {
                // The search text is matched literally, so regex characters typed by the user are harmless
                String searchQuery = ".*" + Pattern.quote(searchTag.toString().toLowerCase()) + ".*";
                final List<MyTestPrepProductEntity> filteredValues = new ArrayList<>();
                for (MyTestPrepProductEntity product : values) {
                    // matches() has to cover the whole title, and the surrounding ".*" turns this
                    // into a substring test, e.g. "bio" matches "biology basics".
                    if (product.getTitle().toLowerCase().matches(searchQuery)) {
                        filteredValues.add(product);
                    }
                }
                results.count = filteredValues.size();
                results.values = filteredValues;
            } else {
                // A null or empty query shows the full list again.
                results.count = values.size();
                results.values = values;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence searchTag, FilterResults results) {
            // Swapping the list and then notifying redraws every row from the new results.
            // getItemCount follows the new size.
            ProductListAdapter.this.products = (List<MyTestPrepProductEntity>) results.values;
            ProductListAdapter.this.notifyDataSetChanged();
        }
    }
}
