/*
 * Shows a full-screen image notification over the lock screen. It reads a TPushNotificationModel
 * from the content extra and the image from the app-private file myImage, and records a notif
 * metric once the image is set. Tapping the image records an open metric and opens the model's
 * click_action; tapping it or the close button clears the notification through Global and
 * finishes. A six-second timer, cancelled by any user interaction, re-enables the keyguard when
 * the stored DEVICE_LOCK value is "true".
 */
package com.lanbelix.tpush.activities;

import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbelix.tpush.R;
import com.lanbelix.tpush.common.Global;
import com.lanbelix.tpush.controller.AppPushController;
import com.lanbelix.tpush.model.TPushNotificationModel;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ImageActivity extends AppCompatActivity {

    private ImageView imgBanner;
    private ImageView imgClose;
    private TPushNotificationModel content;
    private Timer timer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags wake the screen, keep it on, and let the window show above the keyguard or
        // dismiss it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_image);

        content = (TPushNotificationModel) getIntent().getSerializableExtra("content");

        imgBanner = (ImageView) findViewById(R.id.image_imgBanner);

        imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The metric name is "open" with the tag appended; for example, tag "_a" gives
                // "open_a".
                content.metric("open" + content.getTag());

                Global.CleanNotification(ImageActivity.this);


                // An empty click_action only records the metric and closes. A URI that no app can
                // handle is ignored, and the activity still finishes.
                if (!content.getClick_action().equals("")) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(content.getClick_action()));
                    try {
                        startActivity(myIntent);
                    }
                    catch (Exception e) {

                    }
                }

                finish();
            }
        });

        imgClose = (ImageView) findViewById(R.id.image_imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing records no metric.
                Global.CleanNotification(ImageActivity.this);

                finish();
            }
        });

        Bitmap bitmap = null;

        try {
            // Any failure here, such as a missing file, is logged; the banner stays empty and the
            // notif metric is skipped.
            InputStream image = ImageActivity.this.openFileInput("myImage");
            bitmap = BitmapFactory.decodeStream(image);
            image.close();
            imgBanner.setImageBitmap(bitmap);

            // The controller instance is not stored.
            new AppPushController(ImageActivity.this);

            content.metric("notif" + content.getTag());

        } catch (Exception e) {
            Log.e("appPush", "Error load image: " + e.getMessage());
        }

        // Delay in milliseconds: six seconds after creation the keyguard check runs, unless
        // onUserInteraction has cancelled the timer first.
        int delay = 6000;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // runs on a timer thread, so the keyguard work is posted to the main looper
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // The keyguard is re-enabled only when the saved DEVICE_LOCK flag is
                        // "true". The wake lock is acquired and released at once, and
                        // ON_AFTER_RELEASE keeps the screen lit briefly after release.
                        if (Global.GetValue(ImageActivity.this, "DEVICE_LOCK", "").equals("true")) {
                            KeyguardManager.KeyguardLock lock = Global.GetKeyguardLock(ImageActivity.this);
                            lock.reenableKeyguard();

                            PowerManager pm = (PowerManager) ImageActivity.this.getSystemService(POWER_SERVICE);
                            PowerManager.WakeLock wakeLock = pm.newWakeLock(
                                    PowerManager.FULL_WAKE_LOCK |
                                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                            PowerManager.ON_AFTER_RELEASE, "MyWakeLock:");
                            wakeLock.acquire();
                            wakeLock.release();

                            Log.i(ImageActivity.class.getName(), "reenableKeyguard");
                        }
                    }
                });
            }
        };

        timer = new Timer();
        timer.schedule(timerTask, delay);

    }

    @Override
    public void onUserInteraction() {
        // Any touch or key press before the delay stops the scheduled re-lock for good, since a
        // cancelled Timer cannot be rescheduled.
        this.timer.cancel();
        super.onUserInteraction();
    }
}
