/*
 * Styles the shared Toolbar for whichever screen the dashboard is showing. The constructor finds
 * the toolbar in the activity, installs it as the support action bar, looks up its child views and
 * sets their fonts. It then calls setActionbarView, which switches on actionBarType to set button
 * visibility, colours and the back icon. Most branches also reach into DashboardActivity to swap
 * the FAB icon, show or hide it through showFab and hideFab, set the drawer lock mode and scroll
 * or fix the toolbar header. setActionBarType only stores the new type, so callers must call
 * setActionbarView afterwards to apply it.
 */
package com.braviza.actionbar;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;

/**
 * One instance wraps one activity's toolbar; the cached view references are valid only for that
 * activity's view hierarchy.
 */
public class ChachiHMFActionbar {

    /**
     * Must be a DashboardActivity for every branch except SLUG, SLUG_PRIVACY and SLUG_CHAT, and
     * for showFab and hideFab, which cast it.
     */
    private Activity activity;
    /**
     * Selects the branch in setActionbarView; it must not be null, because switching on a null
     * enum throws NullPointerException, and the constructor switches on it at once.
     */
    private Constants.ACTION_BAR_TYPE actionBarType;
    private ChachiApplication chachiApplication;

    /**
     * Children of the toolbar, found once in init and reused by later setActionbarView calls.
     */
    private ImageButton actionbar_back_btn, actionbar_menu_btn;
    private TextView actionbar_title, textView_more;
    private View view_divider;
    private Toolbar toolbar;

    /**
     * Must run after the activity's content view holding R.id.toolbar is set, because init
     * dereferences the toolbar immediately; the activity must also be an AppCompatActivity.
     */
    public ChachiHMFActionbar(Activity activity, Constants.ACTION_BAR_TYPE actionBarType) {
        this.activity = activity;
        this.actionBarType = actionBarType;

        // Cast to ChachiApplication, so construction fails with ClassCastException if the
        // application is another type.
        chachiApplication = (ChachiApplication) activity.getApplicationContext();
        // Found on the activity; if this returns null, init fails at its first child lookup.
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        init();
    }

    /**
     * Only records the type; nothing on screen changes until setActionbarView is called again.
     */
    public void setActionBarType(Constants.ACTION_BAR_TYPE actionBarType) {
        this.actionBarType = actionBarType;
    }

    public Constants.ACTION_BAR_TYPE getActionbarType() {
        return actionBarType;
    }

    /**
     * Order matters: the toolbar becomes the support action bar and its children are found before
     * setActionbarView, which reads all of them.
     */
    private void init() {
        ((AppCompatActivity)activity).setSupportActionBar(toolbar);
        actionbar_back_btn = (ImageButton) toolbar.findViewById(R.id.actionbar_back_btn);
        actionbar_menu_btn = (ImageButton) toolbar.findViewById(R.id.actionbar_menu_btn);
        actionbar_title = (TextView) toolbar.findViewById(R.id.actionbar_title);
        textView_more = (TextView) toolbar.findViewById(R.id.textView_more);
        view_divider = toolbar.findViewById(R.id.view_divider);

        // Fonts are applied only here; later type changes alter visibility and colour but never
        // the typefaces.
        actionbar_title.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_BOLD));
        textView_more.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
        // Applies the constructor's type at once, so the toolbar is styled as soon as the object
        // exists.
        setActionbarView();
    }

    /**
     * Every branch explicitly sets the visibility of the menu button, back button, title, more
     * text and divider, so switching types does not leave an earlier screen's state on those
     * views; a type with no case leaves everything untouched. Two palettes are used: a white
     * toolbar with a red title, visible divider and icon_back, or a red toolbar with a white
     * title, hidden divider and icon_back_white.
     */
    public void setActionbarView() {
        switch (actionBarType) {
            // Branches that show the menu button and hide the back button pass true to
            // changeDrawerLockMode; the back-button branches pass false.
            case HOME: {
                actionbar_menu_btn.setVisibility(View.VISIBLE);
                actionbar_back_btn.setVisibility(View.GONE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                ((DashboardActivity)activity).getFab().setImageResource(R.drawable.icon_fab_plus);
                // HOME and MY_POST both give the FAB the plus icon before showing it; WHOS and
                // WHATS use the filter icon instead.
                showFab();
                ((DashboardActivity)activity).changeDrawerLockMode(true);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            // SLUG, SLUG_PRIVACY and SLUG_CHAT are the only branches that make no
            // DashboardActivity call. They restyle the toolbar but leave the FAB, drawer lock and
            // header scrolling as the previous type left them.
            case SLUG: {
                actionbar_menu_btn.setVisibility(View.VISIBLE);
                actionbar_back_btn.setVisibility(View.GONE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                break;
            }
            // WHOS and WHATS fall through to one shared block.
            case WHOS:
            case WHATS: {
                actionbar_menu_btn.setVisibility(View.VISIBLE);
                actionbar_back_btn.setVisibility(View.GONE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                ((DashboardActivity)activity).getFab().setImageResource(R.drawable.icon_fab_filter);
                showFab();
                ((DashboardActivity)activity).changeDrawerLockMode(true);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            // LIKED_DISHES, FOLLOWERS, FOLLOWING, SETTING and ACTIVITY keep the menu button but
            // hide the FAB.
            case LIKED_DISHES: {
                actionbar_menu_btn.setVisibility(View.VISIBLE);
                actionbar_back_btn.setVisibility(View.GONE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(true);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            case MY_POST: {
                actionbar_menu_btn.setVisibility(View.VISIBLE);
                actionbar_back_btn.setVisibility(View.GONE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                ((DashboardActivity)activity).getFab().setImageResource(R.drawable.icon_fab_plus);
                showFab();
                ((DashboardActivity)activity).changeDrawerLockMode(true);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            case FOLLOWERS: {
                actionbar_menu_btn.setVisibility(View.VISIBLE);
                actionbar_back_btn.setVisibility(View.GONE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(true);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            case FOLLOWING: {
                actionbar_menu_btn.setVisibility(View.VISIBLE);
                actionbar_back_btn.setVisibility(View.GONE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(true);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            // Every back-button branch sets the back icon explicitly, because the button is shared
            // and a previous type may have left the other colour variant on it.
            case POST_DETAIL: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(false);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            // POST_DETAIL, MESSAGES, EDIT_PROFILE and ADD_POST are styled identically: white
            // palette, back icon, hidden FAB, false for the drawer lock and header scrolling.
            case MESSAGES: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(false);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            case EDIT_PROFILE: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(false);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            // Unlike the other branches that call DashboardActivity, CHAT calls neither
            // scrollToolbarHeader nor fixToolbarHeader, so the header keeps whatever behaviour the
            // previous screen set.
            case CHAT:{
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(false);
                break;
            }
            case ADD_POST: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(false);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            // SETTING uses the top-level styling with the FAB hidden.
            case SETTING: {
                actionbar_menu_btn.setVisibility(View.VISIBLE);
                actionbar_back_btn.setVisibility(View.GONE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(true);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            case ACTIVITY: {
                actionbar_menu_btn.setVisibility(View.VISIBLE);
                actionbar_back_btn.setVisibility(View.GONE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                // hideFab runs before the colour changes here, unlike in the sibling branches; the
                // order has no effect because the two touch different views.
                hideFab();
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                ((DashboardActivity)activity).changeDrawerLockMode(true);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            // ABOUT, PRIVACY and TERMS_CONDITION share the red palette: red toolbar, white title,
            // white back icon and no divider.
            case ABOUT:
            case PRIVACY:
            case TERMS_CONDITION: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back_white);
                view_divider.setVisibility(View.GONE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_red));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(false);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            // Same styling as the ABOUT group, but without touching the FAB or the drawer.
            case SLUG_PRIVACY: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back_white);
                view_divider.setVisibility(View.GONE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_red));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
                break;
            }
            // Styled like the white back-button screens, again without any DashboardActivity call.
            case SLUG_CHAT: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                break;
            }
            // One of two places where textView_more is shown, the other being MY_PROFILE and CROP;
            // the FAB gets the follow icon and is shown.
            case CHEF_PROFILE: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.VISIBLE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back_white);
                view_divider.setVisibility(View.GONE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_red));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
                ((DashboardActivity)activity).getFab().setImageResource(R.drawable.icon_fab_follow);
                showFab();
                ((DashboardActivity)activity).changeDrawerLockMode(false);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            // The only branch that calls fixToolbarHeader instead of scrollToolbarHeader.
            case CHEF_DETAIL: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(false);
                ((DashboardActivity)activity).fixToolbarHeader();
                break;
            }
            // MY_PROFILE and CROP share the red palette, with textView_more visible and the FAB
            // hidden.
            case MY_PROFILE:
            case CROP: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.VISIBLE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back_white);
                view_divider.setVisibility(View.GONE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_red));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(false);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            case RIVIEWS_LIST: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                ((DashboardActivity)activity).getFab().setImageResource(R.drawable.icon_fab_plus);
                // The plus icon set just above stays on the FAB while it is hidden and remains
                // until another branch sets a different one.
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(false);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            // ADD_REVIEW and FILTER match RIVIEWS_LIST, except that they leave the FAB icon
            // unchanged.
            case ADD_REVIEW: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(false);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
            case FILTER: {
                actionbar_menu_btn.setVisibility(View.GONE);
                actionbar_back_btn.setVisibility(View.VISIBLE);
                actionbar_title.setVisibility(View.VISIBLE);
                textView_more.setVisibility(View.GONE);
                actionbar_back_btn.setImageResource(R.drawable.icon_back);
                view_divider.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
                actionbar_title.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
                hideFab();
                ((DashboardActivity)activity).changeDrawerLockMode(false);
                ((DashboardActivity)activity).scrollToolbarHeader();
                break;
            }
        }
    }

    public ImageButton getActionbar_back_btn() {
        return actionbar_back_btn;
    }

    /**
     * Replaces only the stored reference; the view is not added to the toolbar, and the next
     * setActionbarView call styles the replacement instead of the original.
     */
    public void setActionbar_back_btn(ImageButton actionbar_back_btn) {
        this.actionbar_back_btn = actionbar_back_btn;
    }

    public ImageButton getActionbar_menu_btn() {
        return actionbar_menu_btn;
    }

    public void setActionbar_menu_btn(ImageButton actionbar_menu_btn) {
        this.actionbar_menu_btn = actionbar_menu_btn;
    }

    public TextView getActionbar_title() {
        return actionbar_title;
    }

    public void setActionbar_title(TextView actionbar_title) {
        this.actionbar_title = actionbar_title;
    }

    /**
     * Returns the same Toolbar that init installed as the support action bar.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getTextView_more() {
        return textView_more;
    }

    public void setTextView_more(TextView textView_more) {
        this.textView_more = textView_more;
    }

    public void animateToolbarTitle() {
    }

    /**
     * Builds a slide-in: X moves from one parent width to the right (+1.0 RELATIVE_TO_PARENT) to
     * its resting position (0.0), with Y unchanged, over 500 ms at constant speed.
     */
    private Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new LinearInterpolator());
        return inFromRight;
    }

    /**
     * Enables the FAB and makes it clickable, then shows it; the grow animation plays only when
     * the FAB was GONE, so calling this on an already visible FAB does not replay it.
     */
    public void showFab() {
        ((DashboardActivity)activity).getFab().setEnabled(true);
        ((DashboardActivity)activity).getFab().setClickable(true);
        // This check must come before the VISIBLE assignment below; in the other order the
        // animation would never play.
        if(((DashboardActivity)activity).getFab().getVisibility() == View.GONE) {
            // Scales both axes from 0 to 1 around the FAB's centre, with pivots at 0.5 of its own
            // width and height.
            ScaleAnimation scal = new ScaleAnimation(0.0f, 1.0f,0.0f ,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scal.setDuration(400);
            // setFillAfter keeps the final scale applied after the 400 ms animation ends.
            scal.setFillAfter(true);
            ((DashboardActivity)activity).getFab().setAnimation(scal);
        }
        ((DashboardActivity)activity).getFab().setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of showFab: disables clicks first, shrinks the FAB only when it is VISIBLE, then sets
     * it GONE; a FAB that is INVISIBLE is set GONE without animating.
     */
    public void hideFab() {
        ((DashboardActivity)activity).getFab().setEnabled(false);
        ((DashboardActivity)activity).getFab().setClickable(false);
        // Tested before the GONE assignment below, for the same reason as in showFab.
        if(((DashboardActivity)activity).getFab().getVisibility() == View.VISIBLE) {
            // Scales from full size to 0 around the centre, the reverse of the showFab animation.
            ScaleAnimation scal = new ScaleAnimation(1.0f, 0.0f,1.0f ,0.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scal.setDuration(400);
            scal.setFillAfter(true);
            ((DashboardActivity)activity).getFab().setAnimation(scal);
        }
        ((DashboardActivity)activity).getFab().setVisibility(View.GONE);
    }
}
