/*
 * Password-reset screen that takes an email address, checks it locally and POSTs it to the
 * forgot-email endpoint. onClick is the only path to the request, and it runs isValid first.
 * HttpRequestHandler then reports back through onSuccess or onFailure with
 * FORGOT_EMAIL_REQUEST_CODE. Both callbacks show the server's message, and the screen stays open
 * in either case.
 */
package com.braviza;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.GeneralResponseData;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener,IResponseHandler<GeneralResponseData> {

    private EditText editTextEmail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ImageButton actionbar_back_btn = (ImageButton) findViewById(R.id.actionbar_back_btn);
        ImageButton actionbar_menu_btn = (ImageButton) findViewById(R.id.actionbar_menu_btn);
        TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        TextView textView_forget_email =(TextView)findViewById(R.id.textView_forget_email);
        editTextEmail = (EditText)findViewById(R.id.editTextEmail);
        TextView textView_post_btn =(TextView)findViewById(R.id.textView_post_btn);
        actionbar_title.setText(R.string.actionbar_txt_reset_password);
        textView_forget_email.setTypeface(FontUtils.setFontFace(this,FontUtils.OPENSANS_REGULAR));
        editTextEmail.setTypeface(FontUtils.setFontFace(this,FontUtils.OPENSANS_REGULAR));
        textView_post_btn.setTypeface(FontUtils.setFontFace(this,FontUtils.OPENSANS_SEMI_BOLD));
        actionbar_title.setTypeface(FontUtils.setFontFace(this,FontUtils.OPENSANS_BOLD));
        // The shared action bar layout carries a menu button that this screen hides, leaving only
        // back and the title.
        actionbar_menu_btn.setVisibility(View.GONE);
        actionbar_back_btn.setVisibility(View.VISIBLE);
        actionbar_title.setVisibility(View.VISIBLE);

        //listener
        actionbar_back_btn.setOnClickListener(this);
        textView_post_btn.setOnClickListener(this);
    }

    /**
     * Method return boolean if validate
     *
     * @param email   email
     * @return boolean
     */
    private boolean isValid(String email) {
        // Checks run in order and stop at the first failure, so the user sees exactly one toast:
        // empty input gives email_required, and text like "abc" gives invalid_email.
        boolean isValid = false;
        if (email.length() == 0) {
            MyToast.showToast(this, R.string.email_required, Toast.LENGTH_SHORT);
        } else if (!Utils.isValidEmail(email)) {
            MyToast.showToast(this, R.string.invalid_email, Toast.LENGTH_SHORT);
        }else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * override method of onclick
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Ignores taps that Utils.isMultiClicked flags as repeats, so a double tap on post does
        // not send two reset requests.
        if(!Utils.isMultiClicked(this)) {
            switch (view.getId()) {
                case R.id.actionbar_back_btn:
                    finish();
                    break;
                case R.id.textView_post_btn:
                    // Trimmed so that stray spaces around a pasted address neither fail the email
                    // check nor reach the server.
                    String email = editTextEmail.getText().toString().trim();
                    if (isValid(email)) {
                        ContentValues postParams = new ContentValues();
                        postParams.put("email", email);
                        // Built fresh per tap; this activity is the callback, and the request code
                        // lets the callbacks tell this request apart.
                        HttpRequestHandler request = new HttpRequestHandler(this, Constants.FORGOT_EMAIL_REQUEST_CODE, Constants.POST_REQUEST);
                        request.setCallback(this);
                        request.setBodyParams(postParams);
                        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_FORGOT_EMAIL);
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        // Success and failure are handled the same way: the server's message is shown and the user
        // stays on this screen.
        MyToast.showToast(this,response.getMessage(),Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        MyToast.showToast(this,response.getMessage(),Toast.LENGTH_SHORT);
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {

    }
}
