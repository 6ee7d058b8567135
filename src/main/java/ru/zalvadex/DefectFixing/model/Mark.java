/*
 * Defect mark record: each new instance gets a fresh ObjectId string, an unsynced flag, a fixed
 * source tag, an empty photo list and the current time in milliseconds. The object converts to and
 * from JSON through one shared Gson instance.
 */
package ru.zalvadex.DefectFixing.model;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.bson.types.ObjectId;

/** Дефектная отметка
 */
public class Mark {
    public Mark(){
        id = ObjectId.get().toString();
        Synched = false;
        Source = "DefectFixing";
        Photos = new ArrayList<>();
        Timestamp = new Date().getTime();
    }

    public String id;
    public ArrayList<String> getPhotoNames(){
        ArrayList<String > returnList = new ArrayList<>();
        for(File file : Photos){
            returnList.add(file.getAbsolutePath());
        }
        return returnList;
    }
    public String Operator;
    public Location Point;
    public String Type;
    public String Name;
    public String Description;
    public boolean Synched;
    public String Source;
    public ArrayList<File> Photos;
    public long Timestamp;

    public void delete_Photo(int photoNum){
        // The file is fetched before removal because remove(int) drops the entry by index; the
        // file is then deleted from disk.
        File fileToDelete = Photos.get(photoNum);
        Photos.remove(photoNum);
        fileToDelete.delete();
    }

    private static Gson gson = new Gson();
    public String toJsonString(){
        return gson.toJson(this);
    }

    /**
     * Gson builds the object through the no-argument constructor, so fields absent from the JSON
     * keep its defaults, including a newly generated id.
     */
    public static Mark fromJsonString(String jsonString){
        return gson.fromJson(jsonString, Mark.class);
    }
}
