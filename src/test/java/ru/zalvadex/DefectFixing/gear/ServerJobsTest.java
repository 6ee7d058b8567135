package ru.zalvadex.DefectFixing.gear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import ru.zalvadex.DefectFixing.JobTest;
import ru.zalvadex.DefectFixing.R;
import ru.zalvadex.DefectFixing.data.LoginDataSource;
import ru.zalvadex.DefectFixing.data.Result;
import ru.zalvadex.DefectFixing.model.Mark;
import ru.zalvadex.DefectFixing.screen.MainActivity;
import ru.zalvadex.DefectFixing.screen.MarkCardActivity;
import ru.zalvadex.DefectFixing.screen.MarkScreenActivity;
import server.StandInServer;

/** The app's default server URL has no port, so every request is routed to the stand-in server through a ProxySelector. */
public class ServerJobsTest extends JobTest {
    private static final String URL = "http://localhost/db/defects";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final ProxySelector system = ProxySelector.getDefault();
    private File folder;
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        folder = Files.createTempDirectory("server").toFile();
        server = StandInServer.start(0, folder, "inspector:secret");
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getAddress().getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void stopServer() {
        ProxySelector.setDefault(system);
        server.stop(0);
    }

    private String pref(int key) {
        return prefs.getString(context.getString(key), null);
    }

    @Test
    public void loginFromTheMenuSavesNameAndUrlAndLogoutResetsTheName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_login);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(URL, ((EditText) dialog.findViewById(R.id.login_url)).getText().toString());
        ((EditText) dialog.findViewById(R.id.login_name)).setText("inspector");
        ((EditText) dialog.findViewById(R.id.login_password)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.login_success_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("inspector", pref(R.string.pref_operator_name_key));
        assertEquals(URL, pref(R.string.pref_remote_server_url_key));

        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertEquals(context.getString(R.string.pref_operator_name_default), pref(R.string.pref_operator_name_key));
    }

    @Test
    public void refusedLoginResetsTheNameAndKeepsTheSavedUrl() {
        LoginDataSource login = new LoginDataSource();
        assertTrue(login.login(context, "inspector", "secret", URL) instanceof Result.Success);
        assertTrue(login.login(context, "inspector", "wrong", "http://localhost/other") instanceof Result.Error);
        assertEquals(context.getString(R.string.pref_operator_name_default), pref(R.string.pref_operator_name_key));
        assertEquals(URL, pref(R.string.pref_remote_server_url_key));
    }

    @Test
    public void sentMarkArrivesWithItsPhotosAndIsStoredAsSynced() throws IOException {
        Mark mark = newMark("Мост");
        for (String n : new String[]{"1", "2"}) {
            File photo = storage.createPhotoFile(mark.id, n);
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 0, 13, 10, Byte.parseByte(n)});
            mark.Photos.add(photo);
        }
        MarkScreenActivity screen = openMarkScreen(mark);
        shadowOf(screen).clickMenuItem(R.id.action_send);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(URL, intent.getStringExtra("url"));

        Robolectric.buildIntentService(ServerIntentService.class, intent).create().get().onHandleIntent(intent);

        File kept = new File(folder, mark.id);
        for (File photo : mark.Photos) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(kept, photo.getName()).toPath()));
        }
        assertEquals(mark.id, Mark.fromJsonString(new String(Files.readAllBytes(new File(kept, "mark.json").toPath()), "UTF-8")).id);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        GridView cards = Robolectric.buildActivity(MarkCardActivity.class).setup().get().findViewById(R.id.marks_gridView);
        TextView synced = cards.getAdapter().getView(0, null, cards).findViewById(R.id.mark_card_synced);
        assertEquals("синхр.", synced.getText().toString());
    }

    @Test
    public void sendWithoutMarkOrToARejectingServerEndsAndLeavesTheMarkUnsynced() throws InterruptedException {
        ServerIntentService service = Robolectric.buildIntentService(ServerIntentService.class).create().get();
        service.onHandleIntent(new Intent().putExtra("url", URL));

        Mark mark = newMark("Мост");
        storage.writeMark(mark);
        Intent rejected = new Intent().putExtra(markKey(), mark.toJsonString()).putExtra("url", "http://localhost/db/_session");
        Thread worker = new Thread(() -> service.onHandleIntent(rejected));
        worker.setDaemon(true);
        worker.start();
        worker.join(20000);
        assertFalse("the send gives up", worker.isAlive());
        assertFalse(storage.readMark(mark.id).Synched);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
