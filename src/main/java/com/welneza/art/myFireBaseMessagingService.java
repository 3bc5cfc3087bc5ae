/*
 * Receives Firebase Cloud Messaging callbacks: a new registration token is stored in preferences
 * and sent to the app's server, and an incoming message that has a notification part is shown as a
 * system notification. The server's JSON reply decides whether the install is marked as
 * registered. Registration is asynchronous, so the "registered" flag can only be written later,
 * from the Ion callback. A "link" value in the data payload, when present and non-empty, makes a
 * tap on the notification open that address instead of MainActivity.
 */
package com.welneza.art;

import Utils.prefloader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.net.URL;

import org.json.JSONObject;

public class myFireBaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        Log.e("tag1","key received");
        // The token is saved before the network call, so it stays stored even when registration
        // fails.
        prefloader.SavePref("firebase_token",s);
        sendTokenToServer(s,this.getApplicationContext());

    }
    /**
     * Sends a GET request with the token as the "id" query parameter and the package name as
     * "app". It is static, so other code can resend a stored token with any Context.
     */
    public static void sendTokenToServer(String token,Context context){
        Ion.with(context).load("https://server.example/api/register.php").addQuery("id",token).addQuery("app",context.getPackageName()).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                Log.e("tag1","register result "+result);
                // There are four outcomes here. A reply that parses to a JSON object with "code"
                // equal to 1 sets "registered" to "1". Any other code, a non-JSON body or a
                // missing "code" field leaves the flag unset and lands in the catch. A transport
                // error only logs, and a null result with no error does nothing.
                if (e==null&&result!=null){
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("code");
                        if (code==1){
                            prefloader.SavePref("registered","1");
                        }
                    }catch(Exception e1){
                        Log.e("tag1","error while registering user parse data error : "+e1.getMessage());
                        e1.printStackTrace();
                    }
                }else if (e!=null){
                    Log.e("tag1","error while registering user "+e.getMessage());

                    e.printStackTrace();
                }
            }
        });
    }

    public  boolean isURL(String str){
        try {
            URL url = new URL(str);
            url.openStream().close();
            return true;
        }catch(Exception ex){
            return false;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.e("tag1", "onMessageReceived from:" + message.getFrom());

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {

            Log.e("tag1", "Message data: " + message.getData());

            handleNow();

        }

        // Optional link to open when the notification is tapped.
        String link = "";
        // get returns null when the data has no "link" key, so link can be null here;
        // sendNotification checks for both null and empty.
        if (message.getData().size()>0) {
            link = message.getData().get("link");
            Log.e("tag1", "notification recieved with link : "+link );

        }
        // A data-only message has no notification part, so nothing is shown for it.
        if (message.getNotification() != null)
            sendNotification(message.getNotification().getTitle(),message.getNotification().getBody(),link);
    }
    private void handleNow() {

    }

    private void sendNotification(String titleBody,String messageBody,String link) {
        Log.e("tag1","Showing notification");
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT gives a PendingIntent that can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // A non-empty link replaces the default tap action with an ACTION_VIEW intent for that
        // URI, so the tap no longer opens MainActivity.
        if (link!=null&&link.length()>0){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            pendingIntent = PendingIntent.getActivity(this, 0, browserIntent, PendingIntent.FLAG_ONE_SHOT);

        }

        String channelId = "Main Channel";
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_done)
                        .setContentTitle(titleBody)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this runs
            // again for every message shown.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Main Channel",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one rather than stack
        // beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
