/*
 * Grid adapter that shows one thumbnail per photo file taken. It reuses recycled cells and loads
 * each image from its file URI through the shared ImageLoader.
 */
package ru.zalvadex.DefectFixing.modelView;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import ru.zalvadex.DefectFixing.R;

/** адаптер миниатюр, выводящий объекты изображений после съемки
 */
public class MarkPreviewAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The caller's list is held, not copied, so changes to it appear once the grid is told to
     * refresh.
     */
    private ArrayList<File> photoList;

    public MarkPreviewAdapter(Context c, ArrayList<File> photoList)
    {
        mContext = c;
        this.photoList = photoList;
    }

    public int getCount()
    {
        return photoList.size();
    }

    public Object getItem(int position)
    {
        return photoList.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View grid;

        // Only a missing convertView is inflated; a recycled cell keeps its ImageView, which
        // receives the new photo below.
        if (convertView == null)
        {
            final LayoutInflater layoutInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = layoutInflater.inflate(R.layout.list_item_photo, parent, false);
        }
        else
        {
            grid = convertView;
        }
        ImageView imageView = grid.findViewById(R.id.photo_img);
        ImageLoader imageLoader = ImageLoader.getInstance();
        if(photoList.size() > 0){
            Uri imgUri = Uri.fromFile(photoList.get(position));
            String uriString = imgUri.toString();
            imageLoader.displayImage(uriString, imageView);
        }
        return grid;
    }
}
