/*
 * Fills a list of report reasons, one row per DiscussReportReason, each showing the reason's
 * display text and a circle icon. Rows are inflated from the layout id given to the constructor.
 * The text and icon views are found once and kept in a ViewHolder set as the row's tag, so
 * recycled rows reuse that holder. Row 0 gets a different icon from every other row.
 */
package com.privovan.discussionboard.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.entity.server.DiscussReportReason;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;

/**
 * This class will populate our reason list view
 */

public class ReportReasonAdapter extends ArrayAdapter<DiscussReportReason> {

    Context context;
    int  layoutResId;
    /**
     * The same list handed to the ArrayAdapter base class; getView reads from it by position.
     */
    ArrayList<DiscussReportReason> reasons=null;

    public ReportReasonAdapter(Context context, int resourceId, ArrayList<DiscussReportReason> objects){
        super(context,resourceId,objects);
        layoutResId=resourceId;
        this.context=context;
        reasons=objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder=null;

        if (convertView==null){
            // The cast requires an Activity as the context; any other Context throws
            // ClassCastException.
            LayoutInflater inflator=((Activity)context).getLayoutInflater();
            convertView=inflator.inflate(layoutResId,parent,false);

            holder= new ViewHolder();
            holder.text= (NHTextView) convertView.findViewById(R.id.discuss_report_text);
            holder.icon= (ImageView) convertView.findViewById(R.id.discuss_report_icon);

            // The font is applied once, when a row is inflated; recycled rows keep it.
            FontUtils.applyFont(holder.text, FontType.RALNOFEN_REGULAR);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        DiscussReportReason reason=reasons.get(position);

        holder.text.setText(reason.getDisplay());

        // The first reason gets the highlighted icon
        if (position==0){
            holder.icon.setImageResource(R.drawable.circle_blue);
        }else{
            // The else branch is needed because a recycled row may still carry the blue icon from
            // position 0.
            holder.icon.setImageResource(R.drawable.circle_black);
        }

        return convertView;
    }

    /**
     * Caches the child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder{
        NHTextView text;
        ImageView icon;
    }


}
