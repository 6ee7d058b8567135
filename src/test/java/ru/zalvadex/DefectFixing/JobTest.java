package ru.zalvadex.DefectFixing;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import ru.zalvadex.DefectFixing.gear.StorageManager;
import ru.zalvadex.DefectFixing.model.Location;
import ru.zalvadex.DefectFixing.model.Mark;
import ru.zalvadex.DefectFixing.screen.MarkScreenActivity;

/** Each test gets a new app from Robolectric, so StorageManager's singleton is made anew for it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected StorageManager storage;

    @Before
    public void newStorage() throws Exception {
        Field instance = StorageManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        storage = StorageManager.getInstance();
    }

    protected static Mark newMark(String type) {
        Mark mark = new Mark();
        mark.Type = type;
        mark.Point = new Location(55.75, 37.62);
        return mark;
    }

    protected static String markKey() {
        return RuntimeEnvironment.getApplication().getResources().getResourceName(R.string.extra_mark);
    }

    protected static MarkScreenActivity openMarkScreen(Mark mark) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, MarkScreenActivity.class).putExtra(markKey(), mark.toJsonString());
        return Robolectric.buildActivity(MarkScreenActivity.class, intent).setup().get();
    }
}
