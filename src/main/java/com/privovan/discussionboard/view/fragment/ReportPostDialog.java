package com.privovan.discussionboard.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.ActionManager;
import com.privovan.discussionboard.model.MetaDataManager;
import com.privovan.discussionboard.model.entity.client.DiscussActionType;
import com.privovan.discussionboard.model.entity.server.DiscussReportReason;
import com.privovan.discussionboard.presenter.TopicLoadPresenter;
import com.privovan.discussionboard.view.adapter.ReportReasonAdapter;
import com.privovan.discussionboard.view.listeners.ItemSelectListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;

/**
 * Report Post component in dialog form
 */
public class ReportPostDialog extends DialogFragment {

    /**
     * Tag for the debug line written when the dialog opens without a content id.
     */
    private final String logTag = ReportPostDialog.class.getSimpleName();

    private NHTextView titleText;
    private ListView reasonList;

    /**
     * Filled from MetaDataManager only when the arguments carry "discussContentId"; otherwise
     * it stays null.
     */
    private ArrayList<DiscussReportReason> reasons;
    private ArrayAdapter<DiscussReportReason> reasonAdapter;

    private String contentId;
    /**
     * Taken from "discussPostIndex", or -1 when that key is absent, and passed unchanged to the
     * listener.
     */
    private int postIndex;

    private TopicLoadPresenter reportPresenter;
    private ItemSelectListener itemSelectListener;

    /**
     * Creates a new report dialog instance
     *
     * @param args arguments for the dialog, may be null
     * @return dialog instance
     */
    public static ReportPostDialog newInstance(Bundle args) {
        ReportPostDialog fragment = new ReportPostDialog();
        // Null args leave the fragment without arguments, so setupData takes its no-content-id
        // branch.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Sets the listener notified after the post is reported, this can be null
     *
     * @param listener listener to be taken
     */
    public void setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_post_dialog, container, false);
        initViews(view);
        setupData();
        return view;
    }

    /**
     * Initialise all views from the layout
     *
     * @param view view to be used to get the views
     */
    private void initViews(View view) {
        titleText = (NHTextView) view.findViewById(R.id.report_info_title);
        reasonList = (ListView) view.findViewById(R.id.report_info_list);

        //Set fonts
        FontUtils.applyFont(titleText, FontType.RALNOFEN_BOLD);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar is drawn; the layout's own title text heads the dialog.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    /**
     * Setup the data for the view
     */
    private void setupData() {
        //Get the arguments
        Bundle bundle = getArguments();
        // Only the key's presence is checked; a key mapped to null still counts as present.
        if (bundle == null || !bundle.containsKey("discussContentId")) {
            Logger.debug(logTag, "Bundle is null , Nothing can be processed");
            dismiss();
            return;
        } else {
            reasons = MetaDataManager.getInstance().getReportReasons();
            contentId = bundle.getString("discussContentId");
            // Callers that put only the content id, as DiscussDetailFragment does, get -1 here.
            postIndex = bundle.getInt("discussPostIndex", -1);
        }

        //Bind data to list view
        reasonAdapter = new ReportReasonAdapter(getActivity(), R.layout.list_discuss_report_popup, reasons);
        // The adapter and reportPost share the same reasons list, so a clicked row position
        // indexes straight into it.
        reasonList.setAdapter(reasonAdapter);

        //Add listeners
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long rowId) {
                reportPost(pos);
            }
        });
    }

    /**
     * Reports the post for the reason at the given position
     *
     * @param pos index in which the reason has been selected
     */
    private void reportPost(int pos) {
        //report
        ActionManager.getInstance().applyAction(contentId, DiscussActionType.REPORT);

        //Send report
        DiscussReportReason reason = reasons.get(pos);
        // The post is first marked as reported locally, then this presenter sends the chosen
        // reason id to the server.
        reportPresenter = new TopicLoadPresenter(contentId, reason.getKey());
        reportPresenter.load();

        //Call back
        if (itemSelectListener != null) {
            // Receives postIndex, which is -1 unless the caller supplied "discussPostIndex".
            itemSelectListener.onItemSelected(postIndex, contentId);
        }

        //Close dialog
        dismiss();
    }
}
