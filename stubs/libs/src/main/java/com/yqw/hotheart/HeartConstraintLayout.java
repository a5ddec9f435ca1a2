/*
 * Stand-in for HotHeart's HeartConstraintLayout (com.yqw.hotheart, served by no registry): a
 * ConstraintLayout that shows the swipe image where it is double-tapped, fading it out.
 */
package com.yqw.hotheart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class HeartConstraintLayout extends ConstraintLayout {
    private int image;
    private long lastUp = -MyClickListener.TIMEOUT;

    public HeartConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeImage(int resId) {
        image = resId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (event.getEventTime() - lastUp < MyClickListener.TIMEOUT && image != 0) {
                ImageView heart = new ImageView(getContext());
                heart.setImageResource(image);
                addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                heart.setTranslationX(event.getX());
                heart.setTranslationY(event.getY());
                heart.animate().alpha(0).setDuration(600).withEndAction(() -> removeView(heart));
                lastUp = -MyClickListener.TIMEOUT;
            } else {
                lastUp = event.getEventTime();
            }
        }
        return true;
    }
}
