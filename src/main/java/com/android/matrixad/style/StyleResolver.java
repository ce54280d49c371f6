/*
 * Holds a text and a colour resource id and resolves them against a Context on request, treating
 * an id of 0 as unset. The setters and with methods return this for chaining. The primary and
 * secondary option methods forward to the text and colour methods.
 */
package com.android.matrixad.style;

import android.content.Context;
import android.content.res.Resources;

public class StyleResolver {

    private int textResId;
    private int colorResId;

    public StyleResolver setTextResId(int textResId) {
        this.textResId = textResId;
        return this;
    }

    public StyleResolver setColorResId(int colorResId) {
        this.colorResId = colorResId;
        return this;
    }

    public StyleResolver withAlpha(int alpha) {return this;}
    public StyleResolver withWidth(int width) {return this;}
    public StyleResolver withHeight(int height) {return this;}
    public StyleResolver withMargin(int margin) {return this;}
    public StyleResolver withPadding(int padding) {return this;}
    public StyleResolver withBackground(int background) {return this;}
    public StyleResolver withTypeface(int typeface) {return this;}
    public StyleResolver withTextStyle(int textStyle) {return this;}
    public StyleResolver withTextSize(int size) {return this;}


    /**
     * Returns 0 both for an unset id and for one the resources lack, so callers cannot tell those
     * cases from a colour whose value is 0.
     */
    private int resolveColor(Context context, int resId) {
        if (resId != 0) {
            try {
                return context.getResources().getColor(resId);
            } catch (Resources.NotFoundException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Same rules as resolveColor, but returns null instead of 0.
     */
    private String resolveString(Context context, int resId) {
        if (resId != 0) {
            try {
                return context.getResources().getString(resId);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public String getText(Context context) {
        return resolveString(context, textResId);
    }

    public int getColor(Context context) {
        return resolveColor(context, colorResId);
    }

    /**
     * True for any non-zero id, even one that later fails to resolve.
     */
    public boolean hasColor() {
        return colorResId != 0;
    }

    public boolean hasText() {
        return textResId != 0;
    }

    /**
     * The app wall's options: its text (primary) and its colour (secondary).
     */
    public boolean hasPrimaryOption() {
        return hasText();
    }

    public String getPrimaryOption(Context context) {
        return getText(context);
    }

    public boolean hasSecondaryOption() {
        return hasColor();
    }

    public int getSecondaryOption(Context context) {
        return getColor(context);
    }
}
