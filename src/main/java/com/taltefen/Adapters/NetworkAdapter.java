/*
 * Renders one row per ApplicationItem with its icon and label, both looked up through the package
 * manager, and its current upload and download rates as text. The constructor loads two typefaces
 * from assets: an icon font for the up and down labels, and a medium font for the name and the two
 * values. Every other method reads the list handed to the constructor.
 */
package com.taltefen.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltefen.Model.ApplicationItem;
import com.taltefen.R;

import java.util.ArrayList;

public class NetworkAdapter extends BaseAdapter {
    Context _context;
    ArrayList<ApplicationItem> _listItems = new ArrayList<ApplicationItem>();



    Typeface font,font_medium;

    /**
     * Both fonts are loaded once per adapter rather than once per row; Typeface.createFromAsset
     * throws if an asset file cannot be found.
     */
    public NetworkAdapter(Context context, ArrayList<ApplicationItem> listItems) {
        this._context = context;
        this._listItems = listItems;
        font= Typeface.createFromAsset(_context.getResources().getAssets(), "fontawesome-webfont.ttf");
        font_medium = Typeface.createFromAsset(_context.getResources().getAssets(), "Roboto-Medium.ttf");

    }

    @Override
    public int getCount() {
        return _listItems.size();
    }

    @Override
    public Object getItem(int i) {
        return _listItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Removes by index from the shared list, so each later item moves down one position; the
     * caller must refresh the view.
     */
    public void remove(int position) {
        _listItems.remove(position);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ApplicationItem item = (ApplicationItem) getItem(i);
        // Inflates only when no recycled row is passed in; otherwise the existing row's views are
        // looked up and overwritten.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.network_speed_item, null);
        }

        final ImageView icon_item = (ImageView) view.findViewById(R.id.icon_item);

        icon_item.setImageDrawable(item.getIcon(_context.getPackageManager()));
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView up = (TextView) view.findViewById(R.id.up);
        TextView down = (TextView) view.findViewById(R.id.down);
        TextView  tx_value= (TextView) view.findViewById(R.id.tx_value);
        TextView  rx_value= (TextView) view.findViewById(R.id.rx_value);

        down.setTypeface(font);
        up.setTypeface(font);

        tx_value.setTypeface(font_medium);
        rx_value.setTypeface(font_medium);
        title.setTypeface(font_medium);

        title.setText(item.getApplicationLabel(_context.getPackageManager()));
        // Rates are printed raw with a " B/s" suffix and no unit scaling, so a current_tx of 2048
        // shows as "2048 B/s".
        tx_value.setText(item.getCurrent_tx()+" B/s");
        rx_value.setText(item.getCurrent_rx()+" B/s");
        return view;
    }



}
