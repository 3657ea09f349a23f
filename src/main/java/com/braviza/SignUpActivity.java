/*
 * Collects sign-up details, checks them on the device and posts them to the customer-create
 * endpoint, then stores the returned user in the application object. onCreate reads the intent to
 * fix type, and type then decides which fields show, which checks isValid runs and which fields
 * sendRequest adds. The photo and the place arrive later through onActivityResult, and after a
 * storage grant through onRequestPermissionsResult. They wait in the picker, in image_user's tag
 * and in geoPoint until the sign-up button sends them. The server's reply comes back through the
 * IResponseHandler callbacks on this activity.
 */
package com.braviza;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.gcm.PushNotification;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.GeoPoint;
import com.braviza.models.UserInfo;
import com.braviza.models.UserInfoModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.ImagePicker;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

/**
 * Sign-up by email, or prefilled from Facebook when LoginActivity passes the Facebook extras
 * ("type" = "facebook"). The layout is shared with EditProfileFragment; the profile-only parts are
 * hidden here. On success the user is stored as on login, the dashboard replaces the task and
 * RESULT_OK lets LoginActivity finish too.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, IResponseHandler<GeneralResponseData> {

    /**
     * Application-wide holder: sendRequest reads the current location from it, and onSuccess
     * writes the user, the limits and the login kind into it.
     */
    private ChachiApplication chachiApplication;
    /**
     * Keeps the picked photo; sendRequest reads its bitmap back only when image_user carries the
     * "1" tag.
     */
    private ImagePicker imagePicker;
    /**
     * Supplies the device token that is sent with the sign-up request.
     */
    private PushNotification mPushNotification;
    private EditText editText_userName, editText_location, editText_phone, editText_email,
            editText_password, editText_cpassword;
    private ImageView image_user;
    /**
     * Set only by the location picker's result. While it is null, sendRequest pairs the typed
     * address with the application's current coordinates.
     */
    private GeoPoint geoPoint;
    // "email" or "facebook"; uid and the picture urls are set only for facebook
    private String type, uid, image_url, thumb_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        chachiApplication = (ChachiApplication) getApplication();
        mPushNotification = new PushNotification(this);
        imagePicker = new ImagePicker(this);

        // Every id is looked up in the shared layout, and each cast assumes the view there has the
        // matching widget type.
        ImageButton actionbar_back_btn = (ImageButton) findViewById(R.id.actionbar_back_btn);
        ImageButton actionbar_menu_btn = (ImageButton) findViewById(R.id.actionbar_menu_btn);
        TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        editText_userName = (EditText) findViewById(R.id.editText_userName);
        editText_location = (EditText) findViewById(R.id.editText_location);
        editText_phone = (EditText) findViewById(R.id.editText_phone);
        editText_email = (EditText) findViewById(R.id.editText_email);
        editText_password = (EditText) findViewById(R.id.editText_password);
        editText_cpassword = (EditText) findViewById(R.id.editText_cpassword);
        image_user = (ImageView) findViewById(R.id.image_user);
        ImageView icon_edit = (ImageView) findViewById(R.id.icon_edit);
        TextView textView_signup_btn = (TextView) findViewById(R.id.textView_signup_btn);
        TextView textView_type = (TextView) findViewById(R.id.textView_type);
        TextView text_view_terms_privacy = (TextView) findViewById(R.id.text_view_terms_privacy);

        // The chef and profile settings are hidden by the layout until EditProfileFragment shows
        // them; these profile-only rows are visible there by default.
        int[] profileOnlyIds = {R.id.layout_preferred_contact_method, R.id.view3, R.id.textView_viewContact,
                R.id.switch_viewContact, R.id.do_you_like_to_cook};
        // Each id must exist in activity_sign_up, because calling setVisibility on a null
        // findViewById result throws.
        for (int id : profileOnlyIds) {
            findViewById(id).setVisibility(View.GONE);
        }

        actionbar_title.setText(R.string.actionbar_title_signup);
        actionbar_menu_btn.setVisibility(View.GONE);
        actionbar_back_btn.setVisibility(View.VISIBLE);
        actionbar_title.setVisibility(View.VISIBLE);

        // Fonts are applied in code, each call getting its typeface from FontUtils.
        actionbar_title.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_BOLD));
        editText_userName.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
        editText_phone.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
        editText_email.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
        editText_password.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
        editText_cpassword.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
        editText_location.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
        textView_signup_btn.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_BOLD));
        textView_type.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
        text_view_terms_privacy.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));

        editText_password.setTransformationMethod(new PasswordTransformationMethod());
        editText_cpassword.setTransformationMethod(new PasswordTransformationMethod());

        // Without extras this is the email sign-up. Facebook sign-up is prefilled, takes the
        // Facebook picture and needs no password.
        Intent intent = getIntent();
        // A missing extra gives null, which falls to the email branch below, so type is never null
        // once onCreate has run.
        type = intent.getStringExtra("type");
        if (Constants.USER_TYPE_FACEBOOK.equals(type)) {
            uid = intent.getStringExtra("uid");
            image_url = intent.getStringExtra("image_url");
            thumb_url = intent.getStringExtra("thumb_url");
            editText_userName.setText(intent.getStringExtra("name"));
            editText_email.setText(intent.getStringExtra("email"));
            editText_password.setVisibility(View.GONE);
            editText_cpassword.setVisibility(View.GONE);
            icon_edit.setVisibility(View.GONE);
            // Shows the Facebook thumbnail, the same thumb_url that sendRequest later posts.
            ImageUtil.setImageFromServer(this, thumb_url, image_user, R.drawable.user_placeholder);
        } else {
            // Any other or missing type becomes email, and uid and the picture urls stay null.
            type = Constants.USER_TYPE_EMAIL;
        }

        setTermsPrivacyLinks(text_view_terms_privacy);

        actionbar_back_btn.setOnClickListener(this);
        image_user.setOnClickListener(this);
        editText_location.setOnClickListener(this);
        textView_signup_btn.setOnClickListener(this);
    }

    /**
     * The terms and privacy names inside the text open SlugActivity on that page.
     */
    private void setTermsPrivacyLinks(TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        addSlugLink(text, getString(R.string.terms_condition), Constants.SIGNUP_TERMS_CONDITION);
        addSlugLink(text, getString(R.string.privacy_policy), Constants.SIGNUP_PRIVACY_POLICY);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void addSlugLink(SpannableString text, String name, final int page) {
        // Only the first occurrence of name is linked, and text that does not contain it is left
        // unlinked. For "Agree to Terms" and name "Terms", start is 9 and the span covers 9 to 14.
        int start = text.toString().indexOf(name);
        if (start >= 0) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(SignUpActivity.this, SlugActivity.class);
                    // The page constant travels in the isPrivacy extra, the same key the location
                    // picker uses in onClick.
                    intent.putExtra("isPrivacy", page);
                    startActivity(intent);
                }
            }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores the click whenever Utils.isMultiClicked returns true, before any case runs.
        if (Utils.isMultiClicked(this)) {
            return;
        }
        switch (view.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.image_user:
                // As in EditProfileFragment, only email accounts choose their own photo.
                if (type.equals(Constants.USER_TYPE_EMAIL)) {
                    imagePicker.selectImageOptionDialog();
                }
                break;
            case R.id.editText_location:
                // The picked place comes back in onActivityResult as "location_address".
                Intent intent = new Intent(this, SlugActivity.class);
                intent.putExtra("isPrivacy", Constants.SIGNUP_AUTOCOMPLETE_LOCATION);
                // The request code equals the extra value, and onActivityResult routes the reply
                // by that code.
                startActivityForResult(intent, Constants.SIGNUP_AUTOCOMPLETE_LOCATION);
                break;
            case R.id.textView_signup_btn:
                // Nothing is sent unless every check passes; isValid shows its own toast on
                // failure.
                if (isValid()) {
                    sendRequest();
                }
                break;
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast. The password checks apply to
     * email sign-up only.
     */
    private boolean isValid() {
        // Starts false, so only the final else branch can make the result true.
        boolean valid = false;
        // For facebook the three password branches are skipped, even if the hidden fields still
        // hold text.
        boolean isEmailType = type.equals(Constants.USER_TYPE_EMAIL);
        String username = editText_userName.getText().toString().trim();
        String email = editText_email.getText().toString().trim();
        String address = editText_location.getText().toString().trim();
        String password = editText_password.getText().toString().trim();
        String cpassword = editText_cpassword.getText().toString().trim();

        // Lengths are checked after trimming, so "   " counts as empty and spaces at either end do
        // not count toward the limits.
        if (username.length() == 0) {
            MyToast.showToast(this, R.string.username_required, Toast.LENGTH_SHORT);
        } else if (username.length() < Constants.USER_NAME_MIN_CHAR_LIMIT || username.length() > Constants.USER_NAME_MAX_CHAR_LIMIT) {
            MyToast.showToast(this, R.string.username_char_limit, Toast.LENGTH_SHORT);
        } else if (email.length() == 0) {
            MyToast.showToast(this, R.string.email_required, Toast.LENGTH_SHORT);
        } else if (!Utils.isValidEmail(email)) {
            MyToast.showToast(this, R.string.invalid_email, Toast.LENGTH_SHORT);
        } else if (address.length() == 0) {
            MyToast.showToast(this, R.string.location_required, Toast.LENGTH_SHORT);
        } else if (isEmailType && password.length() == 0) {
            MyToast.showToast(this, R.string.pw_required, Toast.LENGTH_SHORT);
        } else if (isEmailType && (password.length() < Constants.PASSWORD_MIN_CHAR_LIMIT || password.length() > Constants.PASSWORD_MAX_CHAR_LIMIT)) {
            MyToast.showToast(this, R.string.pw_char_limit, Toast.LENGTH_SHORT);
        } else if (isEmailType && !password.equals(cpassword)) {
            MyToast.showToast(this, R.string.pw_not_match, Toast.LENGTH_SHORT);
        } else {
            valid = true;
        }
        return valid;
    }

    private void sendRequest() {
        // Values are trimmed the same way isValid checked them, so the text that passed validation
        // is the text that is sent.
        ContentValues param = new ContentValues();
        param.put("name", editText_userName.getText().toString().trim());
        param.put("email", editText_email.getText().toString().trim());
        // Sent as typed, even when empty, because isValid does not check the phone.
        param.put("phone_no", editText_phone.getText().toString().trim());
        param.put("device_type", "android");
        param.put("user_type", Constants.TYPE_USER);
        // user_type is always the plain user constant here; type carries email or facebook.
        param.put("type", type);
        if (type.equals(Constants.USER_TYPE_FACEBOOK)) {
            // For facebook the identity and picture urls take the place of a password, so no
            // password key is sent.
            param.put("uid", uid);
            param.put("image_url", image_url);
            param.put("thumb_url", thumb_url);
        } else {
            param.put("password", editText_password.getText().toString().trim());
        }

        // The device_token key is left out when there is no notification helper.
        if (mPushNotification != null) {
            param.put("device_token", mPushNotification.getRegistrationId(getApplicationContext()));
        }

        // A picked photo (image_user tagged "1") is sent Base64-encoded, as in EditProfileFragment.
        if ("1".equals(image_user.getTag())) {
            // The bitmap is whatever the picker kept from the last successful pick.
            Bitmap bitmap = imagePicker.getImageBitmap();
            byte[] image = ImageUtil.getCompressImageByteArray(bitmap);
            // If compression gives null, the request still goes out, only without an image.
            if (image != null) {
                param.put("image", ImageUtil.convertByteArrToBase64Str(image));
            }
        }

        // The picked place wins; otherwise the typed address goes with the current coordinates.
        String address = editText_location.getText().toString().trim();
        // A geoPoint that has no Location falls through to the current-position branch. If neither
        // source is present, address, latitude and longitude are all left out.
        if (geoPoint != null && geoPoint.getLocation() != null) {
            param.put("address", geoPoint.getAddress());
            param.put("latitude", geoPoint.getLocation().getLatitude());
            param.put("longitude", geoPoint.getLocation().getLongitude());
        } else if (chachiApplication.getCurrentGeoPoint() != null) {
            // Here the address is the typed text, paired with the device's current coordinates.
            param.put("address", address);
            param.put("latitude", chachiApplication.getCurrentGeoPoint().getLocation().getLatitude());
            param.put("longitude", chachiApplication.getCurrentGeoPoint().getLocation().getLongitude());
        }

        // SIGNUP_REQUEST_CODE comes back as request_code in the callbacks.
        HttpRequestHandler request = new HttpRequestHandler(this, Constants.SIGNUP_REQUEST_CODE, Constants.POST_REQUEST);
        request.setCallback(this);
        request.setBodyParams(param);
        // The reply goes to this activity's onSuccess or onFailure, as set by setCallback above.
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_CUSTOMER_CREATE);
    }

    /**
     * Codes 0 and 1 are ImagePicker's camera and gallery; only RESULT_OK is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the previous photo and place stay.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ImagePicker.REQUEST_CODE_TAKE_PHOTO:
                    // image_user receives the photo, and sendRequest later reads the bitmap back
                    // from the picker.
                    imagePicker.selectPhoto(image_user, null, data);
                    break;
                case ImagePicker.REQUEST_CODE_SELECT_PHOTO:
                    imagePicker.selectPhotoFromGallery(image_user, null, data);
                    break;
                case Constants.SIGNUP_AUTOCOMPLETE_LOCATION:
                    // Replaces any earlier pick. A null extra leaves geoPoint null and the field
                    // unchanged, so sendRequest falls back to the current position.
                    geoPoint = data.getParcelableExtra("location_address");
                    if (geoPoint != null) {
                        editText_location.setText(geoPoint.getAddress());
                    }
                    break;
            }
        }
    }

    /**
     * ImagePicker asks for storage with 121 (gallery) and 122 (camera); a grant resumes that pick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.REQUEST_ASK_MEDIA_GALLERY_PERMISSIONS:
            case Constants.REQUEST_ASK_MEDIA_CAMERA:
                // An empty grantResults, as from an interrupted request, is treated like a denial
                // and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == Constants.REQUEST_ASK_MEDIA_CAMERA) {
                        imagePicker.takePhoto();
                    } else {
                        imagePicker.setBitmap(image_user, null);
                    }
                } else {
                    MyToast.showToast(this, R.string.txt_permission_denied, Toast.LENGTH_SHORT);
                }
                break;
            default:
                // Other codes go to the base class, so fragments still receive their own
                // permission results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        // Same as LoginActivity.onSuccess, plus the login type from the user's user_type.
        UserInfoModel user = JsonParser.getUserInfo(response.getData());
        // A reply that parses to no user leaves the screen open and shows no message.
        if (user != null) {
            UserInfo userInfo = user.getUserInfo();
            chachiApplication.setCurrent_limit(user.getCurrent_limit());
            chachiApplication.setDaily_limit(user.getDaily_limit());
            chachiApplication.setUserInfo(userInfo);
            chachiApplication.setUserGuest(false);
            // Any user_type other than the chef constant, null included, logs in as a plain user.
            chachiApplication.setLoginAs(Constants.TYPE_CHEF.equals(userInfo.getUser_type()) ? Constants.CHEF_LOGIN : Constants.USER_LOGIN);
            Intent dashboardActivity = new Intent(this, DashboardActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing back on the
            // dashboard does not return to sign-up or login.
            dashboardActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dashboardActivity);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // Shows the server's message as it was sent, and the form keeps its contents for another
        // attempt.
        MyToast.showToast(this, response.getMessage(), Toast.LENGTH_SHORT);
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {

    }
}
