/*
 * Builds the system notification for an image push and, separately, shows the pushed image full
 * screen. builder() assembles a NotificationCompat notification from the model's title, body,
 * priority and extras, and a tap on it goes to HandleNotificationClickService. showImage()
 * downloads the image with Volley from the main looper, writes it to a private file, then starts
 * ImageActivity with the model attached. When Global reports the device is not awake, it also
 * posts a plain notification through Notify().
 */
package com.lanbelix.tpush.model;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.lanbelix.tpush.R;
import com.lanbelix.tpush.activities.ImageActivity;
import com.lanbelix.tpush.common.Global;
import com.lanbelix.tpush.util.DataManager;
import com.lanbelix.tpush.util.HandleNotificationClickService;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class ImageNotification extends NotificationBuilder
{

    public ImageNotification(TPushNotificationModel model, Context appContext)
    {
        super(model,appContext);
    }

    @Override
    public Notification builder()
    {
        int notifRes = 0;
        // A notifRes of 0 means no usable icon. getIdentifier returns 0 when the name is missing,
        // and the catch also resets it to 0, so the launcher-icon fallback below applies.
        try
        {
            notifRes = context.getResources().getIdentifier("icon_notification", "drawable", context.getPackageName());
        }
        catch (Exception ex)
        {
            notifRes = 0;

        }

        NotificationCompat.Builder mBuilder = createBuilder();

        mBuilder.setContentTitle(model.getTitle());
        mBuilder.setContentText(model.getBody());



        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            {
                // On Lollipop and later this lookup replaces the first one, even when it yields 0,
                // and it is outside any try. Lollipop to Marshmallow use the transparent variant;
                // N and later use the _n variant.
                notifRes = context.getResources().getIdentifier("icon_notification_transparent", "drawable", context.getPackageName());
            }else
            {
                notifRes = context.getResources().getIdentifier("icon_notification_n", "drawable", context.getPackageName());
            }

            try{
                // The DataManager accent color is applied only below N, and N and later get 0. A
                // failure while reading it is ignored, and the builder keeps its default color.
                mBuilder.setColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? DataManager.getNotifColor(context.getApplicationContext()) : 0);
            }catch (Exception ex1){}


        }

        // Falls back to the app launcher icon when the chosen drawable name is not in the package.
        if(notifRes > 0)
        {
            mBuilder.setSmallIcon(notifRes);
        }else
        {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            mBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            mBuilder.setWhen(System.currentTimeMillis());
            try
            {
                // BigTextStyle lets the whole body show when the notification is expanded; the
                // collapsed view still uses the text from setContentText.
                NotificationCompat.BigTextStyle notifStyle = new NotificationCompat.BigTextStyle();
                notifStyle.setBigContentTitle(model.getTitle());
                notifStyle.bigText(model.getBody());
                mBuilder.setStyle(notifStyle);
            }catch (Exception ex){}
        }

        try
        {
            Intent clickIntent = new Intent(context, HandleNotificationClickService.class);
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Only the exact string "normal" maps to default priority. Any other value, such as
            // "high", gets PRIORITY_HIGH. A null priority throws here, and the catch below then
            // leaves the notification without a click intent or actions, though it is still built.
            mBuilder.setPriority(model.getPriority().equals("normal") ? NotificationCompat.PRIORITY_DEFAULT : NotificationCompat.PRIORITY_HIGH);
            mBuilder.setAutoCancel(true);
            clickIntent.putExtras(model.getExtras());

            // The request code from notificationId() keeps one PendingIntent per id. With
            // FLAG_UPDATE_CURRENT, a later push with the same id replaces the extras of the
            // earlier intent.
            PendingIntent clickPIntent = PendingIntent.getService(context, notificationId(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(clickPIntent);
            // The body tap and both actions fire the same PendingIntent, so the service receives
            // identical extras whichever one the user taps.
            mBuilder.addAction(android.R.drawable.ic_notification_clear_all, "Cancel", clickPIntent);
            mBuilder.addAction(android.R.drawable.sym_action_call, "Call", clickPIntent);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return mBuilder.build();
    }

    public void showImage()
    {
        final Context ctx = context.getApplicationContext();
        // The push-active flag is stored before the download starts, so it is set even if the
        // image never loads.
        Global.SetValue(ctx, "APP_PUSH_ACTIVE", "true");
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = myKM.newKeyguardLock("TAG");

        final Intent intent = new Intent(ctx, ImageActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("content", model);
        intent.putExtras(args);
        // ImageActivity sets the window flags that keep the screen on and show it over the lock screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // The preview width is the default display's width in pixels. The model's image path is
        // URL-encoded before it is appended as a query value.
        final String imageUrl = "https://img.example/framework2/ImgPreview.aspx?f=webp&w=" + String.valueOf(display.getWidth()) + "&file=" + Global.EncodeURL(model.getImage());
        Log.i("appPush", "Img URL: " + imageUrl);
        // The work is posted to the main looper, so the queue is created there, and Volley
        // delivers its callbacks on the UI thread, from which startActivity is called.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run() {
                Log.d("appPush", "Run to preload img");
                // A new queue is created for each call and stopped in both the success and the
                // error callback, so its threads end after this single request.
                final RequestQueue volleyQueue = Volley.newRequestQueue(ctx);

                ImageRequest request = new ImageRequest(imageUrl, new Response.Listener<Bitmap>()
                {
                    @Override
                    public void onResponse(Bitmap response)
                    {
                        try
                        {
                            Log.d("appPush", "Volley success");
                            volleyQueue.stop();

                            // The image always goes to the private file "myImage", overwriting the
                            // image from the previous push. The returned name is not checked, so
                            // the activity still starts if the write failed.
                            createImageFromBitmap(response, "myImage");

                            // ImageActivity is started only after a successful download, and only
                            // from this callback.
                            ctx.startActivity(intent);
                            // When Global.IsAwake reports false, a notification carrying the same
                            // activity intent and the default sound is posted as well.
                            if(!Global.IsAwake(ctx))
                            {
                                Notify("appPush", "Notification", intent);
                            }

                            Log.d("appPush", "Volley Launch Intent");
                        }catch (Exception ex)
                        {
                            Log.e("appPush", ex.getMessage());
                        }
                    }
                }, 0, 0, null, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // On failure the callback only logs and stops the queue, so nothing is
                        // shown for this push.
                        Log.d("appPush", "Volley Error:" + error.getMessage());
                        volleyQueue.stop();
                    }
                });

                // The first attempt has a 30 s timeout, with one retry. On retry Volley adds
                // timeout × multiplier, so the second attempt waits 60 s, about 90 s in the worst
                // case before the error listener runs.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        1,
                        1.0f));

                // Add the request to the RequestQueue.
                volleyQueue.add(request);
            }
        });
    }

    /**
     * Compresses the bitmap to PNG in memory and writes it to an app-private file named after
     * title, replacing any existing file. It returns title on success and null if compressing or
     * writing throws. PNG is lossless, so the quality value of 100 has no effect.
     */
    public String createImageFromBitmap(Bitmap bitmap, String title)
    {
        final Context ctx = context.getApplicationContext();
        String fileName = title;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            //write the bytes in file
            FileOutputStream fo = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            // The finally closes the stream even if write throws. The exception then reaches the
            // outer catch, and the method returns null.
            try {
                fo.write(bytes.toByteArray());
            } finally {
                // remember close de FileOutput
                fo.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            fileName = null;
        }
        return fileName;
    }

    /**
     * Posts a simple notification with the default sound whose tap starts resultIntent as an
     * activity. It always uses Global.NotificationID, so each call replaces the notification
     * posted earlier under that id. Request code 0 with flags 0 returns any existing matching
     * PendingIntent, which keeps its original extras.
     */
    private void Notify(String notificationTitle, String notificationMessage, Intent resultIntent)
    {
        final Context ctx = context.getApplicationContext();
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder b = createBuilder()
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setSound(soundUri);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, resultIntent, 0);
        b.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(Global.NotificationID, b.build());
    }
}
