/*
 * Adapter that feeds a list of photo files to the banner slider as file URIs. It also provides a
 * loading service that hands those URIs to Universal Image Loader, where only the URL-only load
 * call is supported.
 */
package ru.zalvadex.DefectFixing.modelView;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import ss.com.bannerslider.ImageLoadingService;
import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/** адаптер для слайдера фотографий дефектов
 */
public class PhotoSliderAdapter extends SliderAdapter {

    /**
     * The list is held rather than copied, so removeItem changes the caller's list too.
     */
    private ArrayList<File> photoFileList;

    public PhotoSliderAdapter(ArrayList<File> photoFileList){
        this.photoFileList = photoFileList;
    }

    public void removeItem(int position){
        // Nothing happens on an empty list; otherwise the position must be in range or ArrayList
        // throws IndexOutOfBoundsException.
        if(photoFileList.size()>0) photoFileList.remove(position);
    }

    @Override
    public int getItemCount() {
        return photoFileList.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
        // Each slide loads its image from the file URI for that position.
        Uri imgUri = Uri.fromFile(photoFileList.get(position));
        String uriString = imgUri.toString();
        imageSlideViewHolder.bindImageSlide(uriString);
    }

    /**
     * Bridges the slider's ImageLoadingService to the ImageLoader singleton; the resource and
     * placeholder variants throw UnsupportedOperationException when called.
     */
    public static class UniversalImageLoadingService implements ImageLoadingService{

        public Context context;

        public UniversalImageLoadingService(Context context){
            this.context = context;
        }

        @Override
        public void loadImage(String url, ImageView imageView) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(url, imageView);
        }

        @Override
        public void loadImage(int resource, ImageView imageView) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
            throw new UnsupportedOperationException();
        }
    }

}
