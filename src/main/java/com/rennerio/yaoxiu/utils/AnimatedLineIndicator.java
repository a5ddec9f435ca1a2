/*
 * Draws a rounded tab-underline bar that slides with pager scrolling, keeping its own copy of the
 * indicator settings that the overridden getters and setters read and write. The navigator first
 * passes tab bounds through onPositionDataProvide. Each onPageScrolled then blends the bar color,
 * computes start and end edges for the current and next tab according to the mode, interpolates
 * between them by the scroll fraction, stores the result in rect and invalidates. onDraw only
 * paints that stored rect, so nothing appears until a scroll callback has run with non-empty
 * position data.
 */
package com.rennerio.yaoxiu.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

/**
 * des 一级导航栏 滑动一个block的实现
 */

public class AnimatedLineIndicator extends LinePagerIndicator {

    /**
     * Zero until setMode is called; setMode accepts only the three library modes.
     */
    private int mode;
    private Paint paint;

    private float lineHeight;
    private float lineWidth;
    private float roundRadius;

    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float yOffset;
    private float xOffset;

    /**
     * Last computed bar bounds, reused across frames; it starts at all zeros, so onDraw paints
     * nothing visible before the first scroll update.
     */
    private RectF rect = new RectF();
    /**
     * Null until setColors is called; while null or empty the paint keeps its current color.
     */
    private List<Integer> colors;

    private List<PositionData> positionData;

    public AnimatedLineIndicator(Context context) {
        super(context);
        initDefaults(context);
    }

    private void initDefaults(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Default bar is 3 dp tall and its width comes from 0 dp; the width only matters in the
        // default branch of onPageScrolled.
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 0);
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    @Override
    public float getLineHeight() {
        return lineHeight;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public float getRoundRadius() {
        return roundRadius;
    }

    @Override
    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    @Override
    public float getXOffset() {
        return xOffset;
    }

    @Override
    public float getYOffset() {
        return yOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Without tab bounds there is nothing to position, so rect keeps its previous value.
        if (positionData == null || positionData.isEmpty()) {
            return;
        }

        // 计算颜色
        if (colors != null && colors.size() > 0) {
            // Colors cycle by index: with three colors and position 2, current is colors[2] and
            // next wraps to colors[0]; Math.abs keeps negative positions in range.
            int currentColor = colors.get(Math.abs(position) % colors.size());
            int nextColor = colors.get(Math.abs(position + 1) % colors.size());
            // Blends the two colors by the scroll fraction, so at offset 0.5 the paint is halfway
            // between them.
            int color = ArgbEvaluatorHolder.eval(positionOffset, currentColor, nextColor);
            paint.setColor(color);
        }

        // 计算锚点位置
        PositionData current = FragmentContainerHelper.getImitativePositionData(positionData, position);
        PositionData next = FragmentContainerHelper.getImitativePositionData(positionData, position + 1);

        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;

        switch (mode) {
            case MODE_MATCH_EDGE:
                // 直接为当前指示器的位置，不做任何左边，适用于和TabPagerTitleView配合使用，并且背景色为TabPagerTitleView的背景色
                leftX = current.mLeft + xOffset;
                nextLeftX = next.mLeft + xOffset;
                rightX = current.mRight - xOffset;
                nextRightX = next.mRight - xOffset;
                break;
            // The bar spans the tab's content edges, pulled inward by xOffset on each side.
            case MODE_WRAP_CONTENT:
                leftX = current.mContentLeft + xOffset;
                nextLeftX = next.mContentLeft + xOffset;
                rightX = current.mContentRight - xOffset;
                nextRightX = next.mContentRight - xOffset;
                break;
            default:
                // Any other mode, which setMode limits to MODE_EXACTLY, centers a bar of lineWidth
                // under the tab and widens it 15 pixels each way.
                int sideExtension = 15;

                // 宽线条：左右各向外扩展15像素
                leftX = current.mLeft - sideExtension + (current.width() - lineWidth) / 2;
                nextLeftX = next.mLeft - sideExtension + (next.width() - lineWidth) / 2;
                // Example: mLeft 100, width 80, lineWidth 20 gives leftX 100 - 15 + 30 = 115 and
                // rightX 15 + 100 + 50 = 165, a 50-pixel bar; xOffset is not applied in this
                // branch.
                rightX = sideExtension + current.mLeft + (current.width() + lineWidth) / 2;
                nextRightX = sideExtension + next.mLeft + (next.width() + lineWidth) / 2;
                break;
        }

        // Start and end edges move by separate interpolators, so the bar can stretch and shrink
        // while sliding; with linear interpolators and offset 0.5, the left edge sits halfway from
        // leftX to nextLeftX.
        rect.left = leftX + (nextLeftX - leftX) * startInterpolator.getInterpolation(positionOffset);
        rect.right = rightX + (nextRightX - rightX) * endInterpolator.getInterpolation(positionOffset);
        // The bar hugs the bottom edge, raised by yOffset: height 40, lineHeight 6 and yOffset 2
        // give top 32 and bottom 38.
        rect.top = getHeight() - lineHeight - yOffset;
        rect.bottom = getHeight() - yOffset;

        // Requests a redraw so onDraw paints the new rect.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> list) {
        // Stores the list reference; tab bounds are read from it on every scroll callback.
        positionData = list;
    }

    @Override
    public void setColors(Integer... colors) {
        // Wraps the varargs array in a fixed-size list; calling with no colors leaves an empty
        // list, which onPageScrolled skips.
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
        // A null interpolator falls back to linear, so onPageScrolled always has one to call.
        if (this.endInterpolator == null) {
            this.endInterpolator = new LinearInterpolator();
        }
    }

    @Override
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    @Override
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * 设置指示器的模式，可选值如下：
     * <p>
     * LinePagerIndicator.MODE_MATCH_EDGE：直接为当前指示器的位置，不做任何左边，适用于和TabPagerTitleView配合使用，并且背景色为TabPagerTitleView的背景色
     * LinePagerIndicator.MODE_WRAP_CONTENT：和TabPagerTitleView左右内容边缘对齐
     * LinePagerIndicator.MODE_EXACTLY：精确模式，indicator的宽度为lineWidth值左右各加15像素
     */
    @Override
    public void setMode(int mode) {
        // Unsupported values throw instead of silently falling into the default drawing branch.
        if (mode == MODE_EXACTLY || mode == MODE_MATCH_EDGE || mode == MODE_WRAP_CONTENT) {
            this.mode = mode;
        } else {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }

    @Override
    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        // Same null fallback to linear as the end interpolator.
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    @Override
    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    @Override
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
