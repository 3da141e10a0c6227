/*
 * Shows a push notification's click_action page in a WebView over the lock screen. It reads the
 * TPushNotificationModel from the content extra and loads its URL with JavaScript on and file
 * access off. It records a notif metric right after starting the load. Taps on the page go to a
 * GestureDetector, a back press clears the notification through Global, and destruction re-enables
 * the keyguard.
 */
package com.lanbelix.tpush.activities;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbelix.tpush.R;
import com.lanbelix.tpush.common.Global;
import com.lanbelix.tpush.controller.AppPushController;
import com.lanbelix.tpush.model.TPushNotificationModel;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private boolean SentClick = false;
    private TPushNotificationModel content;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_web);

        content = (TPushNotificationModel) getIntent().getSerializableExtra("content");

        webView = (WebView) findViewById(R.id.web_webView);

        // Gesture detection
        final GestureDetector gestureDetector = new GestureDetector(WebActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!SentClick) {
                    // The flag becomes true on the first confirmed single tap and stays true.
                    SentClick = true;
                }

                return super.onSingleTapConfirmed(e);
            }

            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // The controller instance is not stored.
               new AppPushController(WebActivity.this);
            }
        });

        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // an external app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);

        webView.loadUrl(content.getClick_action());

        // loadUrl returns before the page loads, so this metric does not mean the page finished
        // loading.
        content.metric("notif" + content.getTag());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // WebNotification disabled the keyguard to show this page.
        Global.GetKeyguardLock(this).reenableKeyguard();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A back press is the only exit here that clears the notification.
        Global.CleanNotification(WebActivity.this);

        super.onBackPressed();
    }
}
