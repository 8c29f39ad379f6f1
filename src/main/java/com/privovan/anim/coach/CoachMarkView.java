/*
 * Draws a spotlight-style coach mark: two concentric filled circles around a given point with a
 * marker bitmap over the centre, and, once expansion ends, a pulsing ring, wrapped text and a
 * second bitmap beside the circle. setup must run before the view is attached, because attaching
 * starts the ExpandAnimator that setup creates. The expand animator feeds alpha and radii through
 * updateAnimation. Its end sets showing, lays out the text and starts a BlinkAnimator, which then
 * sets the ring's stroke width through setStrokeWidth. Detaching cancels both animators.
 */
package com.privovan.anim.coach;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.privovan.anim.R;
import com.privovan.anim.avatar.CoachMarkUtils;
import com.privovan.anim.coach.animation.AnimationCallback;
import com.privovan.anim.coach.animation.BlinkAnimator;
import com.privovan.anim.coach.animation.ExpandAnimator;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.TypefaceCache;

public class CoachMarkView extends View implements AnimationCallback {

    private final String tag = CoachMarkView.class.getSimpleName();
    private int centerX;
    private int centerY;
    private int innerColor;
    private int outerColor;
    private int blinkColor;
    private int whiteColor;
    private int textSize;
    private int strokeWidthPx;
    private int alpha;
    private int baseInnerRadius;
    private int foxPadding;
    private float innerRadius;
    private float outerRadius;
    private float strokeWidth;
    private String text;
    private Context context;


    private Paint fillPaint;
    private Paint strokePaint;
    private Paint clearPaint;
    RectF imageBounds;
    RectF arcBounds;
    private RectF textBounds;
    private TextPaint textPaint;
    private StaticLayout textLayout;
    private RectF foxBounds;


    private final float sweepAngle =360f;

    private Bitmap markerBitmap;
    private Bitmap foxBitmap;

    private ExpandAnimator expandAnimator;
    private BlinkAnimator blinkAnimator;

    /**
     * Gates every element drawn after expansion. textBounds and textLayout stay null until
     * onExpandAnimationEnd, so onDraw must not use them while this is false.
     */
    private boolean showing =false;

    public CoachMarkView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CoachMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CoachMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {

        strokeWidthPx = CommonUtils.getDimensionPixelSize(R.dimen.coach_screen_stroke_width);
        innerColor = CommonUtils.getColor(R.color.coach_inner_color);
        outerColor = CommonUtils.getColor(R.color.coach_outer_color);
        blinkColor = CommonUtils.getColor(R.color.coach_blink_color);
        whiteColor = CommonUtils.getColor(R.color.white_color);

        alpha =0;


        textSize  = CommonUtils.getDimensionPixelSize(R.dimen.coach_screen_text_size);
        baseInnerRadius = CommonUtils.getDimensionPixelSize(R.dimen.coach_screen_inner_radius);
        foxPadding =   CommonUtils.getDimensionPixelSize(R.dimen.coach_fox_padding);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidthPx);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        clearPaint = new Paint();
        clearPaint.setAlpha(alpha);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        arcBounds = new RectF();

        strokeWidth=strokeWidthPx;
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(blinkColor);
        strokePaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setColor(whiteColor);
        textPaint.setTextSize(textSize);
        Typeface typeface =TypefaceCache.getInstance(context).getTypeface(FontType.RALNOFEN_REGULAR);
        textPaint.setTypeface(typeface);


    }

    /**
     * The int argument is decoded as a drawable resource for the marker, which is centred on
     * centerPt. The fox bitmap and its bounds are only set up on API 21 and later, so foxBitmap
     * stays null below that.
     */
    public void setup(String coachText, int imgResId, Point centerPt) {

        this.text = coachText;

        BitmapFactory.Options options = new BitmapFactory.Options();
        markerBitmap = BitmapFactory.decodeResource(CommonUtils.getApplication().getResources(),imgResId, options);

        int img_width = options.outWidth;
        int img_height = options.outHeight;

        Logger.debug(tag,"img Width : "+img_width+" img height : "+img_height);

        this.centerX = centerPt.x;
        this.centerY = centerPt.y;


        // Integer halving drops a pixel on odd sizes: an image 101 pixels wide gives left =
        // centerX - 50 and right = centerX + 50. Only left and top are used when drawing.
        RectF imgRect = new RectF();
        imgRect.left = (centerX - (img_width / 2));
        imgRect.right = (centerX + (img_width / 2));
        imgRect.top = (centerY - (img_height / 2));
        imgRect.bottom = (centerY + (img_height / 2));

        imageBounds = imgRect;

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setElevation(CommonUtils.getDimensionPixelSize(R.dimen.coach_screen_elevation));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            BitmapFactory.Options options2 = new BitmapFactory.Options();
             foxBitmap = BitmapFactory.decodeResource(CommonUtils.getApplication().getResources(),
                    R.drawable.foxy_coach, options2);

            int fox_width = options2.outWidth;
            int fox_height = options2.outHeight;

            Logger.debug(tag,"fox  width : "+fox_width+" fox height : "+fox_height);


            int foxCenterX;
            int foxCenterY;


            // Horizontal gap from the circle centre to the fox centre, so the fox clears the fully
            // grown inner circle plus padding. The fox goes on the side facing the middle of the
            // screen: with screen width 1080, centerX 900, inner radius 100, padding 20 and fox
            // width 200, dist is 220 and foxCenterX is 680.
            int dist = baseInnerRadius + foxPadding + (fox_width / 2);

            if(centerX>CommonUtils.getScreenWidth()/2) {
                foxCenterX = centerX - dist;
            }else{
                foxCenterX = centerX + dist;
            }
            foxCenterY =centerY;

            RectF fRct = new RectF();

            float f_top =   foxCenterY - (fox_height / 2);
            float  f_bottom =  foxCenterY + (fox_height / 2);

             // Vertical clamp that keeps the fox height unchanged. A top at or above minTopPadding
             // moves the rect down: with min 50, a top of 10 and a bottom of 210 become 50 and
             // 250. Otherwise a bottom at or past the screen height moves it up so the bottom sits
             // on the screen edge.
             int minTopPadding = CommonUtils.getDimensionPixelSize(R.dimen.coach_fox_min_topPadding);
            if (f_top > minTopPadding) {
                if (f_bottom >= (CommonUtils.getScreenHeight())) {
                    f_top = f_top - (f_bottom - CommonUtils.getScreenHeight());
                    f_bottom = CommonUtils.getScreenHeight();
                }

            } else {

                f_bottom = f_bottom + (minTopPadding - f_top);

                f_top = minTopPadding;


            }

            fRct.set(foxCenterX - (fox_width / 2),
                f_top,
                foxCenterX+ (fox_width / 2), f_bottom);

            foxBounds = fRct;


        }

        // Created here and not in init, because it needs centerX to decide how far the outer
        // circle must grow.
        expandAnimator = new ExpandAnimator(this.centerX,this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Logger.debug(tag,"On Attached to Window");

        // Reset so that a reattached view hides the ring, text and fox until the expansion plays
        // again.
        showing =false ;
        expandAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(tag,"On Detached from Window");

        // Both are null-checked because blinkAnimator exists only after an expansion has ended.
        if(blinkAnimator!=null){
            blinkAnimator.cancel();
        }
        if(expandAnimator!=null){
            expandAnimator.cancel();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outer circle is drawn first and the inner circle over it, both with the OVERLAY
        // transfer mode. The colour is changed on the shared paint before each call.
        fillPaint.setColor(outerColor);
        canvas.drawCircle(centerX, centerY, outerRadius, fillPaint);


        fillPaint.setColor(innerColor);
        canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);

        clearPaint.setAlpha(alpha);
        canvas.drawBitmap(markerBitmap, imageBounds.left,
                imageBounds.top, null);

        // A full 360-degree arc stroked at innerRadius, so the ring's thickness follows the blink
        // animator's stroke width.
        if(showing){
            strokePaint.setStrokeWidth(strokeWidth);
            arcBounds.set(centerX-innerRadius,
                    centerY-innerRadius,
                    centerX+innerRadius,
                    centerY+innerRadius
            );

            canvas.drawArc(arcBounds, 0f, sweepAngle, true, strokePaint);
        }
        if(showing) {

            // StaticLayout draws at the origin, so the canvas is moved to the text box and
            // restored afterwards.
            canvas.save();
            canvas.translate(textBounds.left, textBounds.top);
            textLayout.draw(canvas);
            canvas.restore();

        }
        if(showing && foxBitmap!=null) {
            canvas.drawBitmap(foxBitmap,foxBounds.left,foxBounds.top,null);
        }

    }

    /**
     * Called for each expand frame. invalidate schedules onDraw with the new radii.
     */
    @Override
    public void updateAnimation(int alpha, float innerRadius, float outerRadius) {
        Logger.debug(tag,"v_a : "+alpha +"  i_r : "+innerRadius +" o_r : "+outerRadius );
        this.alpha = alpha;
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;

        invalidate();


    }

    @Override
    public void onExpandAnimationStart() {

    }

    /**
     * innerRadius now holds its final value, the full inner radius, and this sizes the text box.
     * The StaticLayout wraps the text to that box's width.
     */
    @Override
    public void onExpandAnimationEnd() {
        showing = true;
        blinkAnimator = new BlinkAnimator(this);
        blinkAnimator.start();

        float textHeight = CoachMarkUtils.measureTextHeight(text, textPaint);
        textBounds = CoachMarkUtils.computeCoachRect(centerX,centerY,innerRadius,textHeight);
        textLayout = new StaticLayout(text,textPaint,(int)(textBounds.right-textBounds.left), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);


    }

    /**
     * Each blink frame arrives here and triggers a redraw of the ring.
     */
    @Override
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }
}
