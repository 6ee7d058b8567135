package ru.zalvadex.DefectFixing;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.zalvadex.DefectFixing.screen.MainActivity;

/**
 * Starts the app in Robolectric, its host here, and prints what the main screen shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(activity.getTitle());
        GridView types = activity.findViewById(R.id.types_gridView);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            TextView name = types.getAdapter().getView(i, null, types).findViewById(R.id.description_object);
            System.out.println("  " + name.getText());
        }
    }
}
