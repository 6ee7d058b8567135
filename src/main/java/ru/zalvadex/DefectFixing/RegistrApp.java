/*
 * Runs once per process before any activity or service. It keeps the application context in a
 * static field for classes that have no context of their own, fills in default preference values,
 * and initialises the image loader and the slider's image loading service.
 */
package ru.zalvadex.DefectFixing;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ru.zalvadex.DefectFixing.modelView.PhotoSliderAdapter;

import ss.com.bannerslider.Slider;

public class RegistrApp extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

    // для обеспечения работы настроек, хранимых в файле preferences.xml
    PreferenceManager.setDefaultValues(this, R.xml.preferences, false);


    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Slider.init(new PhotoSliderAdapter.UniversalImageLoadingService(this));


    }

    public static Context getAppContext() {
        return appContext;
    }
}
