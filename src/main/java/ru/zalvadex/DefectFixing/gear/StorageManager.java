/*
 * File-based store for marks and their photos under the app's external files directory. Each mark
 * is one JSON file named by its id in the "mark" folder, and photos are JPEG files in the "photo"
 * folder. The single instance is created on the first getInstance call; its constructor needs
 * RegistrApp's context, so that call must come after the application's onCreate. Marks are
 * serialised with Gson, and removing a mark also deletes the photo files it lists. Static helpers
 * format timestamps for file names and for display.
 */
package ru.zalvadex.DefectFixing.gear;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import ru.zalvadex.DefectFixing.RegistrApp;
import ru.zalvadex.DefectFixing.model.Mark;

public class StorageManager {

    // ------------------------------------------------------ DECLARATIONS
    private static StorageManager instance;

    public final static String MARK = "mark";
    public final static String PHOTO = "photo";

    private Gson gson;
    private File root;
    private File photo;
    private File mark;

    // ------------------------------------------------------ CONSTRUCTORS
    private StorageManager() {
        // Both subfolders are created here if missing, so later reads and writes can assume they
        // exist.
        root = new File(RegistrApp.getAppContext().getExternalFilesDir(null), "");
        photo = new File(root, PHOTO);
        mark = new File(root, MARK);


        if (!photo.exists()) {
            photo.mkdir();
        }
        if (!mark.exists()) {
            mark.mkdir();
        }

        gson = new Gson();
        // The constructor itself sets the shared instance, so getInstance returns this object from
        // then on.
        instance = this;
    }
    // ------------------------------------------------------ GETTERS & SETTERS

    public static StorageManager getInstance() {
        return instance != null ? instance : new StorageManager();
    }

    public File getRoot() {
        return root;
    }

    public File getPhotos() {
        return photo;
    }

    public File getMarks() {
        return mark;
    }

    // ------------------------------------------------------ LOGICAL METHODS

    public ArrayList<Mark> readAllMarks() {

        ArrayList<Mark> marks = new ArrayList<>();

        try {
            // listFiles returns null if the folder is missing, which lands in the catch. One bad
            // file stops the loop, but marks read before it are still returned. Files are sorted
            // by name, the ObjectId of the mark, so marks come oldest first.
            File[] files = getMarks().listFiles();
            Arrays.sort(files);
            for (File file: files) {
                try (FileReader reader = new FileReader(file)) {
                    marks.add(gson.fromJson(reader, Mark.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return marks;
    }

    public Mark readMark(String mark_id) {
        // Returns null when the file is missing or cannot be parsed, so callers must check for
        // null.
        File file = new File(mark, mark_id + ".json");
        try (FileReader reader = new FileReader(file)) {
            return gson.fromJson(reader, Mark.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void writeMark(Mark mark) {
        // The same id maps to the same file, so writing a mark again replaces its earlier version.
        File file = new File(getMarks(), mark.id + ".json");
        try (FileWriter writer = new FileWriter(file)) {
            gson.toJson(mark, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeMark(Mark mark) {
        // Photos are deleted before the JSON file that holds their paths; a failed delete is
        // ignored.
        for (File file: mark.Photos) {
            file.delete();
        }
        File file = new File(getMarks(), mark.id + ".json");
        file.delete();
    }

    public void removePhotos(Mark mark) {
        for (File file: mark.Photos) {
            file.delete();
        }
    }

    /**
     * The name is the current timestamp followed by each value after an underscore; for example,
     * values "12" and "a" give "<timestamp>_12_a.jpg". The timestamp has one-second resolution, so
     * equal values within the same second give the same file.
     */
    public File createPhotoFile(String ... val) {
        String name = dateFormatter();
        for (String item : val) {
            name += "_" + item;
        }
        name += ".jpg";
        return new File(photo, name);
    }

    // ------------------------------------------------------ ACTIONS

    public static String dateFormatter() {
        // With SimpleDateFormat, "yyy" prints the full year, because only a pattern of exactly two
        // letters shortens it.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy-HH-mm-ss");
        return sdf.format(new Date());
    }

    public static String dateFormatter2(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyy HH:mm:ss");
        return sdf.format(new Date(date));
    }

    public static String dateFormatter2(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyy HH:mm:ss");
        return sdf.format(date);
    }

    // ------------------------------------------------------ UTILITIES METHODS

    public void clearAll(){
        // Deletes the files but keeps both folders, so the store can still be used afterwards.
        File[] fotos = this.photo.listFiles();
        for (File file: fotos) {
            file.delete();
        }

        File[] marks = this.mark.listFiles();
        for (File file: marks) {
            file.delete();
        }

        Log.d("!@#", "Storage was flushed!");
    }
}
