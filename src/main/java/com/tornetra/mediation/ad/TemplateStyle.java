/*
 * Holds optional style overrides and applies them to an inflated native-ad template. It finds the
 * title, body and call-to-action views by id and skips any that are missing. For the button, a
 * custom drawable replaces the background outright. Otherwise the existing GradientDrawable is
 * recolored, and unset color, radius or stroke fall back to library resources. applyStyle changes
 * the given view in place and returns it.
 */
package com.tornetra.mediation.ad;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.tornetra.mediation.R;

/**
 * Optional style overrides for a native ad template. A color of 0 means unset, so it is never
 * applied, and a size of -1 means unset. Size fields start at -1, so a size is applied only once
 * it is set. For typefaces only Typeface.BOLD and Typeface.NORMAL take effect.
 */
public class TemplateStyle {

    /**
     * Since 0 means unset, a fully transparent override (color 0) can't be expressed.
     */
    private int backgroundColor;

    private Drawable buttonBackground;
    private int buttonColor;
    /**
     * Corner radius is passed straight to GradientDrawable.setCornerRadius, so it is in pixels.
     */
    private int cornerRadius = -1;
    /**
     * Applied only when strokeColor is also nonzero.
     */
    private int strokeWidth = -1;
    private int strokeColor;
    private int buttonTextSize = -1;
    private int buttonTextColor;
    private int buttonTypeface;

    private int titleTextSize = -1;
    private int titleTextColor;
    private int titleTypeface;
    private int bodyTextSize = -1;
    private int bodyTextColor;
    private int bodyTypeface;

    View applyStyle(View layout) {
        TextView tvTitle = layout.findViewById(R.id.native_ad_title);
        TextView tvBody = layout.findViewById(R.id.native_ad_body);
        TextView tvBtn = layout.findViewById(R.id.call_to_action);
        if (backgroundColor != 0) {
            layout.setBackgroundColor(backgroundColor);
        }

        if (tvTitle != null) {
            if (titleTextSize != -1) {
                // TextView.setTextSize takes scaled pixels (sp), so 14 means 14sp.
                tvTitle.setTextSize(titleTextSize);
            }

            if (titleTextColor != 0) {
                tvTitle.setTextColor(titleTextColor);
            }

            // The default typeface value of 0 equals Typeface.NORMAL, so even an unset typeface
            // forces the title to normal style. The same holds for body and button.
            if (titleTypeface == Typeface.BOLD) {
                tvTitle.setTypeface(null, Typeface.BOLD);
            } else if (titleTypeface == Typeface.NORMAL) {
                tvTitle.setTypeface(null, Typeface.NORMAL);
            }
        }

        if (tvBody != null) {
            if (bodyTextSize != -1) {
                tvBody.setTextSize(bodyTextSize);
            }

            if (bodyTextColor != 0) {
                tvBody.setTextColor(bodyTextColor);
            }

            if (bodyTypeface == Typeface.BOLD) {
                tvBody.setTypeface(null, Typeface.BOLD);
            } else if (bodyTypeface == Typeface.NORMAL) {
                tvBody.setTypeface(null, Typeface.NORMAL);
            }
        }

        if (tvBtn != null) {
            if (buttonBackground != null) {
                tvBtn.setBackground(buttonBackground);
            } else {
                // Without a custom drawable, the button's background must be a GradientDrawable,
                // or this cast throws. It is mutated first, so views sharing its resource keep
                // their look.
                GradientDrawable gd = (GradientDrawable) tvBtn.getBackground().mutate();
                if (buttonColor != 0) {
                    gd.setColor(buttonColor);
                } else {
                    // When no button color is set, the library default color resource is used.
                    gd.setColor(layout.getContext().getResources().getColor(R.color.tornetra_ad_color_0051E1));
                }
                if (cornerRadius != -1) {
                    gd.setCornerRadius(cornerRadius);
                } else {
                    gd.setCornerRadius(layout.getContext().getResources().getDimension(R.dimen.tornetra_ad_dimen_4));
                }
                // A stroke needs both width and color. Otherwise width 0 removes any stroke the
                // template drawable had.
                if (strokeWidth != -1 && strokeColor != 0) {
                    gd.setStroke(strokeWidth, strokeColor);
                } else {
                    gd.setStroke(0, layout.getContext().getResources().getColor(R.color.tornetra_ad_color_787878));
                }
                // gd is the view's own mutated background. Clearing it and setting it again makes
                // the view take it as a new background and redraw.
                tvBtn.setBackground(null);
                tvBtn.setBackground(gd);
                tvBtn.invalidate();
            }
            if (buttonTextSize != -1) {
                tvBtn.setTextSize(buttonTextSize);
            }

            if (buttonTextColor != 0) {
                tvBtn.setTextColor(buttonTextColor);
            }

            if (buttonTypeface == Typeface.BOLD) {
                tvBtn.setTypeface(null, Typeface.BOLD);
            } else if (buttonTypeface == Typeface.NORMAL) {
                tvBtn.setTypeface(null, Typeface.NORMAL);
            }
        }
        return layout;
    }
}
