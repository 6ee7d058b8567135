package ru.zalvadex.DefectFixing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import ru.zalvadex.DefectFixing.gear.LittleImageMagic;
import ru.zalvadex.DefectFixing.model.Mark;
import ru.zalvadex.DefectFixing.screen.MarkScreenActivity;
import ss.com.bannerslider.Slider;

public class PhotoJobsTest extends JobTest {

    private static int shownPhotos(MarkScreenActivity screen) {
        int thumbnails = ((GridView) screen.findViewById(R.id.photos_gridView)).getAdapter().getCount();
        Slider slider = screen.findViewById(R.id.photo_slider);
        assertEquals(thumbnails, ((android.view.ViewGroup) slider.getChildAt(0)).getChildCount());
        return thumbnails;
    }

    @Test
    public void cameraResultAddsShrunkPhotoToMarkAndViews() throws Exception {
        Mark mark = newMark("Мост");
        MarkScreenActivity screen = openMarkScreen(mark);
        screen.findViewById(R.id.photo_fab).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(storage.getPhotos(), output.getLastPathSegment());
        ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(0, shownPhotos(screen));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, shownPhotos(screen));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), size);
        assertEquals(2000, size.outWidth);

        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals(photo.getPath(), storage.readMark(mark.id).Photos.get(0).getPath());
    }

    @Test
    public void confirmedRemovalDeletesThePhotoAndUpKeepsIt() throws Exception {
        Mark mark = newMark("Мост");
        for (String n : new String[]{"1", "2"}) {
            File photo = storage.createPhotoFile(mark.id, n);
            assertTrue(photo.createNewFile());
            mark.Photos.add(photo);
        }
        MarkScreenActivity screen = openMarkScreen(mark);
        GridView thumbnails = screen.findViewById(R.id.photos_gridView);

        thumbnails.performItemClick(null, 1, 1);
        Intent shown = shadowOf(screen).getNextStartedActivity();
        FullscreenPhotoActivity full = Robolectric.buildActivity(FullscreenPhotoActivity.class, shown).setup().get();
        shadowOf(full).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(full).getResultCode());
        shadowOf(screen).receiveResult(shown, Activity.RESULT_CANCELED, null);
        assertEquals(2, shownPhotos(screen));

        full = Robolectric.buildActivity(FullscreenPhotoActivity.class, shown).setup().get();
        full.findViewById(R.id.removePhoto_fab).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        assertSame(shown, shadowOf(full).getResultIntent());
        shadowOf(screen).receiveResult(shown, Activity.RESULT_OK, shadowOf(full).getResultIntent());

        assertEquals(1, shownPhotos(screen));
        assertFalse(mark.Photos.get(1).exists());
        assertTrue(mark.Photos.get(0).exists());
    }

    @Test
    public void fullscreenOpenedWithoutPhotoPathShowsNoImage() {
        FullscreenPhotoActivity full = Robolectric.buildActivity(FullscreenPhotoActivity.class, new Intent()).setup().get();
        assertNull(((ImageView) full.findViewById(R.id.image_fullPhoto)).getDrawable());
    }

    @Test
    public void sampleSizeHalvesWhileBothSidesStayAboveTheRequest() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(4, LittleImageMagic.calculateInSampleSize(options, 500, 500));
        assertEquals(1, LittleImageMagic.calculateInSampleSize(options, 4000, 3000));
        assertEquals(1, LittleImageMagic.calculateInSampleSize(options, 2500, 1000));
    }
}
