/*
 * Turns a font asset path into a Typeface, creating it once per path and reusing it after that,
 * and restyles a menu item's title by wrapping the whole text in a span that applies that
 * Typeface.
 */
package com.braviza.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The Open Sans fonts of the app, read from assets once and then kept.
 */
public class FontUtils {

    // asset paths of the fonts
    public static final String OPENSANS_REGULAR = "fonts/OpenSans-Regular.ttf";
    public static final String OPENSANS_SEMI_BOLD = "fonts/OpenSans-Semibold.ttf";
    public static final String OPENSANS_BOLD = "fonts/OpenSans-Bold.ttf";

    /**
     * Keyed by the asset path given by the caller, so repeated calls with one path share a single
     * Typeface; entries are never removed.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * Checks the map first and creates the Typeface from assets only on a miss.
     */
    public static Typeface setFontFace(Context context, String font) {
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), font);
            typefaces.put(font, typeface);
        }
        return typeface;
    }

    /**
     * Re-sets the item's current title with the font applied.
     */
    public static void applyFontToMenuItem(Context context, MenuItem menuItem, String font) {
        final Typeface typeface = setFontFace(context, font);
        SpannableString title = new SpannableString(menuItem.getTitle());
        // Both overrides set the typeface, so the title is measured and drawn with the same font.
        title.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The span sits on a copy of the title, so setting it back is what shows the font.
        menuItem.setTitle(title);
    }
}
