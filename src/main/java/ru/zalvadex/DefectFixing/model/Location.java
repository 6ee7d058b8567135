package ru.zalvadex.DefectFixing.model;

import java.util.Locale;

/** Место отметки: широта и долгота
 */
public class Location {
    public Location(double latitude, double longitude){
        Latitude = latitude;
        Longitude = longitude;
    }

    public double Latitude;
    public double Longitude;

    @Override
    public String toString(){
        return String.format(Locale.US, "%.6f, %.6f", Latitude, Longitude);
    }
}
