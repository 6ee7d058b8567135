/*
 * Array adapter that fills a grid card for each mark. Each card's views are cached in a ViewHolder
 * stored as the view tag, so recycled cards skip the lookups. A card shows the type, the name, the
 * location text, the formatted timestamp, a sync label and the first photo as a thumbnail loaded
 * through the shared ImageLoader.
 */
package ru.zalvadex.DefectFixing.modelView;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.zalvadex.DefectFixing.R;
import ru.zalvadex.DefectFixing.gear.StorageManager;
import ru.zalvadex.DefectFixing.model.Mark;

/** адаптер для наполнения карточек с отметками
 */
public class MarkCardAdapter extends ArrayAdapter<Mark> {

    /**
     * This is the same list handed to the superclass, so getItem(pos) and markList.get(pos) return
     * the same mark.
     */
    private ArrayList<Mark> markList;
    private LayoutInflater mInflater;

    public MarkCardAdapter(Activity context, ArrayList<Mark> markList, int textViewResourceId) {
        super(context, textViewResourceId, markList);
        this.markList = markList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new card is inflated and its six child views are looked up once; a recycled card
        // reuses the holder saved in its tag.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_mark, parent, false);
            holder = new ViewHolder();
            holder.Type = convertView.findViewById(R.id.mark_card_type);
            holder.Name = convertView.findViewById(R.id.mark_card_name);
            holder.Description = convertView.findViewById(R.id.mark_card_description);
            holder.Timestamp = convertView.findViewById(R.id.mark_card_timestamp);
            holder.Synced = convertView.findViewById(R.id.mark_card_synced);
            holder.firstPhoto = convertView.findViewById(R.id.mark_card_firstPhoto);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Mark mark = markList.get(position);

        // The description slot shows the location's text, not the mark's own Description field.
        String strPoint = mark.Point.toString();

        holder.Type.setText(mark.Type);
        holder.Name.setText(mark.Name);
        holder.Description.setText(strPoint);
        holder.Timestamp.setText(StorageManager.dateFormatter2(mark.Timestamp));

        // The label is cleared for unsynced marks because a recycled card may still show the text
        // left by a synced mark.
        if(mark.Synched){
            holder.Synced.setText("синхр.");
            holder.Synced.setTextColor(getContext().getResources().getColor(R.color.colorSync));
        } else{
            holder.Synced.setText("");
        }

        // Only the first photo is shown as the card thumbnail, loaded through the shared
        // ImageLoader from a file URI. A card without photos is cleared, with any load still
        // running for its recycled view cancelled.
        if(mark.Photos.size() > 0){
            ImageLoader imageLoader = ImageLoader.getInstance();
            // A file scheme URI lets ImageLoader read the photo directly from local storage.
            Uri imgUri = Uri.fromFile(mark.Photos.get(0));
            String uriString = imgUri.toString();
            imageLoader.displayImage(uriString, holder.firstPhoto);

        }else{
            holder.firstPhoto = convertView.findViewById(R.id.mark_card_firstPhoto);
            ImageLoader.getInstance().cancelDisplayTask(holder.firstPhoto);
            holder.firstPhoto.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Holds the card's child views so getView looks them up only when a card is first inflated.
     */
    class ViewHolder{
        public TextView Type;
        public TextView Name;
        public TextView Description;
        public TextView Timestamp;
        public TextView Synced;
        public ImageView firstPhoto;
    }
}
