/*
 * Runs a foreground service that rotates the device wallpaper on a repeating timer. onCreate
 * publishes the instance in the static service field, posts the ongoing notification, starts a
 * CountDownTimer whose length in minutes comes from the "timer" preference, and registers a
 * broadcast receiver. Each time the timer ends, the next wallpaper from FileUtils.init is chosen
 * through the "cw" cursor and applied to the screens picked by the "screen" preference, and then
 * the timer re-arms itself. A "close" broadcast from the notification button, or a start intent
 * carrying a "close" extra, calls finish.
 */
package com.welneza.art;

import Models.UWallpaper;

import Utils.FileUtils;
import Utils.prefloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class myTimerService extends  Service {
    /**
     * Holds the running instance from onCreate until onDestroy and is null otherwise, so other
     * code can tell whether the service is alive.
     */
    public static myTimerService service;
    public static String PRIMARY_NOTIF_CHANNEL = "default1";
    /**
     * Used as the channel id by createNotificationChannel and by the Android O and later builder;
     * showNotification assigns it before creating the channel.
     */
    public static String NOTIFICATION_CHANNEL_ID = "5411";
    Notification notification;
    RemoteViews notificationLayout;
    RemoteViews bignotificationLayout;

    CountDownTimer timer ;

    public myTimerService() {
        Log.e("tag61","default constructor called");
    }

    /**
     * The old timer is cancelled first, so a repeated call leaves only one countdown running.
     */
    void setTimer(int minutes){
        Log.e("tag61","timer set to "+minutes+" minutes");
        if (timer!=null){
            timer.cancel();
        }
        // The length is computed in int arithmetic, so 15 minutes gives 1000*60*15 = 900000 ms;
        // the product stays in int range only up to 35791 minutes.
        timer = new CountDownTimer(1000*60*minutes,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Re-arming with the same length keeps the rotation going until finish cancels the
                // timer.
                manageWallpapers();
                setTimer(minutes);
            }
        }.start();
    }

    private void manageWallpapers(){
        List<UWallpaper> history = FileUtils.init();
        int index = 0;
        // A single wallpaper is applied without touching the cursor, and an empty list changes
        // nothing.
        if (history.size()==1){

            setWallpaper(history.get(0));
            return;
        }else if (history.size()==0){
            return;
        }else {
            // "cw" holds the index to show next. With 3 entries and cw = 3, the index resets to 0,
            // history[0] is applied and "1" is saved, so the list wraps around.
            index = prefloader.LoadPref("cw");
            if (index>=history.size()){
                index =0;
            }
            setWallpaper(history.get(index));
            index ++;
            prefloader.SavePref("cw",""+index);
        }
    }

    private void setWallpaper(UWallpaper wallpaper) {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
            // Two streams are opened on the same file because the both-screens case makes two
            // setStream calls, and each call reads its own stream.
            File file = new File(wallpaper.getDownloadPath());
            File file2 = new File(wallpaper.getDownloadPath());

            final InputStream ins = new FileInputStream(file);
            final InputStream ins2 = new FileInputStream(file2);
            // 0 sets the home screen only, 1 the lock screen only, and any other value sets both.
            // Below Android N, setStream takes no target flag, so every case sets the system
            // wallpaper only.
            int screen = prefloader.LoadPref("screen");
            if (screen==0){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    myWallpaperManager.setStream(ins, null, true, WallpaperManager.FLAG_SYSTEM);
                }else {
                    myWallpaperManager.setStream(ins);
                }
            }else if (screen==1){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    myWallpaperManager.setStream(ins, null, true, WallpaperManager.FLAG_LOCK);
                }else {
                    myWallpaperManager.setStream(ins);
                }
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    myWallpaperManager.setStream(ins, null, true, WallpaperManager.FLAG_SYSTEM);
                    myWallpaperManager.setStream(ins2, null, true, WallpaperManager.FLAG_LOCK);
                }else {
                    myWallpaperManager.setStream(ins);
                }
            }
            ins.close();
            ins2.close();

        } catch (IOException e) {
            Log.e("tag61","error while seting wallpaper");
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // A start command with a "close" extra stops the service the same way the notification
            // button does.
            if (intent.hasExtra("close")) {
                finish();
                Log.e("tag61","finishing");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * stopForeground(true) removes the ongoing notification before stopSelf. The timer is
     * cancelled and cleared, so no onFinish can rotate the wallpaper after the stop.
     */
    public void finish() {
        stopForeground(true);
        stopSelf();
        Toast.makeText(this, getString(R.string.service_closed), Toast.LENGTH_SHORT).show();
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myTimerService.service = this;
        // The notification and its startForeground call come first, then the timer, then the
        // receiver that onDestroy unregisters.
        showNotification();
        setTimer(prefloader.LoadPref("timer"));
        registerReciever();

    }

    // Stop the service
    @Override
    public void onDestroy() {
        super.onDestroy();
        myTimerService.service = null;

        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void showNotification(){
        NOTIFICATION_CHANNEL_ID = ""+((int)Math.random())*1000000;
        createNotificationChannel();
        Log.e("tag61","service show notification");
        String Text = getString(R.string.app_name);
        notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_layout);
        bignotificationLayout = new RemoteViews(getPackageName(), R.layout.notification_layout);
        // Before Android O the builder takes no channel id and the notification is marked ongoing.
        // From O on it is built on the channel that createNotificationChannel has just made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("Action");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setTicker(Text)
                    .setContentText("Background recording working")
                    .setCustomContentView(notificationLayout)
                    .setCustomBigContentView(bignotificationLayout)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).build();
            // The close button sends a broadcast with action "close", which broadcastReceiver
            // turns into a call to finish. The same PendingIntent goes on the close view of both
            // the collapsed and the expanded layout.
            PendingIntent button = PendingIntent.getBroadcast(this, 0,
                    new Intent("close"), PendingIntent.FLAG_IMMUTABLE);
            notificationLayout.setOnClickPendingIntent(R.id.close, button);
            bignotificationLayout.setOnClickPendingIntent(R.id.close, button);

            // Id 1 ties this notification to the service as its foreground notification.
            startForeground(1, notification);

        }else {
            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);


            notification =
                    new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setContentTitle(Text)
                            .setContentText(Text)
                            .setCustomBigContentView(bignotificationLayout)
                            .setCustomContentView(notificationLayout)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(pendingIntent)
                            .build();
            PendingIntent button = PendingIntent.getBroadcast(this, 0,
                    new Intent("close"), PendingIntent.FLAG_IMMUTABLE);
            notificationLayout.setOnClickPendingIntent(R.id.close, button);
            bignotificationLayout.setOnClickPendingIntent(R.id.close, button);

            startForeground(1, notification);

        }
    }
    void createNotificationChannel(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){

            // The channel is created with low importance; PRIMARY_NOTIF_CHANNEL is its visible
            // name and NOTIFICATION_CHANNEL_ID its id.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,PRIMARY_NOTIF_CHANNEL, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
    }
    /**
     * Several actions are registered, but onReceive acts only on "close"; the others reach the log
     * and nothing else.
     */
    void registerReciever(){
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("play");
        intentFilter.addAction("next");
        intentFilter.addAction("onTop");
        intentFilter.addAction("prev");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        intentFilter.addAction("close");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("tag61","broadcastReceiver "+intent.getAction());
            // This stops the same instance, which also cancels the wallpaper timer.
            if ("close".equals(intent.getAction())){
                finish();
            }

        }
    };
}
