/*
 * Lists the user's courses as rows, each with a name, a description or a TBA fallback, and a
 * progress bar. The first row is highlighted with an accent colour and a visible arrow. The
 * colours and the TBA text are resolved once in the constructor and reused for every row. Tapping
 * a row passes that row's course to the listener's onCourseInfoLoaded.
 */
package com.privovan.home.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.privovan.home.R;
import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;
import com.privovan.home.view.callback.CourseInfoListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.List;

public class UserCourseInfoAdapter extends ArrayAdapter {

    private final int layoutId;
    private final int firstType = 0;
    private final int otherType = 1;
    private List<UserCourseInfo> courseInfos;
    private CourseInfoListener listener;
    private int activeColor, inactiveColor;
    private String tbaText;

    @Override
    public int getPosition(Object item) {
        // Matching goes through List.indexOf, so equality follows UserCourseInfo.equals; an absent
        // item gives -1.
        return indexOf((UserCourseInfo) item);
    }

    public UserCourseInfoAdapter(Context context, int layoutId, List<UserCourseInfo> courseInfos, CourseInfoListener listener) {
        super(context, layoutId, courseInfos);
        this.layoutId = layoutId;
        this.courseInfos = courseInfos;
        this.listener = listener;

        // Both colours are resolved here, so no row needs its own resource lookup.
        activeColor=context.getResources().getColor(R.color.blue_color_4b72cb);
        inactiveColor=context.getResources().getColor(R.color.black_color);

        tbaText=context.getString(R.string.tba);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call without reusing convertView, so each row's colours and
        // visibility are set from scratch below.
        return createView(position, parent);
    }

    @Override
    public int getCount() {
        return courseInfos.size();
    }

    public int indexOf(UserCourseInfo categoryInfo) {
        return courseInfos.indexOf(categoryInfo);
    }

    private View createView(final int position, ViewGroup root) {
        View view = LayoutInflater.from(root.getContext()).inflate(layoutId,root,false);

        NHTextView titleView = (NHTextView) view.findViewById(R.id.course_timeline_item_title);
        NHTextView dateView = (NHTextView) view.findViewById(R.id.course_timeline_item_date);
        ImageView clickImgView = (ImageView) view.findViewById(R.id.course_timeline_click);
        ProgressBar courseProgressBar = (ProgressBar) view.findViewById(R.id.course_progress_bar);

        clickImgView.setImageResource(R.drawable.up_examlist);

        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(dateView, FontType.RALNOFEN_REGULAR);

        // Only position 0 is styled as active. Later rows use the inactive colour and an INVISIBLE
        // arrow, which still holds its space, so the text stays aligned.
        if(position == 0) {
            clickImgView.setVisibility(View.VISIBLE);
            titleView.setTextColor(activeColor);
            dateView.setTextColor(activeColor);
        }else {
            clickImgView.setVisibility(View.INVISIBLE);
            titleView.setTextColor(inactiveColor);
            dateView.setTextColor(inactiveColor);
        }

        titleView.setText(courseInfos.get(position).getCourseName());
        // A null or blank description shows the TBA string instead.
        if(!CommonUtils.isNullOrBlank(courseInfos.get(position).getCourseDesc()))
            dateView.setText(courseInfos.get(position).getCourseDesc());
        else
            dateView.setText(tbaText);

        // A course without progress still shows a sliver of the bar
        int courseProgress=courseInfos.get(position).getCourseProgress();
        // A progress of 0 becomes 1, and any other value, such as 45, is passed to the bar
        // unchanged.
        if(courseProgress==0)
            courseProgressBar.setProgress(1);
        else
            courseProgressBar.setProgress(courseProgress);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course is read from the list by the captured position at click time, so the
                // listener gets whatever item sits there when the tap happens.
                listener.onCourseInfoLoaded(courseInfos.get(position));
            }
        });

        return view;
    }
}
