/*
 * Uploads one mark per intent to a remote server and records it as synchronised. IntentService
 * hands intents to onHandleIntent one at a time on a worker thread; each intent carries the mark
 * as JSON, a target URL and a connect timeout. sendMark posts the mark's photos and JSON as a
 * multipart form and is tried up to three times. On success a notification is shown and the mark
 * is saved through StorageManager with Synched set. Any failure is logged and leaves the stored
 * mark unchanged.
 */
package ru.zalvadex.DefectFixing.gear;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.concurrent.TimeUnit;

import ru.zalvadex.DefectFixing.R;
import ru.zalvadex.DefectFixing.model.Mark;
import ru.zalvadex.DefectFixing.screen.MainActivity;

public class ServerIntentService extends IntentService {
    private static final String ACTION_FOO = "ru.zalvadex.DefectFixing.gear.action.FOO";
    private static final String ACTION_BAZ = "ru.zalvadex.DefectFixing.gear.action.BAZ";

    private final String TAG = "SynchronizatorAuto";
    /**
     * The id is fixed, so each new notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final int SEND_TRIES = 3;
    private static final long SEND_PAUSE_MS = 1000;
    private NotificationManager mNotificationManager;
    private StorageManager storageManager;
    private String CHANNEL_ID = "channel_01";


    public ServerIntentService() {
        super("ServerIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, and the channel must be registered
        // before a notification names CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Отправка объектов на сервер";
            String description = "Канал сообщений";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        storageManager = StorageManager.getInstance();
        Log.d(TAG, "onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            intent.getAction();
            Mark mark = null;
            try{
                // The extra key is the full resource name of R.string.extra_mark as returned by
                // getResourceName, not the string's value, so senders must build the key the same
                // way.
                mark = Mark.fromJsonString(intent.getStringExtra(getResources().getResourceName(R.string.extra_mark)));
                String url  = intent.getStringExtra("url");
                // The timeout is in seconds and defaults to 4; sendMark applies it only as the
                // connect timeout.
                int timeOut  = intent.getIntExtra("timeout",4);
                Log.d(TAG, "onHandleIntent start: "+ mark.id);
            if (url==null) throw new Exception("Remote server address is null");

                Intent notificationIntent = new Intent(this, MainActivity.class);
                PendingIntent.getActivity(this,
                        0, notificationIntent,
                        0);

                // повторяем отправку с паузой, пока сервер не примет отметку, но не больше SEND_TRIES раз
                int tries = 1;
                // Trace: failures with tries at 1 and 2 each pause one second; a third failure
                // finds tries equal to SEND_TRIES and throws. So at most three attempts and two
                // pauses happen.
                while (sendMark(url, mark,timeOut)== false){
                    if (tries++ == SEND_TRIES) throw new Exception("Server did not accept the mark");
                    Thread.sleep(SEND_PAUSE_MS);
                }

            Notification.Builder builder;
           // The channel-aware builder is required from O on; older versions use the plain
           // builder.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
           {  builder= new Notification.Builder(getApplicationContext(),CHANNEL_ID);

           }
           else {
               builder = new Notification.Builder(getApplicationContext());

           }
            String text = "Отправка объекта: \""+mark.Type+"\"";
            builder.setContentTitle("Progress");
            builder.setContentText(text);
            builder.setTicker("Notification!");
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_done_all_24dp);
            Notification notification = builder.build();
            mNotificationManager.notify(NOTIFICATION_ID, notification);
                // Reached only after a successful send, so a mark is flagged as synchronised only
                // when the server accepted it; writeMark overwrites its JSON file.
                mark.Synched = true;
                storageManager.writeMark(mark);
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage());
            }

            Log.d(TAG, "onHandleIntent end: "+ (mark != null ? mark.id : null));
        }
    }

    /**
     * Returns true only for a 2xx response; any exception, including an unreadable photo file,
     * counts as a failed attempt. A new client is built for each call, so the timeout applies only
     * to this request.
     */
    private boolean sendMark(String url, Mark mark, int timeOut){
        try{
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(timeOut, TimeUnit.SECONDS);

            MultipartBuilder photos = new MultipartBuilder().type(MultipartBuilder.FORM);

            // Each photo becomes its own "photos" part labelled image/jpeg; an empty list sends
            // only the mark part.
            for (File file: mark.Photos){
                photos.addFormDataPart("photos", file.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), file));
            }
            photos.addFormDataPart("mark",mark.toJsonString());

            Request request = new Request.Builder()
                    .url(url)
                    .post(photos.build())
                    .build();

            Response response = client.newCall(request).execute();
            // Closing the body releases the connection; only the status code is needed.
            response.body().close();

            return response.isSuccessful();
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        return false;
    }



}
