/*
 * Part of the MagicIndicator stand-in (see MagicIndicator): the line indicator's members. Its one
 * user here, AnimatedLineIndicator, supplies every body, so they stay abstract.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Every member here is abstract and nothing is drawn, unlike MagicIndicator's LinePagerIndicator,
 * which is a concrete view that draws and moves its rounded line itself.
 */
public abstract class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public abstract List<Integer> getColors();

    public abstract void setColors(Integer... colors);

    public abstract Interpolator getStartInterpolator();

    public abstract void setStartInterpolator(Interpolator startInterpolator);

    public abstract Interpolator getEndInterpolator();

    public abstract void setEndInterpolator(Interpolator endInterpolator);

    public abstract float getLineHeight();

    public abstract void setLineHeight(float lineHeight);

    public abstract float getLineWidth();

    public abstract void setLineWidth(float lineWidth);

    public abstract int getMode();

    public abstract void setMode(int mode);

    public abstract Paint getPaint();

    public abstract float getRoundRadius();

    public abstract void setRoundRadius(float roundRadius);

    public abstract float getXOffset();

    public abstract void setXOffset(float xOffset);

    public abstract float getYOffset();

    public abstract void setYOffset(float yOffset);
}
