/*
 * Backs the downloads list. Each row shows a DownloadItem's icon, name, readable size and
 * checkbox. Toggling the checkbox stores the state in the item and then calls UpdateTotal on the
 * host. The host can then read gettotalsizecheked, which sums the sizes of the items that
 * getcheked collects, so the sum reflects each toggle as soon as it happens.
 */
package com.taltefen.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltefen.DownloadManagerActivity;
import com.taltefen.Model.DownloadItem;
import com.taltefen.R;
import com.taltefen.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of downloaded files. The context must be a DownloadManagerActivity, because every toggle
 * asks it to refresh its total.
 */
public class DownloadAdapter extends BaseAdapter {

    Context _context;
    ArrayList<DownloadItem> _listItems = new ArrayList<>();
    Typeface font_medium;

    public DownloadAdapter(Context context, ArrayList<DownloadItem> listItems, Typeface typeface) {
        this._context = context;
        this._listItems = listItems;
        this.font_medium = typeface;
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final DownloadItem item = (DownloadItem) getItem(i);
        // A row is inflated only when no recycled view is handed in.
        if (view == null) {
            view = LayoutInflater.from(_context).inflate(R.layout.download_item, null);
        }
        ImageView icon_item = (ImageView) view.findViewById(R.id.icon_item);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView size = (TextView) view.findViewById(R.id.size);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        title.setTypeface(font_medium);
        size.setTypeface(font_medium);
        // Items without an archive icon, meaning non-APK files, get the generic file icon.
        if (item.getApkPic() != null)
            icon_item.setImageDrawable(item.getApkPic());
        else
            icon_item.setImageResource(R.drawable.ic_file);
        title.setText(item.getName());
        // The size is in bytes and is turned into a readable unit by Utils.
        size.setText(Utils.humanReadableByteCount(item.getSize()));
        // Set from the model on every bind, since a recycled row keeps the last item's check
        // state.
        checkBox.setChecked(item.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is stored before UpdateTotal runs, so any total the activity builds
                // from the items already includes this toggle.
                item.setChecked(checkBox.isChecked());
                ((DownloadManagerActivity) _context).UpdateTotal();
            }
        });
        return view;
    }

    public ArrayList<DownloadItem> getcheked() {
        ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
        for (int i = 0; i < _listItems.size(); i++) {
            if (_listItems.get(i).isChecked())
                list.add(_listItems.get(i));
        }
        return list;
    }

    /**
     * Sums bytes over the checked items and is 0 when none is checked. For example, checked items
     * of 1,000 and 2,500 bytes give 3,500.
     */
    public long gettotalsizecheked() {
        long totalsize = 0;
        for (DownloadItem item : getcheked()) {
            totalsize += item.getSize();
        }
        return totalsize;
    }
}
