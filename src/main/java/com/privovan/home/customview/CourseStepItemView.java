/*
 * Renders one step row of a course timeline and turns taps and horizontal swipes on it into
 * CourseTimelineListener calls. bind looks the step up in CourseManager by id, fills the icon,
 * texts and connector lines, and clears any swipe left over from the view's previous use. A left
 * fling slides the data container by swipeDistance to reveal an archive action view, and a right
 * fling slides it back. Whether the actions are open is kept as a Boolean tag on actionView and is
 * flipped only when an animation ends. Archived steps are dimmed, show a restore label and ignore
 * swipes.
 */
package com.privovan.home.customview;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privovan.home.R;
import com.privovan.home.model.entity.course.CourseStepType;
import com.privovan.home.model.entity.course.mem.CourseUserStepMem;
import com.privovan.home.model.manager.ArchiveStepManager;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.helper.util.UnitSortHelper;
import com.privovan.home.view.callback.CourseTimelineListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

/**
 * Displays step images,name, description etc info should use the bind method to
 * pass step data for rendering
 */
public class CourseStepItemView extends RelativeLayout implements
        Animator.AnimatorListener, View.OnTouchListener {
    private final String TAG = CourseStepItemView.class.getSimpleName();
    // This linear layout contains actual step information
    private LinearLayout dataContainer,actionView;
    /**
     * Key under which actionView's tag holds a Boolean that is true while the container is swiped
     * open and the archive action shows. bind writes false, onAnimationEnd flips it, and
     * showActions, hideActions and onAnimationStart read it, so a swipe must not happen before the
     * first bind.
     */
    private final int actionViewTagId = R.id.course_timeline_actionView;
    public NHTextView titleView, descView,shareRestoreView, socialView, numberView;
    public StepIcon stepIcon;
    private CourseTimelineListener stepListener;
    private final Context context;
    /**
     * Distance in pixels the data container moves left to reveal the action view.
     */
    private int swipeDistance;
    private CourseUserStepMem stepData;
    private int textColor, greyColor;
    private String socialContent;
    /**
     * Fed by onTouch; its SwipeListener decides when to open or close the actions.
     */
    private final GestureDetector gestureDetector;
    public NHTextView swipeMsgView;
    /**
     * Kept from the last bind: stepCount tells bindLines which row is last, and position is passed
     * on when the archive action is tapped.
     */
    private int stepCount;
    private int position;
    public View divider,topLine,bottomLine;


    /**
     * Each constructor runs the same steps in the same order; initViews must come first because
     * applyFonts and setListeners use the views it looks up.
     */
    public CourseStepItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
        applyFonts();
        setListeners();
        gestureDetector = new GestureDetector(context, new SwipeListener());
    }

    public CourseStepItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        applyFonts();
        setListeners();
        gestureDetector = new GestureDetector(context, new SwipeListener());
    }

    public CourseStepItemView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        applyFonts();
        setListeners();
        gestureDetector = new GestureDetector(context, new SwipeListener());
    }

    /**
     * Inflate the view and initialize all the views
     */
    private void initViews() {
        textColor = context.getResources().getColor(
                R.color.black_color);
        greyColor = context.getResources().getColor(
                R.color.grey_color_999999);
        socialContent = context.getString(R.string.step_social_content);
        swipeDistance = context.getResources().getDimensionPixelSize(
                R.dimen.recycler_swipe_distance);
        // The row layout is inflated unattached and added as a child only after all its views are
        // looked up.
        View view = LayoutInflater.from(context).inflate(
                R.layout.recycler_home_course_item, this, false);
        actionView = (LinearLayout)view.findViewById(R.id.course_timeline_actionView);
        dataContainer = (LinearLayout)view
                .findViewById(R.id.course_timeline_step_data_container);
        titleView = (NHTextView) view
                .findViewById(R.id.course_timeline_step_title);
        descView = (NHTextView) view
                .findViewById(R.id.course_timeline_step_desc);
        shareRestoreView  = (NHTextView) view.findViewById(R.id.course_timeline_share_restore);
        socialView =(NHTextView)view.findViewById(R.id.course_timeline_step_social);
        numberView = (NHTextView) view
                .findViewById(R.id.course_timeline_number);
        stepIcon = (StepIcon) view
                .findViewById(R.id.course_timeline_step_icon);
        topLine = view.findViewById(R.id.course_timeline_step_topline);
        bottomLine = view.findViewById(R.id.course_timeline_step_bottomline);
        swipeMsgView =(NHTextView)view.findViewById(R.id.course_timeline_item_swipeMsg);
        divider = view.findViewById(R.id.course_timeline_step_divider);
        addView(view);
    }

    /**
     * Sets fonts to all the views.
     */
    private void applyFonts(){
        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(descView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(shareRestoreView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(socialView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(numberView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(swipeMsgView, FontType.RALNOFEN_BOLD);
    }


    private void setListeners() {
        // A tap on the step body opens the step; stepData and stepListener come from bind, so the
        // view must be bound before it can be tapped.
        dataContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stepListener.onStepClicked(stepData.getId(),dataContainer);
            }
        });
        stepIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                    // An unlocked icon opens the step as the body does; a locked icon asks for
                    // step details instead, and only when
                    // com.privovan.common.util.CommonUtils.isClickAllowed returns true.
                    if (stepData.isUnLocked()) {
                        Logger.debug(TAG,"This step is already unlocked : "+stepData.getId());
                        stepListener.onStepClicked(stepData.getId(),stepIcon);
                    } else {
                    if (com.privovan.common.util.CommonUtils.isClickAllowed())
                        stepListener.onStepDetailRequested( stepData.getIconUrl(),stepData.getId());
                }
            }
        });
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The archive action reports the position from the last bind together with the
                    // step id.
                    stepListener.onStepArchived(position
                         ,stepData.getId());
            }
        });

        shareRestoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is chosen from the label that bindText set. The share label sends
                // onStepShareRequested. Any other label is the restore label of an archived step, which
                // opens the step.
                if(shareRestoreView.getText().toString().
                        equals(context.getString(R.string.course_step_share_data))){
                    stepListener.onStepShareRequested(stepData);
                }else{
                    stepListener.onStepClicked(stepData.getId(),stepIcon);
                }
            }
        });
        // Touches on the data container go through onTouch, which feeds the swipe detector; a
        // plain tap is not consumed by the detector, so the click listener above still fires.
        dataContainer.setOnTouchListener(this);
    }

    /**
     * Bind this view with data model
     *
     * @param position "position of the item in recyclerView"
     * @param stepId:  id of the step
     * @param listener: listener interface for the item click actions
     * @param previousStep previous step object
     * @param nextStep next step object
     * @param stepCount number of steps
     */
    public void bind(int position, String stepId,
                     CourseTimelineListener listener,
                     CourseUserStepMem previousStep, CourseUserStepMem nextStep,
                     int stepCount) {
        // The listener is replaced even when the step is not found; the row then keeps the data
        // and swipe state of its previous bind.
        stepListener = listener;
        CourseUserStepMem step = CourseManager.getInstance().getCourseStep(stepId);
        if (step != null) {
            stepData = step;
            this.stepCount = stepCount;
            this.position = position;
            bindIcon();
            bindText();
            bindLines(position, previousStep, nextStep);
            // A reused row may have been left swiped open, so the container is moved back, the
            // action view hidden, the label shown and the tag reset to closed, all without
            // animation.
            dataContainer.setTranslationX(0);
            actionView.setVisibility(GONE);
            shareRestoreView.setVisibility(VISIBLE);
            actionView.setTag(actionViewTagId,false);
        }

    }

    /**Loads step icon.
     *
     * Sets the default image first, then loads the image from the url if there is one
     */
    private void bindIcon(){
        // The default icon is set first so the row does not keep the previous step's image while a
        // new one loads; the id must be set before refresh, which reads lock state and progress by
        // that id.
        stepIcon.setStepIcon(R.drawable.default_step);
        stepIcon.setStepId(stepData.getId());
        stepIcon.refresh();
        if(!CommonUtils.isNullOrEmpty(stepData.getIconUrl())) {
            stepIcon.loadIcon(UnitSortHelper.buildBaseUrl(stepData.getIconUrl()),stepData.isUnLocked());
        }
    }
    /**Sets title,desc and other text views data.
     */
    private void bindText(){
        numberView.setText(String.valueOf(stepData.getIndex()));
        titleView.setText(stepData.getName());
        descView.setText(stepData.getSubTxt());
        // A null or empty social description falls back to the step_social_content string.
        if(!CommonUtils.isNullOrEmpty(stepData.getSocialDesc())) {
            socialView.setText(stepData.getSocialDesc());
        }else{
            socialView.setText(socialContent);
        }
        // Locked steps get a grey index number.
        if(!stepData.isUnLocked()){
            numberView.setTextColor(greyColor);
        }else{
            numberView.setTextColor(textColor);
        }
        // Both branches set font, text, colour and alpha, so a reused row never keeps the other
        // look; archived rows are dimmed to 31% opacity and show the restore label in bold blue.
        if(ArchiveStepManager.getInstance().isArchived(stepData.getId())){
            FontUtils.applyFont(shareRestoreView, FontType.RALNOFEN_BOLD);
            shareRestoreView.setText(CommonUtils.getString(R.string.course_step_restore_data));
            shareRestoreView.setTextColor(CommonUtils.getColor(R.color.blue_color_4b72cb));
            dataContainer.setAlpha(0.31f);
        }else{
            FontUtils.applyFont(shareRestoreView, FontType.RALNOFEN_REGULAR);
            shareRestoreView.setText(CommonUtils.getString(R.string.course_step_share_data));
            shareRestoreView.setTextColor(CommonUtils.getColor(R.color.grey_color_999999));
            dataContainer.setAlpha(1.0f);
        }
    }

    /**Updates line colors and visibility based on step completion status.
     */
    private void bindLines(int position,CourseUserStepMem previousStep,CourseUserStepMem nextStep){
        // A connector line is blue once the step it leads from reaches 100 progress: the bottom
        // line follows this step and the top line follows previousStep, with a null previousStep
        // counted as incomplete.
        if (stepData.getStepProgress() ==  100) {
            bottomLine.setBackgroundResource(R.color.blue_color_4b72cb);
        }else{
            bottomLine.setBackgroundResource(R.color.grey_color_dddddd);
        }
        if(previousStep!= null && previousStep.getStepProgress() ==  100){
            topLine.setBackgroundResource(R.color.blue_color_4b72cb);
        }else{
            topLine.setBackgroundResource(R.color.grey_color_dddddd);
        }
        // Visibility depends on the row's place. With stepCount 5, row 0 hides its top line, row 4
        // hides its bottom line, and rows 1 to 3 hide the top line only when previousStep is null.
        // With stepCount 1, row 0 takes the first branch and keeps its bottom line.
        if(position == 0){
            topLine.setVisibility(INVISIBLE);
            bottomLine.setVisibility(VISIBLE);
        }else if(position == stepCount-1){
            topLine.setVisibility(VISIBLE);
            bottomLine.setVisibility(INVISIBLE);
        }else{
            if(previousStep != null) {
                topLine.setVisibility(VISIBLE);
            }else{
                topLine.setVisibility(INVISIBLE);
            }
            bottomLine.setVisibility(VISIBLE);
        }
        // The divider shows only when a next item exists and is of type STEP.
        if(nextStep!=null && nextStep.getItemType()== CourseStepType.STEP)
            divider.setVisibility(VISIBLE);
        else
            divider.setVisibility(INVISIBLE);
    }

    /**
     * Animates the dataContainer view to left so that the action view will be shown
     */
    private void showActions() {
        // When the tag says the row is already open, a further left fling does nothing. Otherwise
        // the container slides left by swipeDistance over 250 ms, and the tag changes only in
        // onAnimationEnd.
        if ((Boolean) actionView.getTag(actionViewTagId)) {
            Logger.debug(TAG, "View already swiped to right . Ignore the gesture");
        } else {
            Logger.debug(TAG, "swipe from right ");
            dataContainer.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(250).translationX(-swipeDistance).setListener(this);
            shareRestoreView.setVisibility(GONE);
        }
    }

    /**
     * Animates the dataContainer view back to its place so that the action view will be hidden
     */
    private void hideActions() {
        // When the tag says the row is already closed, a right fling does nothing. Otherwise the
        // container slides back to 0 and the label reappears at once.
        if (!(Boolean) actionView.getTag(actionViewTagId)) {
            Logger.debug(TAG, "View already swiped to left . Ignore the gesture");
        } else {
            Logger.debug(TAG, "swipe from  left ");
            dataContainer.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(250).translationX(0).setListener(this);
            shareRestoreView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // A true tag means this animation is closing the actions, so the action view is hidden as
        // the slide starts rather than when it ends.
        if ((Boolean) actionView.getTag(actionViewTagId)) {
            actionView.setVisibility(GONE);
        }

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The tag still holds the state from before the animation. False means the slide just
        // opened the row, so the action view is shown and the tag set true. True means it closed,
        // so the view is hidden and the tag set false.
        if(!((Boolean) actionView.getTag(actionViewTagId))) {
            actionView.setVisibility(VISIBLE);
            actionView.setTag(actionViewTagId,true);
        }else{
            actionView.setVisibility(GONE);
            actionView.setTag(actionViewTagId,false);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // At the start of each touch the parent may intercept again, undoing any block set during
        // an earlier horizontal scroll.
        if(event.getAction()== MotionEvent.ACTION_DOWN){
            CourseStepItemView.this.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Archived rows return false before the detector sees the event, so they cannot be swiped,
        // while taps still reach the container's click listener.
        if(stepData!= null && ArchiveStepManager.getInstance().isArchived(stepData.getId())){
            Logger.debug(TAG,"Item is archived . So don't perform the swipe");
            return false;
        }
        return gestureDetector.onTouchEvent(event);
    }

    // Detects horizontal swipes to show or hide the action view
    private final class SwipeListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false leaves the down event unconsumed, so the container's own touch
            // handling, and with it the click listener, still runs.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            final float deltaY = e2.getY() - e1.getY();
            final float deltaX = e2.getX() - e1.getX();
            // Once horizontal movement since the down event exceeds vertical movement, the parent
            // is told not to intercept, so the list does not scroll while the row is being swiped.
            if(Math.abs(deltaX) > Math.abs(deltaY)){
                CourseStepItemView.this.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return super.onScroll(e1,e2,distanceX,distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean result = false;
            final float deltaY = e2.getY() - e1.getY();
            final float deltaX = e2.getX() - e1.getX();
            // Only mostly horizontal flings count, and they are consumed even when too short to
            // act on. Beyond 15 pixels the direction decides: deltaX 40 (to the right) closes the
            // actions and deltaX -40 opens them. Because the up event is consumed, the container
            // does not also report a click.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                if(Math.abs(deltaX)>15) {
                    if (deltaX > 0) {
                        hideActions();
                    } else {
                        showActions();
                    }
                }
                result = true;
            }
            return result;
        }

    }
}
