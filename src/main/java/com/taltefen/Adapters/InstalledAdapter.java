/*
 * Backs a list of installed applications, building one row per Application with its icon, name,
 * formatted date and a checkbox. The pos value given at construction picks the mode. With pos 0
 * the row shows the formatted size, the checkbox mirrors the item's checked flag, and tapping the
 * row opens the system app-details screen for the package. With any other pos the size is hidden
 * and the checkbox mirrors the app status; with pos 1 a checkbox click opens that screen instead.
 * Checkbox clicks write into the shared Application objects, which getcheked later scans to
 * collect the selection.
 */
package com.taltefen.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltefen.Model.Application;
import com.taltefen.R;
import com.taltefen.utils.Utils;

import java.util.ArrayList;

public class InstalledAdapter extends BaseAdapter {

    Context _context;
    ArrayList<Application> _listItems = new ArrayList<>();
    private Boolean editactivited = false;
    Typeface font_medium;
    /**
     * Mode flag fixed at construction; getView and both click listeners compare it with 0 and 1.
     */
    int pos = 0;


    /**
     * Swaps the backing list reference without calling notifyDataSetChanged, so the caller has to
     * trigger a refresh for the list to redraw.
     */
    public void set_listItems(ArrayList<Application> _listItems) {
        this._listItems = _listItems;
    }

    /**
     * Keeps the caller's list by reference, so checked flags set by row clicks are visible in that
     * same list outside the adapter.
     */
    public InstalledAdapter(Context context, ArrayList<Application> listItems, int pos, Typeface typeface) {
        this._context = context;
        this._listItems = listItems;
        this.pos = pos;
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

    /**
     * Removes by index from the shared list, so each later item moves down one position; the view
     * needs a data-set refresh afterwards.
     */
    public void remove(int position) {
        _listItems.remove(position);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Application item = (Application) getItem(i);
        // Inflates only when no recycled row is passed in; a reused row keeps its old listeners,
        // so both listeners are replaced on every call.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.installedapp_item, null);
        }


        final ImageView icon_item = (ImageView) view.findViewById(R.id.icon_item);
        icon_item.setImageDrawable(item.getIcon());

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView size = (TextView) view.findViewById(R.id.size);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        title.setTypeface(font_medium);
        date.setTypeface(font_medium);
        size.setTypeface(font_medium);

        // The checkbox is set explicitly in both branches so that a recycled row never shows the
        // previous item's tick.
        if (pos == 0) {
            size.setText(Utils.humanReadableByteCount(item.getTotal_Size()));
            size.setVisibility(View.VISIBLE);
            if (item.isCheked())
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);


        } else {
            size.setVisibility(View.GONE);
            if (item.isAppStatus())
                checkBox.setChecked(true);
            else {
                // An app whose status is false is also unchecked in the model, so getcheked will
                // not return it even if it was ticked earlier.
                checkBox.setChecked(false);
                item.setCheked(false);
            }
        }


        checkBox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // By the time onClick runs the box has already
                                            // toggled, so its current state is copied into the
                                            // item.
                                            if (checkBox.isChecked()) {
                                                item.setCheked(true);
                                            } else
                                                item.setCheked(false);
                                            if (pos == 1) {
                                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.parse("package:" + item.getPname()));
                                                _context.startActivity(intent);
                                            }
                                        }
                                    }
        );

        title.setText(item.getAppname());
        date.setText(Utils.date(item.getDate()));


        view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (pos == 0) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.parse("package:" + item.getPname()));
                                            _context.startActivity(intent);
                                        }
                                    }
                                }
        );


        return view;
    }

    public void add(Application item) {
        _listItems.add(item);
    }


    /**
     * Scans the list in order and returns a new list of the items whose checked flag is set, or an
     * empty list; for example A checked, B not, C checked gives [A, C].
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
