/*
 * Shows applications as icon tiles with checkboxes and writes each tick back into the
 * Application's checked flag. After every click it recounts the selection through getcheked and
 * passes the count to updateSelected on the hosting PowerBoostActivity. The context given at
 * construction must therefore be that activity.
 */
package com.taltefen.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.taltefen.Model.Application;
import com.taltefen.PowerBoostActivity;
import com.taltefen.R;

import java.util.ArrayList;

public class PowerBoostAdapter extends BaseAdapter {

    Context _context;
    ArrayList<Application> _listItems = new ArrayList<>();


    /**
     * Keeps the caller's list by reference, so selection flags changed here are visible to the
     * caller's list.
     */
    public PowerBoostAdapter(Context context, ArrayList<Application> listItems) {
        this._context = context;
        this._listItems = listItems;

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
     * Removes by index, so each later item moves down one position; a data-set refresh is needed
     * afterwards.
     */
    public void remove(int position) {
        _listItems.remove(position);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Application item = (Application) getItem(i);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.boost_item, null);
        }


        final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        // The checkbox is set from the item on every bind so that recycled tiles do not carry over
        // another app's state.
        if (item.isCheked())
            checkBox.setChecked(true);
        else
            checkBox.setChecked(false);

        checkBox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Copies the toggled state into the item, then rescans
                                            // the whole list for the count; ticking a third box
                                            // while two are already ticked reports 3.
                                            if (checkBox.isChecked()) {
                                                item.setCheked(true);
                                            } else
                                                item.setCheked(false);
                                            ((PowerBoostActivity) _context).updateSelected(getcheked().size());
                                        }
                                    }
        );

        imageView.setImageDrawable(item.getIcon());
        return view;
    }


    /**
     * Returns a new list of checked applications in list order, or an empty list when none are
     * ticked.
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
