package ru.zalvadex.DefectFixing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import ru.zalvadex.DefectFixing.model.Mark;
import ru.zalvadex.DefectFixing.modelView.MarkCardAdapter;
import ru.zalvadex.DefectFixing.screen.MainActivity;
import ru.zalvadex.DefectFixing.screen.MarkCardActivity;
import ru.zalvadex.DefectFixing.screen.MarkScreenActivity;

public class MarkJobsTest extends JobTest {

    private static String cardText(GridView grid, int position, int id) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheFifteenTypes() {
        GridView types = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.types_gridView);
        assertEquals(15, types.getAdapter().getCount());
        assertEquals("Посторонние предметы", cardText(types, 14, R.id.description_object));
    }

    @Test
    public void pickedTypeOpensMarkScreenWithTypeOperatorAndPoint() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.5);
        fix.setLongitude(37.25);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_operator_name_key), "Иванов").apply();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView types = main.findViewById(R.id.types_gridView);
        types.performItemClick(null, 2, 2);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MarkScreenActivity.class.getName(), intent.getComponent().getClassName());
        Mark mark = Mark.fromJsonString(intent.getStringExtra(markKey()));
        assertEquals("Выпучивание", mark.Type);
        assertEquals("Иванов", mark.Operator);
        assertEquals("55.500000, 37.250000", mark.Point.toString());
    }

    @Test
    public void noMarkWithoutLocationPermissionOrKnownLocation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView types = main.findViewById(R.id.types_gridView);
        types.performItemClick(null, 0, 0);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main).getNextStartedActivity();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        types.performItemClick(null, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_location_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesMarkThatStorageReadsBack() {
        Mark mark = newMark("Колея");
        MarkScreenActivity screen = openMarkScreen(mark);
        ((EditText) screen.findViewById(R.id.mark_name)).setText("Яма у моста");
        ((EditText) screen.findViewById(R.id.mark_description)).setText("глубина 10 см");
        shadowOf(screen).clickMenuItem(R.id.action_save);

        Mark stored = storage.readMark(mark.id);
        assertEquals("Яма у моста", stored.Name);
        assertEquals("глубина 10 см", stored.Description);
        assertEquals("Колея", stored.Type);
    }

    @Test
    public void cardsShowStoredMarksNewestFirstAndOpenOne() throws Exception {
        Mark older = newMark("Мост");
        older.Name = "старая";
        storage.writeMark(older);
        Mark newer = newMark("Разметка");
        newer.Name = "новая";
        newer.Synched = true;
        storage.writeMark(newer);

        MarkCardActivity cards = Robolectric.buildActivity(MarkCardActivity.class).setup().get();
        GridView grid = cards.findViewById(R.id.marks_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("новая", cardText(grid, 0, R.id.mark_card_name));
        assertEquals("синхр.", cardText(grid, 0, R.id.mark_card_synced));
        assertEquals("Мост", cardText(grid, 1, R.id.mark_card_type));
        assertEquals("", cardText(grid, 1, R.id.mark_card_synced));

        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(cards).getNextStartedActivity();
        assertEquals(MarkScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("старая", Mark.fromJsonString(intent.getStringExtra(markKey())).Name);

        // A File read back by Gson resolves against the working folder, so this card is built in memory.
        Mark withPhoto = newMark("Колея");
        File photo = storage.createPhotoFile(withPhoto.id);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        withPhoto.Photos.add(photo);
        MarkCardAdapter adapter = new MarkCardAdapter(cards, new ArrayList<>(Arrays.asList(withPhoto, older)), R.layout.list_item_mark);
        View row = adapter.getView(0, null, grid);
        ImageView thumbnail = row.findViewById(R.id.mark_card_firstPhoto);
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumbnail.getDrawable());
        adapter.getView(1, row, grid);
        assertNull("a recycled card without photos shows none", thumbnail.getDrawable());
    }

    @Test
    public void deleteRemovesJsonAndPhotos() throws Exception {
        Mark mark = newMark("Обочина");
        File photo = storage.createPhotoFile(mark.id);
        assertTrue(photo.createNewFile());
        mark.Photos.add(photo);
        storage.writeMark(mark);

        MarkScreenActivity screen = openMarkScreen(mark);
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        assertFalse(new File(storage.getMarks(), mark.id + ".json").exists());
        assertFalse(photo.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void photoFileNamesAndMarkJsonRoundTrip() {
        File photo = storage.createPhotoFile("12", "a");
        assertEquals(storage.getPhotos(), photo.getParentFile());
        assertTrue(photo.getName(), photo.getName().matches("\\d\\d-\\d\\d-\\d{4}-\\d\\d-\\d\\d-\\d\\d_12_a\\.jpg"));

        Mark mark = newMark("Мост");
        mark.Photos.add(photo);
        Mark copy = Mark.fromJsonString(mark.toJsonString());
        assertEquals(Arrays.asList(mark.id, "Мост", mark.Point.toString(), photo.getPath(), mark.Timestamp),
                Arrays.asList(copy.id, copy.Type, copy.Point.toString(), copy.Photos.get(0).getPath(), copy.Timestamp));
    }
}
