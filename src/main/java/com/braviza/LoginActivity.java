/*
 * Login screen supporting three ways in: email and password, Facebook, or guest. Email login goes
 * from isValid through customerLogin and sendRequest to the login endpoint. Facebook login goes
 * from fbHelper through onFbRequestComplete to the is-user-registered endpoint. Both share
 * onSuccess, which stores the user and limits in ChachiApplication and opens DashboardActivity as
 * a new task. onFailure tells the two apart by request code; an unregistered Facebook user is sent
 * to SignUpActivity using the uid, name, email and image fields saved earlier.
 */
package com.braviza;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.gcm.PushNotification;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.UserInfo;
import com.braviza.models.UserInfoModel;
import com.braviza.parser.JsonParser;
import com.braviza.socialmedia.FacebookHelper;
import com.braviza.socialmedia.IFbCallback;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, IFbCallback<GraphUser, Response>, IResponseHandler<GeneralResponseData> {

	/**
	 * Request code for SignUpActivity; any other request code reaching onActivityResult is treated
	 * as belonging to the Facebook session.
	 */
	private final int REGISTER_INTENT_CODE = 1;

	private ChachiApplication chachiApplication;
	private FacebookHelper fbHelper;
	private RelativeLayout loginRelativeLayout;
	private TextView textView_title;
	private TextInputLayout textInputLayout;
	private ImageView fbImageView;
	private EditText editTextEmail, editTextPassword;
	private PushNotification mPushNotification;
	/**
	 * Facebook profile data saved in onFbRequestComplete so that onFailure can pre-fill
	 * SignUpActivity if the server reports the account as unregistered.
	 */
	private String uid, name, email, image_url, thumb_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		chachiApplication = (ChachiApplication) getApplication();
		// The helper receives savedInstanceState and is then registered on the application, so
		// other screens can reach the same Facebook session through getFacebookHelper().
		fbHelper = new FacebookHelper(this, savedInstanceState);
		mPushNotification = new PushNotification(this);

		chachiApplication.setFacebookSession(fbHelper);
		loginRelativeLayout = (RelativeLayout) findViewById(R.id.login_relativeLayout);
		fbImageView = (ImageView) findViewById(R.id.imageView_fb);
		textInputLayout = (TextInputLayout) findViewById(R.id.login_email_input_layout);
		textView_title = (TextView) findViewById(R.id.textView_title);
		TextView textView_subtitle = (TextView) findViewById(R.id.textView_subtitle);
		TextView textView_login_btn = (TextView) findViewById(R.id.textView_login_btn);
		TextView textView_already_register_login_here = (TextView) findViewById(R.id.textView_already_register_login_here);
		TextView textView_login_as_guest = (TextView) findViewById(R.id.textView_login_as_guest);
		editTextEmail = (EditText) findViewById(R.id.editTextEmail);
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		TextView textView_forgot_detail = (TextView) findViewById(R.id.textView_forgot_detail);
		TextView textView_or = (TextView) findViewById(R.id.textView_or);
		TextView textView_login_with_fb = (TextView) findViewById(R.id.textView_login_with_fb);
		TextView textView_dont_have_acc = (TextView) findViewById(R.id.textView_signup_using_email);
		RelativeLayout layout_login_with_fb = (RelativeLayout) findViewById(R.id.layout_login_with_fb);

		textView_title.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_BOLD));
		textView_subtitle.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
		textView_login_btn.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_BOLD));
		editTextEmail.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
		textView_forgot_detail.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
		textView_or.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_BOLD));
		textView_login_with_fb.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
		textView_dont_have_acc.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
		textView_already_register_login_here.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
		textView_login_as_guest.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_BOLD));

		// Single line with end ellipsis plus password masking keeps long passwords on one hidden
		// line.
		editTextPassword.setEllipsize(TextUtils.TruncateAt.END);
		editTextPassword.setSingleLine();
		editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

		textView_login_btn.setOnClickListener(this);
		layout_login_with_fb.setOnClickListener(this);
		textView_dont_have_acc.setOnClickListener(this);
		textView_forgot_detail.setOnClickListener(this);
		textView_login_as_guest.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.textView_login_btn:
				if (isValid()) {
					customerLogin();
				}
				break;
			case R.id.layout_login_with_fb:
					// Starts the Facebook flow; the result comes back through onActivityResult
					// into Session, and the profile arrives in onFbRequestComplete.
					fbHelper.loginToFacebook();
				break;
			case R.id.textView_signup_using_email:
				Intent intent = new Intent(this, SignUpActivity.class);
				startActivityForResult(intent,REGISTER_INTENT_CODE);
				// The password is cleared one second after SignUpActivity starts, so the login
				// form is empty if the user comes back without registering.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						editTextPassword.setText("");
						editTextPassword.clearFocus();
					}
				},1000);
				break;
			case R.id.textView_login_as_guest:
				// The guest flag is set before the dashboard starts. CLEAR_TASK with NEW_TASK
				// makes the dashboard the root of a fresh task, so Back cannot return to login.
				chachiApplication.setUserGuest(true);
				Intent dashboardActivity = new Intent(this, DashboardActivity.class);
				dashboardActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dashboardActivity);
				finish();
                break;
			case R.id.textView_forgot_detail:
				Intent forgetPasswordIntent = new Intent(this, ForgetPasswordActivity.class);
				startActivity(forgetPasswordIntent);
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with removeCallback in onStop, so the status callback is registered only while
		// the screen is visible and is never added twice.
		Session.getActiveSession().addCallback(fbHelper.getStatusCallback());
	}

	@Override
	protected void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(fbHelper.getStatusCallback());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REGISTER_INTENT_CODE:
				// Registration succeeded in SignUpActivity, so login is no longer needed; a
				// cancelled sign-up leaves this screen open.
				if (resultCode == RESULT_OK) {
					finish();
				}
				break;
			default:
				// Forwards any other result to the Facebook session so it can finish the login it
				// started from fbHelper.
				Session.getActiveSession().onActivityResult(this, requestCode,resultCode, data);
				break;
		}
	}

	/**
	 * this method returns input value and is valid or not
	 *
	 * @return Boolean
	 */
	private boolean isValid() {
		// Same first-failure order as the reset screen, with a password check last; the password
		// is only checked for being empty after trimming, not for length or content.
		boolean isValid = false;
		String email = editTextEmail.getText().toString().trim();
		String password = editTextPassword.getText().toString().trim();

		if (email.length() == 0) {
			MyToast.showToast(this, R.string.email_required, Toast.LENGTH_SHORT);
		} else if (!Utils.isValidEmail(email)) {
			MyToast.showToast(this, R.string.invalid_email, Toast.LENGTH_SHORT);
		} else if (password.length() == 0) {
			MyToast.showToast(this, R.string.pw_required, Toast.LENGTH_SHORT);
		} else {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * invoke login api
	 */
	private void customerLogin() {
		// Values are read again rather than passed from isValid; both read the same trimmed text,
		// so they match what was validated.
		String email = editTextEmail.getText().toString().trim();
		String password = editTextPassword.getText().toString().trim();


		ContentValues postParams = new ContentValues();
		postParams.put("email", email);
		postParams.put("password", password);
		postParams.put("device_type", "android");
		// The push registration id is sent as device_token so the server can link this device to
		// the account; the key is left out if no push helper exists.
		if (mPushNotification != null) {
			String deviceRegId = mPushNotification.getRegistrationId(getApplicationContext());
			Utils.Log(1, "ChachiHomeMadeFood", "deviceRegId: "+deviceRegId);
			postParams.put("device_token", deviceRegId);
		}

		sendRequest(postParams, Constants.LOGIN_REQUEST_CODE, Constants.HTTP_CUSTOMER_LOGIN);
	}

	/**
	 * return facebook response of user
	 *
	 * @param graphUser
	 * @param response
	 */
	@Override
	public void onFbRequestComplete(GraphUser graphUser, Response response) {
		Utils.Log(4, "ChachiHomeMadeFood", response.toString());
		String uid = graphUser.getId();
		String first_name = graphUser.getFirstName();
		String last_name = graphUser.getLastName();
		String email = "";
		// The email property is read only if the raw response text mentions "email"; otherwise an
		// empty email is sent to the server.
		if (response.toString().contains("email")) {
			email = graphUser.getProperty("email").toString();
		}
		Log.e("LoginActivity", "id: " + uid);
		Log.e("LoginActivity", "first name: " + first_name);
		Log.e("LoginActivity", "last name: " + last_name);
		Log.e("LoginActivity", "email: " + email);

		this.uid = uid;
		// For example, "Ana" and "Ruiz" are stored as "Ana Ruiz", ready to be passed to
		// SignUpActivity as a single name.
		name = first_name + " " + last_name;
		this.email = email;
		// Profile image URLs come from the Facebook uid, so no image download is needed here.
		image_url = ImageUtil.getFbUserImgUrl(uid);
		thumb_url = ImageUtil.getFbUserImgThumb(uid);
		ContentValues postParams = new ContentValues();
		postParams.put("uid", uid);
		postParams.put("device_type", "android");
		postParams.put("type", "facebook");
		postParams.put("email", email);
		postParams.put("image_url", image_url);
		postParams.put("thumb_url",thumb_url);
		if (mPushNotification != null) {
			String deviceRegId = mPushNotification.getRegistrationId(getApplicationContext());
			Utils.Log(1, "ChachiHomeMadeFood", "deviceRegId: "+deviceRegId);
			postParams.put("device_token", deviceRegId);
		}
		// Unlike customerLogin, this goes to the is-user-registered endpoint, whose success leads
		// into the same onSuccess as an email login.
		sendRequest(postParams, Constants.IS_USER_REGISTERED_REQUEST_CODE, Constants.HTTP_IS_USER_REGISTER);
	}

	/**
	 * sending request to takes place within it and handle result after it gets response will get forwarded to on respective callback based on
	 * request code
	 * @param postParams
	 * @param requestCode
	 */
	private void sendRequest(ContentValues postParams, int requestCode, String requestMethod) {
		// Every request from this screen is a POST to HTTP_BASE_URL plus the given endpoint path,
		// and each reports back to this activity with its request code.
		HttpRequestHandler request = new HttpRequestHandler(this, requestCode, Constants.POST_REQUEST);
		request.setCallback(this);
		request.setBodyParams(postParams);
		request.sendRequest(Constants.HTTP_BASE_URL + requestMethod);
	}

	@Override
	public void onSuccess(GeneralResponseData response, int request_code) {
		// Handles both request codes. If the data cannot be parsed into a user, nothing happens
		// and the screen stays open.
		UserInfoModel user = JsonParser.getUserInfo(response.getData());
		if (user != null) {
			UserInfo userInfo = user.getUserInfo();
			// The limits are stored before the user, and all of them are written through to
			// preferences by ChachiApplication.
			chachiApplication.setCurrent_limit(user.getCurrent_limit());
			chachiApplication.setDaily_limit(user.getDaily_limit());
			chachiApplication.setUserInfo(userInfo);
			chachiApplication.setUserGuest(false);
			// Only a user_type equal to Constants.TYPE_CHEF gives CHEF_LOGIN; any other value,
			// including an unknown type, gives USER_LOGIN.
			chachiApplication.setLoginAs(Constants.TYPE_CHEF.equals(userInfo.getUser_type()) ? Constants.CHEF_LOGIN : Constants.USER_LOGIN);
			Intent dashboardActivity = new Intent(this, DashboardActivity.class);
			dashboardActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dashboardActivity);
			// RESULT_OK tells whichever screen started login for a result that the user is now
			// signed in.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onFailure(GeneralResponseData response, int request_code) {
		if (request_code == Constants.IS_USER_REGISTERED_REQUEST_CODE) {
			// An error value of 1 on the registration check means the Facebook account is not yet
			// registered. The saved profile fields pre-fill sign-up, with type set to "facebook".
			if (response.getError() == 1) {
				Intent intent = new Intent(this,SignUpActivity.class);
				intent.putExtra("uid",uid);
				intent.putExtra("name",name);
				intent.putExtra("email",email);
				intent.putExtra("image_url",image_url);
				intent.putExtra("thumb_url",thumb_url);
				intent.putExtra("type","facebook");
				startActivityForResult(intent,REGISTER_INTENT_CODE);
			} else {
				MyToast.showToast(this, response.getMessage(), Toast.LENGTH_SHORT);
			}
		} else {
			// A failed email login clears only the password, leaving the email for a retry.
			editTextPassword.setText("");
			MyToast.showToast(this, response.getMessage(), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onInternetConnectionFailure(int request_code) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case Constants.REQUEST_ASK_LOCATION_PERMISSIONS: {
				// Both branches open sign-up; a denied or cancelled request (empty grantResults)
				// only adds a toast first.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(this, SignUpActivity.class);
					startActivityForResult(intent, REGISTER_INTENT_CODE);
				} else {
					MyToast.showToast(this,R.string.txt_permission_denied, Toast.LENGTH_SHORT);
					Intent intent = new Intent(this, SignUpActivity.class);
					startActivityForResult(intent, REGISTER_INTENT_CODE);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode,permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
