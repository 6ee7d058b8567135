package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Stand-in for the bannerslider library's Slider, which no registry here serves: a row of the
 * adapter's slides, each image loaded through the ImageLoadingService given to init.
 */
public class Slider extends HorizontalScrollView {

    private static ImageLoadingService imageLoadingService;
    private final LinearLayout slides;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        slides = new LinearLayout(context);
        addView(slides);
    }

    public static void init(ImageLoadingService imageLoadingService) {
        Slider.imageLoadingService = imageLoadingService;
    }

    /** Shows the adapter's slides as they are now; called again after they change. */
    public void setAdapter(SliderAdapter adapter) {
        slides.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            slides.addView(imageView, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            adapter.onBindImageSlide(i, new ImageSlideViewHolder(imageView, imageLoadingService));
        }
    }
}
