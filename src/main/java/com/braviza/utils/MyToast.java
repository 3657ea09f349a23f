/*
 * Both static overloads make a short or long toast with Toast.makeText and show it at once, one
 * from a string resource id and one from literal text.
 */
package com.braviza.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts; a null context (a detached fragment) shows nothing.
 */
public class MyToast {

    public static void showToast(Context context, int resId, int duration) {
        if (context != null) {
            Toast.makeText(context, resId, duration).show();
        }
    }

    public static void showToast(Context context, String text, int duration) {
        if (context != null) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
