/*
 * Shows the splash layout for two seconds, then opens DashboardActivity and closes itself.
 * onCreate reads an optional dish_id query parameter from the launching Intent's data URI and
 * posts splashRunnable. The runnable marks the user as a guest unless the application holds user
 * info, and forwards dish_id as an extra. onDestroy cancels the runnable if it is still pending.
 */
package com.braviza;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.utils.FontUtils;
import com.braviza.utils.Utils;

public class SplashActivity extends AppCompatActivity {

    private ImageView splashImg;
    private Handler handler;
    /**
     * Runs once, 2000 ms after onCreate posts it; by then onCreate has already set
     * chachiApplication and dish_id.
     */
    public Runnable splashRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try {
                Intent splashIntent = new Intent(SplashActivity.this, DashboardActivity.class);
                // Defaults to guest and clears that only when getUserInfo() is non-null.
                chachiApplication.setUserGuest(true);
                if (chachiApplication.getUserInfo() != null) {
                    chachiApplication.setUserGuest(false);
                }
                splashIntent.putExtra("dish_id", dish_id);
                startActivity(splashIntent);
                SplashActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private ChachiApplication chachiApplication;
    private String dish_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if(getIntent() != null) {
            Uri data = getIntent().getData();
            if(data != null) {
                // getQueryParameter returns null when the URI has no dish_id, so the extra can be
                // null; with no data URI the field stays empty.
                dish_id = data.getQueryParameter("dish_id");
            }
        }

        Utils.getDebugKeyHash(this);

        splashImg = (ImageView)findViewById(R.id.splash_imgView);
        TextView textView_title = (TextView)findViewById(R.id.textView_title);
        TextView textView_subtitle = (TextView)findViewById(R.id.textView_subtitle);
        textView_title.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_BOLD));
        textView_subtitle.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));

        chachiApplication = (ChachiApplication)getApplication();
        handler = new Handler();
        handler.postDelayed(splashRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a splash that is closed within the delay from still opening the
        // dashboard.
        if (handler != null && splashRunnable != null) {
            handler.removeCallbacks(splashRunnable);
        }
    }
}
