package com.braviza.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;

import com.braviza.R;

/**
 * Fragment switching in the fragment_container of activity_dashboard. Screens are added on top of
 * the current one and onto the back stack, so the fragment list holds the base fragment plus one
 * fragment per back-stack entry (DashboardActivity's back-stack listener relies on that).
 */
public class FragmentUtils {

    private static FragmentManager getManager(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    private static void commit(FragmentTransaction transaction, boolean addToBackStack, boolean animate) {
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        }
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void switchFragment(Activity activity, Fragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getManager(activity).beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        commit(transaction, addToBackStack, animate);
    }

    // replaces the container's content, used for the base screens
    public static void switchFragmentReplace(Activity activity, Fragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getManager(activity).beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        commit(transaction, addToBackStack, animate);
    }

    /**
     * Like switchFragment, with sharedView moving into the new screen (API 21 and later, where the
     * callers set the transition names).
     */
    public static void switchFragmentTransition(Activity activity, Fragment from, Fragment to, View sharedView, String transitionName, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getManager(activity).beginTransaction();
        if (Build.VERSION.SDK_INT >= 21) {
            Transition move = TransitionInflater.from(activity).inflateTransition(android.R.transition.move);
            to.setSharedElementEnterTransition(move);
            to.setSharedElementReturnTransition(move);
            transaction.addSharedElement(sharedView, transitionName);
        }
        transaction.add(R.id.fragment_container, to);
        commit(transaction, addToBackStack, animate);
    }

    /**
     * Closes a pushed screen like Back does: its back-stack entry is popped, so the listener
     * resumes the screen below.
     */
    public static void removeFragment(Activity activity, Fragment fragment) {
        getManager(activity).popBackStack();
    }

    public static Fragment getCurrentFragment(Activity activity) {
        return getManager(activity).findFragmentById(R.id.fragment_container);
    }
}
