/*
 * Backs a list of APK rows. getView fills a recycled or newly inflated apk_item row from the
 * Application at that position, and a click on the row's checkbox writes its new state back into
 * that Application. Because the checked state lives in the model and not in the view, getcheked
 * can later collect the selection by walking the same list the rows were drawn from. The adapter
 * keeps the caller's list object itself, so changes made to it elsewhere show after
 * notifyDataSetChanged.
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

import com.taltefen.Model.Application;
import com.taltefen.R;

import java.util.ArrayList;

/**
 * Rows of APK files found on storage: the archive's icon, name and version, its size in MB and a
 * selection checkbox.
 */
public class ApkAdapter extends BaseAdapter {

    Context _context;
    /**
     * The empty list is only a default; the constructor replaces it with the caller's list.
     */
    ArrayList<Application> _listItems = new ArrayList<>();
    Typeface font_medium;

    public ApkAdapter(Context context, ArrayList<Application> listItems, Typeface typeface) {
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
        // The id is the position itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Application item = (Application) getItem(i);
        // A row is inflated only when the list has no recycled view to hand back.
        if (view == null) {
            view = LayoutInflater.from(_context).inflate(R.layout.apk_item, null);
        }
        ImageView icon_item = (ImageView) view.findViewById(R.id.icon_item);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView version = (TextView) view.findViewById(R.id.version);
        TextView size = (TextView) view.findViewById(R.id.size);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        title.setTypeface(font_medium);
        version.setTypeface(font_medium);
        size.setTypeface(font_medium);
        icon_item.setImageDrawable(item.getIcon());
        title.setText(item.getAppname());
        version.setText(item.getVersionName());
        // Two decimals of the MB figure; for example 4.5f shows as "4.50 MB".
        size.setText(String.format("%.2f MB", item.getSize()));
        // Set from the model on every bind, since a recycled row still shows the previous item's
        // state.
        checkBox.setChecked(item.isCheked());
        // A new listener on each bind replaces the old one, so a click updates the item now shown
        // in the row and not the one the view was first built for.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setCheked(checkBox.isChecked());
            }
        });
        return view;
    }

    /**
     * Returns a new list in list order, empty when nothing is checked.
     */
    public ArrayList<Application> getcheked() {
        ArrayList<Application> list = new ArrayList<Application>();
        for (int i = 0; i < _listItems.size(); i++) {
            if (_listItems.get(i).isCheked())
                list.add(_listItems.get(i));
        }
        return list;
    }
}
