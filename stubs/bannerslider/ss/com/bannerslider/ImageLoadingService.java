package ss.com.bannerslider;

import android.widget.ImageView;

/** Stand-in for the bannerslider library's image loading hook, which no registry here serves. */
public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
