/*
 * Grid adapter listing defect types as an icon plus a caption. The captions come from the caller,
 * and the icons are fixed in a table inside this class.
 */
package ru.zalvadex.DefectFixing.modelView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ru.zalvadex.DefectFixing.R;

/** адаптер типов отметок, выводящий объекты картинок дефектов
 */
public class MarkTypesAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Captions are indexed by type number, so the array needs at least 15 entries because getView
     * reads indices 0 to 14.
     */
    private String[] type_list;

    public MarkTypesAdapter(Context c, String[] type_list)
    {
        mContext = c;
        this.type_list = type_list;
    }

    /**
     * Each row pairs an icon resource with the type's caption index; for position 3 the grid shows
     * the d_roadsign icon and type_list[3].
     */
    public Integer[][] mDefectIds =
        {
            {R.mipmap.d_hole, 0},
            {R.mipmap.d_track, 1},
            {R.mipmap.d_prominency, 2},
            {R.mipmap.d_roadsign, 3},
            {R.mipmap.d_barier, 4},
            {R.mipmap.d_pipe, 5},
            {R.mipmap.d_bridge, 6},
            {R.mipmap.d_markup, 7},
            {R.mipmap.d_total_destruction, 8},
            {R.mipmap.d_washout, 9},
            {R.mipmap.d_drainage, 10},
            {R.mipmap.d_roadside, 11},
            {R.mipmap.d_lane_of_way, 12},
            {R.mipmap.d_stopbus, 13},
            {R.mipmap.d_foreign_objects, 14}
        };

    public int selectedImage=0;

    public int getCount()
    {
        // The count comes from the icon table, not from type_list, so any extra captions are never
        // shown.
        return mDefectIds.length;
    }

    public Object getItem(int position)
    {
        // Returns the type index boxed as an Integer, which for this table equals the position.
        return mDefectIds[position][1];
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View grid;

        if (convertView == null)
        {
            final LayoutInflater layoutInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = layoutInflater.inflate(R.layout.item_grid, parent, false);
        }
        else
        {
            grid = convertView;
        }
        ImageView imageView = grid.findViewById(R.id.image_object);
        TextView textView = grid.findViewById(R.id.description_object);

        imageView.setImageResource(mDefectIds[position][0]);
        textView.setText(type_list[mDefectIds[position][1]]);

        return grid;
    }
}
