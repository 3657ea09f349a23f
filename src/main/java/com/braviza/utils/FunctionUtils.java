package com.braviza.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.braviza.ChachiApplication;
import com.braviza.LoginActivity;
import com.braviza.R;
import com.braviza.database.PredefinedMessagesDataSource;
import com.braviza.fragments.ChatFragment;
import com.braviza.models.PredefinedMessageItemModel;
import com.braviza.models.UserInfo;
import com.braviza.models.UserInfoModel;

import java.util.List;

/**
 * Helpers around the logged-in user: its id, the guest dialog, login and contacting a cook.
 */
public class FunctionUtils {

    // guests, and a missing user, get Constants.GUEST_USER_ID
    public static long getLogInUserId(Context context) {
        ChachiApplication chachiApplication = (ChachiApplication) context.getApplicationContext();
        if (chachiApplication.isUserGuest() || chachiApplication.getUserInfo() == null) {
            return Constants.GUEST_USER_ID;
        }
        return chachiApplication.getUserInfo().getUser_id();
    }

    // tells a guest that this needs an account and offers the login
    public static void showGuestUserDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.guest_dialog_title)
                .setMessage(R.string.guest_dialog_msg)
                .setPositiveButton(R.string.txt_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startLoginActivity(activity);
                    }
                })
                .setNegativeButton(R.string.txt_cancel, null)
                .show();
    }

    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Contacts the cook returned by the contact request by its contact method: "call" dials (the
     * CALL_PHONE permission is asked for first with code 127, and the screen repeats this call
     * when it is granted), "email" opens a mail to it, "text" opens the chat with a predefined
     * message. The daily limits of the reply are kept.
     */
    public static void contactRequest(Activity activity, UserInfoModel userInfoModel, Fragment fragment) {
        ChachiApplication chachiApplication = (ChachiApplication) activity.getApplicationContext();
        chachiApplication.setCurrent_limit(userInfoModel.getCurrent_limit());
        chachiApplication.setDaily_limit(userInfoModel.getDaily_limit());
        UserInfo userInfo = userInfoModel.getUserInfo();
        String contactMethod = userInfo.getContact_method();

        if (Constants.CONTACT_METHOD_CALL.equalsIgnoreCase(contactMethod)) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, Constants.CONTACT_METHOD_REQUEST_CODE);
                return;
            }
            // DashboardActivity closes the keyboard when the call or mail app returns (555)
            activity.startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + userInfo.getPhone_no())), Constants.INTENT_CLOSE_KEYBOARD_CODE);
        } else if (Constants.CONTACT_METHOD_EMAIL.equalsIgnoreCase(contactMethod)) {
            activity.startActivityForResult(new Intent(Intent.ACTION_SENDTO, Uri.parse(Constants.MAIL_SUPPORT + userInfo.getEmail())), Constants.INTENT_CLOSE_KEYBOARD_CODE);
        } else {
            Bundle args = new Bundle();
            args.putLong("target_user_id", userInfo.getUser_id());
            args.putString("chat_name", userInfo.getName());
            args.putString("user_type", userInfo.getUser_type());
            // The first predefined message prefills the chat; a "placeholder" one is only a hint
            List<PredefinedMessageItemModel> predefinedList = new PredefinedMessagesDataSource(activity).getPredefinedList();
            if (predefinedList.size() > 0) {
                args.putString("chat_message", predefinedList.get(0).getValue());
                args.putString("chat_type", predefinedList.get(0).getPredefined_type());
            }
            ChatFragment chatFragment = new ChatFragment();
            chatFragment.setArguments(args);
            FragmentUtils.switchFragment(activity, chatFragment, true, true);
        }
    }
}
