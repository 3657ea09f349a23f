/*
 * Lets a signed-in user edit their profile by reusing the sign-up layout. onCreate loads the
 * category and reimbursement lists from local data sources and parses the stored payment ids.
 * initViews then fills every field from the application's user info, hides the sign-up-only
 * widgets, and attaches listeners last. Switches and dialogs update the fields that track the
 * user's choices. The save button runs isValid and then sendRequest, which posts a ContentValues
 * body through HttpRequestHandler with this fragment as the callback. onSuccess stores the
 * returned user in the application, removes the fragment and broadcasts an update. onCreate must
 * run before initViews, because initViews reads categoryItemList, selectedtCategoryItemsTypes and
 * reimbursementList.
 */
package com.braviza.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.callbacks.AutoLocationCallback;
import com.braviza.database.CategoryDataSource;
import com.braviza.database.CurrencyDataSource;
import com.braviza.database.ReimbursementDataSource;
import com.braviza.database.UserDataSource;
import com.braviza.dialogs.ChachiProgressDialog;
import com.braviza.gcm.PushNotification;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.CategoryItemModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.GeoPoint;
import com.braviza.models.ReimbursementModel;
import com.braviza.models.UserInfo;
import com.braviza.models.UserInfoModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.DecimalDigitsInputFilter;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.ImagePicker;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single listener for clicks, switch changes, the location picker and the HTTP
 * response, so each handler routes by view id rather than by separate listener objects.
 */
public class EditProfileFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AutoLocationCallback<GeoPoint>, IResponseHandler<GeneralResponseData> {

    private ChachiProgressDialog pd;
    private ChachiApplication chachiApplication;
    private ImagePicker imagePicker;
    private PushNotification mPushNotification;
    private EditText editText_about,editText_userName, editText_offer_delivery,
            editText_phone, editText_email,
            editText_password, editText_cpassword, editText_cook_request, editText_location;
    private RelativeLayout layout_category;
    private ImageView image_user,image_chef_cap;


    private TextView
            textView_preferred_contact_method_values, textView_reimbursement_method_values,
            textView_preferred_contact_method_label,
            textView_category, textView_reimbursement_method_label, textView_category_values, textView_viewContact;



    private View view1, view2, view3, view4, view5, seperatorView1;


    /**
     * Position in contactMethodOptions. It starts at 0, is seeded from the stored contact method
     * in initViews, and is changed by the contact dialog; sendRequest sends the option at this
     * position.
     */
    private int contactMethod = 0;

    /**
     * These flags mirror the three switches: setOfferFlow seeds them, onCheckedChanged updates
     * them, and both isValid and sendRequest read them.
     */
    private boolean isOfferDelivery;
    private boolean isMakeToOrder;
    private boolean isPrivateChef;

    private String [] contactMethodOptions;


    private SwitchCompat switch_offer_delivery, switch_cook_request, switch_private_chef;

    private TextInputLayout offer_delivery_input_layout, cook_request_input_layout;

    /**
     * Stays null until the autocomplete screen returns a place through onSelectLocation;
     * sendRequest prefers it over the application's current geo point.
     */
    private GeoPoint geoPoint;

    private CurrencyDataSource currencyDataSource;
    private ReimbursementDataSource reimbursementDataSource;
    /**
     * Loaded once in onCreate; its order fixes the dialog item positions and the order of the
     * joined names and ids.
     */
    private List<ReimbursementModel> reimbursementList;
    /**
     * Starts empty so the reimbursement dialog gets zero items when the stored list is empty;
     * setReimbursementData replaces it otherwise.
     */
    private List<String> reimbursement_name_list = new ArrayList<>();
    /**
     * Stays null when the user has no stored payment ids, so every reader checks for null first;
     * the dialog's OK button replaces it with a new list.
     */
    private List<Integer> selectedReimbursementIds;
    private ScrollView scroll;
    private LinearLayout layout_chef_detail;

    private List<CategoryItemModel> categoryItemList;
    /**
     * Holds category ids, not positions; it is filled in initViews only for users who like to
     * cook, and replaced by the category dialog's OK button.
     */
    private List<Integer> selectedtCategoryItemsTypes;
    /**
     * Kept as 0/1 ints because they are put into the request body unchanged.
     */
    private int is_like_to_cook =0;
    private int is_view_contact =0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be ChachiApplication, and every later
        // read of user info goes through this reference.
        chachiApplication = (ChachiApplication) getActivity().getApplication();
        mPushNotification = new PushNotification(getActivity());
        currencyDataSource = new CurrencyDataSource(getActivity());
        reimbursementDataSource = new ReimbursementDataSource(getActivity());

        //category
        addCategoryItemsTypes();
        // Must exist before initViews runs, because initViews adds the stored category ids to it.
        selectedtCategoryItemsTypes = new ArrayList<>();

        setReimbursementData();

        setSelectedReimbursementIds();


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wrapping the activity in EditProfileTheme gives the shared sign-up layout the
        // edit-profile styling without a separate layout file.
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.EditProfileTheme);
        LayoutInflater themedInflater = inflater.cloneInContext(contextThemeWrapper);
        View rootView =  themedInflater.inflate(R.layout.activity_sign_up, container, false);
        initViews(rootView);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the activity's action bar is put back into edit-profile mode
        // and its back button is routed to this fragment's onClick each time the fragment returns.
        initActionBar();
    }

    private void initActionBar() {
        // The cast assumes this fragment is always hosted by DashboardActivity.
        DashboardActivity baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.EDIT_PROFILE, R.string.actionbar_title_edit_profile);
        baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        baseActivity.expandToolbar();
    }


    /**
     * Listeners are attached only at the end, after the switches have been seeded with setChecked,
     * so seeding never fires onCheckedChanged. That is why the flag fields are assigned directly
     * while seeding.
     */
    private void initViews(View rootView) {
        // The indexes 0, 1 and 2 assigned below for call, text and email are used as positions in
        // this array, so its entries must keep that order.
        contactMethodOptions = getResources().getStringArray(R.array.pref_contact_method_arrays);
        pd = new ChachiProgressDialog(getActivity());
        // The picker receives this fragment, and onActivityResult forwards photo results back into
        // it.
        imagePicker = new ImagePicker(getActivity(), this);

        editText_userName = (EditText) rootView.findViewById(R.id.editText_userName);
        editText_location = (EditText) rootView.findViewById(R.id.editText_location);
        editText_phone = (EditText) rootView.findViewById(R.id.editText_phone);
        editText_email = (EditText) rootView.findViewById(R.id.editText_email);
        editText_password = (EditText) rootView.findViewById(R.id.editText_password);
        editText_cpassword = (EditText) rootView.findViewById(R.id.editText_cpassword);

        image_chef_cap = (ImageView) rootView.findViewById(R.id.image_chef_cap);

        view1 = rootView.findViewById(R.id.view1);
        view2 = rootView.findViewById(R.id.view2);
        view3 = rootView.findViewById(R.id.view3);
        view4 = rootView.findViewById(R.id.view4);
        view5 = rootView.findViewById(R.id.view5);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.layout_actionbar);
        // The layout's own toolbar is hidden because the dashboard's action bar takes its place.
        toolbar.setVisibility(View.GONE);

        // The sign-up button is reused as the save button; its id textView_signup_btn is the save
        // case in onClick.
        TextView textView_save_btn = (TextView) rootView.findViewById(R.id.textView_signup_btn);
        image_user = (ImageView) rootView.findViewById(R.id.image_user);
        ImageView icon_edit = (ImageView) rootView.findViewById(R.id.icon_edit);
        icon_edit.setVisibility(View.GONE);

        TextView textView_type = (TextView) rootView.findViewById(R.id.textView_type);
        TextView text_view_terms_privacy = (TextView) rootView.findViewById(R.id.text_view_terms_privacy);
        textView_preferred_contact_method_label = (TextView) rootView.findViewById(R.id.textView_preferred_contact_method_label);
        textView_preferred_contact_method_values = (TextView) rootView.findViewById(R.id.textView_preferred_contact_method_values);


        editText_about = (EditText) rootView.findViewById(R.id.editText_about);


        final RelativeLayout layout_offer_delivery = (RelativeLayout) rootView.findViewById(R.id.layout_offer_delivery);
        TextView textView_offer_delivery = (TextView) rootView.findViewById(R.id.textView_offer_delivery);
        offer_delivery_input_layout = (TextInputLayout) rootView.findViewById(R.id.offer_delivery_input_layout);
        editText_offer_delivery = (EditText) rootView.findViewById(R.id.editText_offer_delivery);
        switch_offer_delivery = (SwitchCompat) rootView.findViewById(R.id.switch_offer_delivery);
        editText_offer_delivery.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});


        final RelativeLayout layout_cook_request = (RelativeLayout) rootView.findViewById(R.id.layout_cook_request);
        TextView textView_cook_request = (TextView) rootView.findViewById(R.id.textView_cook_request);
        cook_request_input_layout = (TextInputLayout) rootView.findViewById(R.id.cook_request_input_layout);
        editText_cook_request = (EditText) rootView.findViewById(R.id.editText_cook_request);
        switch_cook_request = (SwitchCompat) rootView.findViewById(R.id.switch_cook_request);

        final RelativeLayout layout_private_chef = (RelativeLayout) rootView.findViewById(R.id.layout_private_chef);
        TextView textView_private_chef = (TextView) rootView.findViewById(R.id.textView_private_chef);
        switch_private_chef = (SwitchCompat) rootView.findViewById(R.id.switch_private_chef);
        RelativeLayout layout_reimbursement_method = (RelativeLayout) rootView.findViewById(R.id.layout_reimbursement_method);
        textView_reimbursement_method_label = (TextView) rootView.findViewById(R.id.textView_reimbursement_method_label);
        textView_reimbursement_method_values = (TextView) rootView.findViewById(R.id.textView_reimbursement_method_values);

        final RelativeLayout layout_preferred_contact_method = (RelativeLayout) rootView.findViewById(R.id.layout_preferred_contact_method);
        scroll = (ScrollView) rootView.findViewById(R.id.scroll);
        layout_chef_detail = (LinearLayout) rootView.findViewById(R.id.layout_chef_detail);
        textView_category = (TextView) rootView.findViewById(R.id.textView_category);
        textView_category_values = (TextView) rootView.findViewById(R.id.textView_category_values);
        textView_viewContact = (TextView) rootView.findViewById(R.id.textView_viewContact);

        //category
        layout_category = (RelativeLayout) rootView.findViewById(R.id.layout_category);
        seperatorView1 = rootView.findViewById(R.id.seperatorView1);

        SwitchCompat switch_like_cook = (SwitchCompat) rootView.findViewById(R.id.do_you_like_to_cook);

        SwitchCompat switch_viewContact = (SwitchCompat) rootView.findViewById(R.id.switch_viewContact);

        editText_userName.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        editText_phone.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        editText_email.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        editText_password.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        editText_cpassword.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        editText_location.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_save_btn.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_BOLD));
        textView_type.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_preferred_contact_method_label.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_preferred_contact_method_values.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_reimbursement_method_label.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_reimbursement_method_values.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));

        textView_offer_delivery.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        editText_offer_delivery.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_cook_request.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        editText_cook_request.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_private_chef.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));

        editText_about.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_viewContact.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));



        textView_category.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_category_values.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));

        // The shared layout's chef sections are forced visible here because editing always shows
        // them.
        layout_offer_delivery.setVisibility(View.VISIBLE);
        layout_cook_request.setVisibility(View.VISIBLE);
        layout_private_chef.setVisibility(View.VISIBLE);
        layout_reimbursement_method.setVisibility(View.VISIBLE);
        editText_about.setVisibility(View.VISIBLE);

        textView_category_values.setVisibility(View.GONE);
        // TYPE_NULL stops keyboard input and the low alpha dims the field, so the email is shown
        // but cannot be edited; sendRequest never sends it.
        editText_email.setInputType(InputType.TYPE_NULL);
        editText_email.setAlpha(0.2f);

        editText_password.setTransformationMethod(new PasswordTransformationMethod());
        editText_cpassword.setTransformationMethod(new PasswordTransformationMethod());

        textView_save_btn.setText(getString(R.string.edit_profile_txt_save));
        editText_userName.setText(chachiApplication.getUserInfo().getName());
        editText_email.setText(chachiApplication.getUserInfo().getEmail());
        editText_phone.setText(chachiApplication.getUserInfo().getPhone_no());
        editText_location.setText(chachiApplication.getUserInfo().getAddress());


        ImageUtil.setImageFromServer(getActivity(), chachiApplication.getUserInfo().getThumb(), image_user, R.drawable.user_placeholder);
        if(chachiApplication.getUserInfo().getUser_type().equals("chef")) {
            image_chef_cap.setVisibility(View.VISIBLE);
        }else{
            image_chef_cap.setVisibility(View.GONE);
        }


        // The local variable shadows the field, so the index assignments below use
        // this.contactMethod. For example, a stored value of "call" is displayed as "Call" and
        // matched to index 0. A value that matches none of the three leaves the field at 0, so the
        // dialog preselects the first option and save sends it.
        String contactMethod = chachiApplication.getUserInfo().getContact_method();
        contactMethod = Utils.capFirstLetter(contactMethod);
        textView_preferred_contact_method_values.setText(contactMethod);


        if (contactMethod.equalsIgnoreCase("call")) {
            this.contactMethod = 0;
        } else if (contactMethod.equalsIgnoreCase("text")) {
            this.contactMethod = 1;
        } else if (contactMethod.equalsIgnoreCase("email")) {
            this.contactMethod = 2;
        }



        // Seeds the reimbursement label and the offer, order and private-chef switches before any
        // listener is attached.
        setOfferFlow();


        editText_about.setText(chachiApplication.getUserInfo().getAbout_me());


        // Only a stored value of 1 turns these switches on.
        boolean is_view_contact = chachiApplication.getUserInfo().getIs_view_contact() ==1;
        switch_viewContact.setChecked(is_view_contact);

        boolean like_cook = chachiApplication.getUserInfo().getLike_cook() == 1;
        switch_like_cook.setChecked(like_cook);

        // The fields keep the raw stored ints, so a switch the user never touches sends back
        // exactly the value that was loaded.
        is_like_to_cook = chachiApplication.getUserInfo().getLike_cook();
        this.is_view_contact = chachiApplication.getUserInfo().getIs_view_contact();

        if (like_cook) {
            layout_category.setVisibility(View.VISIBLE);
            seperatorView1.setVisibility(View.VISIBLE);

            // Stored category ids are parsed only for users who like to cook. For everyone else
            // the selection stays empty, and turning the switch on later makes isValid require a
            // choice.
            if (chachiApplication != null && chachiApplication.getUserInfo() != null && chachiApplication.getUserInfo().getCategory_id() != null) {
                String cat_ids = chachiApplication.getUserInfo().getCategory_id().trim();
                if (cat_ids != null && cat_ids.length() > 0) {
                    // Each comma-separated piece must be a bare integer, because Integer.valueOf
                    // throws on anything else, including a piece with a leading space.
                    String[] catIds = cat_ids.split(",");
                    for (int i = 0; i < catIds.length; i++) {
                        selectedtCategoryItemsTypes.add(Integer.valueOf(catIds[i]));
                    }
                    if (selectedtCategoryItemsTypes.size() > 0) {
                        String selected_categories_string = "";
                        // Names follow categoryItemList order, not the stored id order, and each
                        // name is followed by a comma that is cut off below. For example, ids
                        // [7,3] with a list ordered Veg(3), Dessert(7) give "Veg,Dessert,", which
                        // becomes "Veg,Dessert". Ids missing from the list are skipped; if none
                        // match, the prompt text is shown instead.
                        for (int i = 0; i < categoryItemList.size(); i++) {
                            if (selectedtCategoryItemsTypes.contains(categoryItemList.get(i).getCategory_id())) {
                                selected_categories_string = selected_categories_string + categoryItemList.get(i).getCategory_name() + ",";
                            }
                        }
                        if (selected_categories_string.equals("")) {
                            textView_category_values.setVisibility(View.GONE);
                            textView_category.setVisibility(View.VISIBLE);
                            textView_category.setText(getResources().getString(R.string.select_categories));
                            view2.setVisibility(View.GONE);
                        } else {
                            textView_category_values.setVisibility(View.VISIBLE);
                            textView_category.setVisibility(View.VISIBLE);
                            textView_category.setText(selected_categories_string.substring(0, selected_categories_string.length() - 1));
                            view2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        } else {
            layout_category.setVisibility(View.GONE);
            seperatorView1.setVisibility(View.GONE);
        }


        // Editing never changes the password, so both password fields and the terms text are
        // hidden.
        editText_password.setVisibility(View.GONE);
        editText_cpassword.setVisibility(View.GONE);
        text_view_terms_privacy.setVisibility(View.GONE);
        view4.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);


        image_user.setOnClickListener(this);
        textView_save_btn.setOnClickListener(this);

        switch_offer_delivery.setOnCheckedChangeListener(this);
        switch_cook_request.setOnCheckedChangeListener(this);
        switch_private_chef.setOnCheckedChangeListener(this);
        layout_preferred_contact_method.setOnClickListener(this);
        layout_reimbursement_method.setOnClickListener(this);
        editText_location.setOnClickListener(this);
        textView_category.setOnClickListener(this);
        switch_like_cook.setOnCheckedChangeListener(this);
        switch_viewContact.setOnCheckedChangeListener(this);

    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps that Utils.isMultiClicked reports are dropped before any case runs.
        if (Utils.isMultiClicked(getActivity())) {
            return;
        }
        switch (view.getId()) {
            case R.id.image_user:
                  // The photo picker opens only for accounts whose type is "email"; for any other
                  // type the tap does nothing, and sendRequest resends facebook accounts' stored
                  // image URLs instead.
                  if(chachiApplication.getUserInfo().getType().equalsIgnoreCase("email")) {
                      imagePicker.selectImageOptionDialog();
                  }
                break;

            case R.id.editText_location:
                // The place is chosen on a separate screen, which reports back through
                // onSelectLocation because this fragment is registered as its callback.
                AutoCompleteLocationFragment autoCompleteFragment = new AutoCompleteLocationFragment();
                autoCompleteFragment.setCallback(this);
                FragmentUtils.switchFragment(getActivity(), autoCompleteFragment, true, true);

                break;


            case R.id.layout_preferred_contact_method:
                showPrefContactMethodDialog();
                break;

            case R.id.layout_reimbursement_method:
                selectReimbursement();
                break;


            case R.id.textView_category:
                selectCategory();
                break;




            case R.id.textView_signup_btn:
                // Nothing is sent unless every check in isValid passes; isValid has already shown
                // the toast for the first failure.
                if (isValid()) {
                    sendRequest();
                }
                break;

            case R.id.actionbar_back_btn:
                FragmentUtils.removeFragment(getActivity(), this);
                break;
        }
    }




    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean is_checked) {
        // After initViews this runs only for real toggles. Hiding an input field does not clear
        // its text, and sendRequest sends offer_range and order_adv_days whatever the switch
        // states are.
        switch (compoundButton.getId()) {
            case R.id.switch_offer_delivery:
                isOfferDelivery = is_checked;
                // The visibility variable declared in this case is reused by the next case,
                // because every case shares one switch scope.
                int visibility = is_checked ? View.VISIBLE : View.GONE;
                offer_delivery_input_layout.setVisibility(visibility);
                break;
            case R.id.switch_cook_request:
                isMakeToOrder = is_checked;
                visibility = is_checked ? View.VISIBLE : View.GONE;
                cook_request_input_layout.setVisibility(visibility);
                break;

            case R.id.switch_private_chef:
                isPrivateChef = is_checked;
                break;

            case R.id.switch_viewContact: {
                Utils.Log(1, "KitchenApp", "switch_viewContact => is_checked : "+is_checked);
                is_view_contact = is_checked ? 1 : 0;
                break;
            }


            case R.id.do_you_like_to_cook: {
                Utils.Log(1, "KitchenApp", "is_like_to_cook => is_checked : "+is_checked);
                // The category section is animated first, and then the flag is updated that
                // isValid and sendRequest read.
                handleCategoriesVisibility(is_checked);
                is_like_to_cook = is_checked ? 1 : 0;

                break;
            }

        }
    }

    /**
     * When showing, each view becomes VISIBLE only when its animation ends, so it appears once the
     * fade finishes. When hiding, it fades to alpha 0 and then becomes GONE. The section and its
     * separator are always animated together so they stay in step.
     */
    private void handleCategoriesVisibility(boolean isLikeToCook) {
        if (isLikeToCook) {
            layout_category.animate().translationY(1).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    layout_category.setVisibility(View.VISIBLE);
                }
            });
            seperatorView1.animate().translationY(1).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    seperatorView1.setVisibility(View.VISIBLE);

                }
            });
        } else {
            layout_category.animate().translationY(0).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    layout_category.setVisibility(View.GONE);
                }
            });
            seperatorView1.animate().translationY(0).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    seperatorView1.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The current index is preselected. Tapping an option updates the label and the field and
     * closes the dialog, so there is no OK button. Because the dialog is not cancelable, back and
     * outside taps are ignored and the user must pick an option or press Cancel, which changes
     * nothing.
     */
    private void showPrefContactMethodDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(R.string.preferred_contact_method_txt);
        builder.setSingleChoiceItems(contactMethodOptions, contactMethod, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textView_preferred_contact_method_label.setVisibility(View.VISIBLE);
                textView_preferred_contact_method_values.setText(contactMethodOptions[which]);
                contactMethod = which;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }



    private void selectReimbursement() {

        // The checked array has one entry per reimbursementList item, so it lines up with the
        // dialog items built from the same list.
        boolean [] checkedItemsReimbursement  = getCheckedReimbursementArray();
        // Edits go into a copy so Cancel discards them; only OK replaces selectedReimbursementIds.
        final ArrayList<Integer> tempSelectedReimbursementIds = new ArrayList<>();

        if(selectedReimbursementIds !=null) {
            tempSelectedReimbursementIds.addAll(selectedReimbursementIds);
        }

        // Dialog items follow reimbursementList order, so indexSelected below maps straight back
        // into that list. reimbursement_name_list stays empty when the stored list has no entries.
        CharSequence [] reimbursementItems = reimbursement_name_list.toArray(new CharSequence[reimbursement_name_list.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.reimbursement_method_text));
        builder.setMultiChoiceItems(reimbursementItems, checkedItemsReimbursement,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int indexSelected,  boolean isChecked) {
                        if (isChecked) {
                            tempSelectedReimbursementIds.add(reimbursementList.get(indexSelected).getPaymentMethodId());
                        } else if (tempSelectedReimbursementIds.contains(reimbursementList.get(indexSelected).getPaymentMethodId())) {
                            // Wrapping the id in Integer.valueOf makes remove delete the matching
                            // value; a plain int would call the index-based remove instead.
                            tempSelectedReimbursementIds.remove(Integer.valueOf(reimbursementList.get(indexSelected).getPaymentMethodId()));
                        }
                    }
                }).setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The copy becomes the selection, and the label is then rebuilt from it.
                selectedReimbursementIds = tempSelectedReimbursementIds;
                showSelectedReimbursementData();
            }
        }).setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Checks run in a fixed order, and only the first failing check shows its toast. For example,
     * an empty name reports username_required even if the location is also empty. The phone number
     * is not checked. Categories are required only when is_like_to_cook is 1.
     */
    private boolean isValid() {
        boolean valid = false;
        String username = editText_userName.getText().toString().trim();

        String address = editText_location.getText().toString().trim();
        String miles = editText_offer_delivery.getText().toString().trim();
        String adv_days = editText_cook_request.getText().toString().trim();


        if (username.length() == 0) {
            MyToast.showToast(getActivity(), R.string.username_required, Toast.LENGTH_SHORT);
        } else if (username.length() < Constants.USER_NAME_MIN_CHAR_LIMIT || username.length() > Constants.USER_NAME_MAX_CHAR_LIMIT) {
            MyToast.showToast(getActivity(), R.string.username_char_limit, Toast.LENGTH_SHORT);
        }else if (address.length() == 0) {
            MyToast.showToast(getActivity(), R.string.location_required, Toast.LENGTH_SHORT);
        } else if (isOfferDelivery && miles.isEmpty()) {
            MyToast.showToast(getActivity(), R.string.miles_required, Toast.LENGTH_SHORT);
        } else if (isMakeToOrder && adv_days.isEmpty()) {
            MyToast.showToast(getActivity(), R.string.advanced_days_required, Toast.LENGTH_SHORT);

        }else if (is_like_to_cook == 1 && selectedtCategoryItemsTypes.size() == 0) {
            MyToast.showToast(getActivity(), R.string.select_categories, Toast.LENGTH_SHORT);

        }  else {
            valid = true;
        }

        return valid;
    }


    /**
     * Builds the request body from the current fields, the picked image, the location and the
     * tracked selections, then posts it; the response arrives in onSuccess or onFailure.
     */
    private void sendRequest() {
        String user_name, phone_no, miles, adv_days, address;
        user_name = editText_userName.getText().toString().trim();
        phone_no = editText_phone.getText().toString().trim();
        address = editText_location.getText().toString().trim();
        miles = editText_offer_delivery.getText().toString().trim();
        adv_days = editText_cook_request.getText().toString().trim();

        ContentValues param = new ContentValues();
        param.put("user_id", Long.valueOf(chachiApplication.getUserInfo().getUser_id()));
        param.put("name", user_name);
        param.put("phone_no", phone_no);
        param.put("device_type", "android");
        // The literal "user" is sent, not the stored user_type.
        param.put("user_type", "user");


        // Facebook accounts cannot open the picker, so their stored image and thumb URLs are sent
        // back as they are.
        if(chachiApplication.getUserInfo().getType().equalsIgnoreCase("facebook")) {
            param.put("image_url", chachiApplication.getUserInfo().getImage());
            param.put("thumb_url", chachiApplication.getUserInfo().getThumb());
        }


        // Only whether a token exists is logged; the token itself goes into the body.
        if (mPushNotification != null) {
            String deviceRegId = mPushNotification.getRegistrationId(getActivity().getApplicationContext());
            Utils.Log(1, "KitchenApp", "deviceRegId present: " + !TextUtils.isEmpty(deviceRegId));
            param.put("device_token", deviceRegId);
        }


        // An image view tag of "1" is treated as a newly picked photo. The bitmap is compressed
        // and Base64-encoded into "image", and if compression returns null no image key is sent.
        if (image_user != null && image_user.getTag().toString().equals("1")) {
            Bitmap bitmap = imagePicker.getImageBitmap();
            Utils.Log(Log.INFO, "KitchenApp", " EditProfile Width : " + bitmap.getWidth());
            Utils.Log(Log.INFO, "KitchenApp", "EditProfile height : " + bitmap.getHeight());
            byte[] image = ImageUtil.getCompressImageByteArray(bitmap);
            if (image != null) {
                String base64_img = ImageUtil.convertByteArrToBase64Str(image);
                param.put("image", base64_img);
            }
        }

        // Location is chosen in this order: a place picked on the autocomplete screen sends its
        // own address and coordinates. Without one, the typed address is sent with the
        // application's current coordinates. If neither exists, no address, latitude or longitude
        // is sent at all.
        if (geoPoint != null && geoPoint.getLocation() != null) {
            param.put("address", geoPoint.getAddress());
            param.put("latitude", geoPoint.getLocation().getLatitude());
            param.put("longitude", geoPoint.getLocation().getLongitude());
        }else if(chachiApplication.getCurrentGeoPoint() != null){
            param.put("address", address);
            param.put("latitude", chachiApplication.getCurrentGeoPoint().getLocation().getLatitude());
            param.put("longitude", chachiApplication.getCurrentGeoPoint().getLocation().getLongitude());
        }


        // The chosen option is lowercased, so an option shown as "Email" is sent as "email".
        param.put("contact_method", contactMethodOptions[contactMethod].toLowerCase());

        int offerValue = (isOfferDelivery) ?  Constants.OFFER_ENABLED : Constants.OFFER_DISABLED;
        int orderValue = (isMakeToOrder) ? Constants.ORDER_ENABLED : Constants.ORDER_DISABLED;
        int privateChef = (isPrivateChef) ? Constants.PRIVATE_CHEF_ENABLED : Constants.PRIVATE_CHEF_DISABLED;

        param.put("is_offer_delivery", offerValue);
        param.put("is_make_to_order", orderValue);
        param.put("private_chef", privateChef);
        param.put("offer_range", miles);
        param.put("order_adv_days", adv_days);


        // Ids are joined in reimbursementList order. If no id is selected, the key is left out
        // entirely rather than sent empty.
        String reimbursementIds = getSelectedReimbursementIds();
        if(!reimbursementIds.isEmpty()) {
            param.put("payment_method_ids", reimbursementIds);
        }

        param.put("like_cook", is_like_to_cook);
        param.put("is_view_contact", is_view_contact);

        // Category ids are sent only for users who like to cook and have at least one selection;
        // they are joined in selection order, unlike the reimbursement ids.
        if (is_like_to_cook == 1 && selectedtCategoryItemsTypes.size() > 0) {
            String selected_cat_ids = getCategoryIds();
            param.put("category_id", selected_cat_ids);
        }


        param.put("about_me", editText_about.getText().toString().trim());


        // request code 105, method 1 (POST)
        HttpRequestHandler request = new HttpRequestHandler(getActivity(), Constants.EDIT_USER_REQUEST_CODE, Constants.POST_REQUEST);
        // Registering this fragment as the callback routes the server's reply to onSuccess or
        // onFailure below.
        request.setCallback(this);
        request.setBodyParams(param);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_USER_EDIT);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the picker, which loads the taken or chosen photo into
        // image_user.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ImagePicker.REQUEST_CODE_TAKE_PHOTO:
                    imagePicker.selectPhoto(image_user, null, data);
                    break;
                case ImagePicker.REQUEST_CODE_SELECT_PHOTO:
                    imagePicker.selectPhotoFromGallery(image_user, null, data);
                    break;

            }
        }
    }



    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        // If parsing yields no user, nothing happens: no toast is shown and the fragment stays
        // open. request_code is not checked because this fragment sends only one kind of request.
        UserInfoModel loginUserInfo = JsonParser.getUserInfo(response.getData());
        if (loginUserInfo != null) {
            UserInfo userInfo = loginUserInfo.getUserInfo();
            // Storing the limits and the new user in the application lets other screens read the
            // updated values; the dashboard then refreshes its user image.
            chachiApplication.setCurrent_limit(loginUserInfo.getCurrent_limit());
            chachiApplication.setDaily_limit(loginUserInfo.getDaily_limit());
            chachiApplication.setUserInfo(userInfo);
            ((DashboardActivity) getActivity()).setUserImage();
            MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
            FragmentUtils.removeFragment(getActivity(), this);

            // Receivers of this action get an isEditProfile extra of true, which marks the
            // broadcast as coming from a profile edit.
            Intent intent =new Intent("com.chachi.update_location");
            intent.putExtra("isEditProfile",true);
            getActivity().sendBroadcast(intent);
        }
    }

    private void updateUserInDB(UserInfo userInfo) {
        // Writes the given user into the local user table through UserDataSource.
        UserDataSource userDataSource = new UserDataSource(getActivity());
        userDataSource.updateUser(userInfo);
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // The server's message is shown as is, and the form stays open for another try.
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both checks matter because the picker and image view exist only after initViews has run.
     */
    public void setBitmap() {
        if (imagePicker != null && image_user != null) {
            imagePicker.setBitmap(image_user, null);
        }
    }

    /**
     * Returns null until initViews has created the picker.
     */
    public ImagePicker getImagePicker() {
        return imagePicker;
    }


    /**
     * Switches are set only when their flag is enabled, because they start unchecked. The stored
     * numbers are turned into text by string concatenation; for example, an offer range of 5
     * becomes "5".
     */
    private void setOfferFlow() {
        showSelectedReimbursementData();

        // setting offer delivery data
        this.isOfferDelivery = chachiApplication.getUserInfo().getIs_offer_delivery() == Constants.OFFER_ENABLED;

        if (isOfferDelivery) {
            switch_offer_delivery.setChecked(isOfferDelivery);
            offer_delivery_input_layout.setVisibility(View.VISIBLE);
            editText_offer_delivery.setText(""+chachiApplication.getUserInfo().getOffer_range());
        }

        // setting make to order data
        this.isMakeToOrder = chachiApplication.getUserInfo().getIs_make_to_order() == Constants.ORDER_ENABLED;

        if(isMakeToOrder){
            switch_cook_request.setChecked(isMakeToOrder);
            cook_request_input_layout.setVisibility(View.VISIBLE);
            editText_cook_request.setText(""+chachiApplication.getUserInfo().getOrder_adv_days());
        }

        // setting private chef data
        this.isPrivateChef = chachiApplication.getUserInfo().getPrivate_chef() == Constants.PRIVATE_CHEF_ENABLED;

        if(isPrivateChef){
            switch_private_chef.setChecked(isPrivateChef);

        }

    }


    /**
     * With at least one id selected, the label and the joined names are shown. Otherwise the label
     * is hidden and the placeholder text returns.
     */
    private void showSelectedReimbursementData() {
        if(selectedReimbursementIds !=null &&   selectedReimbursementIds.size() > 0){
            String selectedReimbursementData = getSelectedReimbursementName();
            textView_reimbursement_method_label.setVisibility(View.VISIBLE);
            textView_reimbursement_method_values.setText(selectedReimbursementData);
            view1.setVisibility(View.VISIBLE);
        }else{
            textView_reimbursement_method_label.setVisibility(View.GONE);
            textView_reimbursement_method_values.setText(R.string.reimbursement_method_text);
            view1.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the stored comma-separated ids and keeps only positive ones; for example, "2,0,5"
     * gives [2,5]. A null or empty value leaves the field null, and a non-numeric piece makes
     * Integer.valueOf throw.
     */
    private void setSelectedReimbursementIds() {
        String paymentIds = chachiApplication.getUserInfo().getPayment_method();
        if(paymentIds!=null && paymentIds.length() > 0){
            selectedReimbursementIds = new ArrayList<>();
            String [] payment_ids_arr = paymentIds.split(",");
            for(int i= 0 ; i< payment_ids_arr.length; i++){
                Integer paymentId = Integer.valueOf(payment_ids_arr[i]);
                if(paymentId > 0){
                    selectedReimbursementIds.add( Integer.valueOf(payment_ids_arr[i]));
                }
            }
        }


    }

    /**
     * Joins the names of the selected ids in reimbursementList order and ignores ids missing from
     * the list. For example, with Cash(1), Card(2), Check(3) and a selection of [3,1], the result
     * is "Cash,Check".
     */
    private String getSelectedReimbursementName() {
        String selectedReimbursementData = "";

        if(selectedReimbursementIds !=null &&  selectedReimbursementIds.size() > 0){
            for (ReimbursementModel reimbursementModel : reimbursementList) {
                if(selectedReimbursementIds.contains(reimbursementModel.getPaymentMethodId())){
                    if(selectedReimbursementData.isEmpty()){
                        selectedReimbursementData = reimbursementModel.getName();
                    }else{
                        selectedReimbursementData = selectedReimbursementData + "," +  reimbursementModel.getName();
                    }
                }
            }
        }
        return selectedReimbursementData;
    }


    /**
     * Same walk as getSelectedReimbursementName but yields ids, so that example gives "1,3". With
     * no selection it returns an empty string, which sendRequest uses to leave out the key.
     */
    private String getSelectedReimbursementIds() {
        String selectedReimbursementData = "";

        if(selectedReimbursementIds !=null &&  selectedReimbursementIds.size() > 0){
            for (ReimbursementModel reimbursementModel : reimbursementList) {
                if(selectedReimbursementIds.contains(reimbursementModel.getPaymentMethodId())){
                    if(selectedReimbursementData.isEmpty()){
                        selectedReimbursementData = "" + reimbursementModel.getPaymentMethodId();
                    }else{
                        selectedReimbursementData = selectedReimbursementData + "," +  reimbursementModel.getPaymentMethodId();
                    }
                }
            }
        }
        return selectedReimbursementData;
    }

    /**
     * Builds the names in step with reimbursementList, so a dialog position maps to the same list
     * entry.
     */
    private void setReimbursementData() {
        reimbursementList = reimbursementDataSource.getReimbursementList();
        if(!reimbursementList.isEmpty()){
            reimbursement_name_list = new ArrayList<>();
            for(int i=0; i<reimbursementList.size(); i++){
                ReimbursementModel reimbursementModel = reimbursementList.get(i);
                reimbursement_name_list.add(reimbursementModel.getName());
            }
        }
    }

    /**
     * Marks each list position whose payment id is in the current selection; stored ids missing
     * from the list get no position.
     */
    private boolean[] getCheckedReimbursementArray() {
        boolean [] checkedItemsReimbursement  = new boolean[reimbursementList.size()];
        for(int i = 0; i<reimbursementList.size(); i++){

            if(selectedReimbursementIds != null && selectedReimbursementIds.contains(reimbursementList.get(i).getPaymentMethodId())){
                checkedItemsReimbursement[i] = true;
            }else{
                checkedItemsReimbursement[i] = false;
            }
        }

        return checkedItemsReimbursement;
    }




    @Override
    public void onSelectLocation(GeoPoint data) {
        // A null result clears geoPoint but leaves the address text unchanged, so sendRequest
        // falls back to the typed address and the application's current coordinates.
        this.geoPoint = data;
        if (geoPoint != null) {
            editText_location.setText(geoPoint.getAddress());
        }
    }



    /**
     * Uses the same copy-then-commit pattern as selectReimbursement: checks change only the copy,
     * OK replaces the selection and rebuilds the text, and Cancel drops the copy. Confirming with
     * nothing checked is allowed; isValid catches it on save.
     */
    private void selectCategory() {

        final ArrayList<String> categoryStringList = new ArrayList<>();
        final ArrayList<Integer> tempSelectedItemsCategories = new ArrayList<>(selectedtCategoryItemsTypes);
        boolean[] checkedItemsCategories = new boolean[categoryItemList.size()];
        for (int i = 0; i < categoryItemList.size(); i++) {
            if (tempSelectedItemsCategories.contains(categoryItemList.get(i).getCategory_id()))
                checkedItemsCategories[i] = true;
            else
                checkedItemsCategories[i] = false;

            categoryStringList.add(categoryItemList.get(i).getCategory_name());
        }

        CharSequence[] items = categoryStringList.toArray(new CharSequence[categoryStringList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.categories));
        builder.setMultiChoiceItems(items, checkedItemsCategories,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                        if (isChecked) {
                            tempSelectedItemsCategories.add(categoryItemList.get(indexSelected).getCategory_id());
                        } else if (tempSelectedItemsCategories.contains(categoryItemList.get(indexSelected).getCategory_id())) {
                            // Removal uses an Integer object so the id is matched by value, not
                            // treated as a position.
                            tempSelectedItemsCategories.remove(Integer.valueOf(categoryItemList.get(indexSelected).getCategory_id()));
                        }
                    }
                }).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                selectedtCategoryItemsTypes = tempSelectedItemsCategories;
                String selected_categories_string = "";
                for (int i = 0; i < categoryItemList.size(); i++) {
                    if (selectedtCategoryItemsTypes.contains(categoryItemList.get(i).getCategory_id())) {
                        selected_categories_string = selected_categories_string + categoryItemList.get(i).getCategory_name() + ",";
                    }
                }
                if (selected_categories_string.equals("")) {
                    textView_category_values.setVisibility(View.GONE);
                    textView_category.setVisibility(View.VISIBLE);
                    textView_category.setText(getResources().getString(R.string.select_categories));
                    view2.setVisibility(View.GONE);
                } else {
                    textView_category_values.setVisibility(View.VISIBLE);
                    textView_category.setVisibility(View.VISIBLE);
                    textView_category.setText(selected_categories_string.substring(0, selected_categories_string.length() - 1));
                    view2.setVisibility(View.VISIBLE);
                }
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }




    private void addCategoryItemsTypes() {
        CategoryDataSource categoryDataSource = new CategoryDataSource(getActivity());
        categoryItemList = new ArrayList<>();
        // The list created on the line above is immediately replaced by the data source's result.
        categoryItemList = categoryDataSource.getCategoryList();
    }


    /**
     * Joins the ids in the order they were selected; for example, [7,3] becomes "7,3".
     */
    private String getCategoryIds() {
        List<String> idStrings=new ArrayList<>(selectedtCategoryItemsTypes.size());
        for (Integer id : selectedtCategoryItemsTypes) {
            idStrings.add(String.valueOf(id));
        }
        return TextUtils.join(",", idStrings);
    }

}
