/*
 * Feeds a set of PhotoItem thumbnails, each loaded from its file path with Glide and paired with a
 * checkbox whose state is written back into the item's checked flag. In mode 0 each checkbox click
 * also calls UpdateTotal on the hosting DuplicatedPictureActivity. getcheked and
 * gettotalsizecheked summarize the current selection by scanning the whole list.
 */
package com.taltefen.Adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltefen.DuplicatedPictureActivity;
import com.taltefen.Model.PhotoItem;
import com.taltefen.R;

import java.util.ArrayList;

public class PhotoGalleryAdapter extends BaseAdapter {

    ArrayList<PhotoItem> _listItems = new ArrayList<>();
    Context _context;
    int pos = 0;


    /**
     * In mode 0 the context must be a DuplicatedPictureActivity, because the checkbox listener
     * casts it to that type.
     */
    public PhotoGalleryAdapter(Context context, ArrayList<PhotoItem> listItems, int pos) {
        this._context = context;
        this._listItems = listItems;
        this.pos = pos;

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

    public void remove(int position) {
        _listItems.remove(position);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final PhotoItem item = (PhotoItem) getItem(i);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.photo_gallery_item, null);
        }


        final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        // The checkbox is set from the item on every bind so that a recycled row never shows
        // another photo's tick.
        if (item.isChecked())
            checkBox.setChecked(true);
        else
            checkBox.setChecked(false);

        checkBox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // By the time onClick runs the box has already
                                            // toggled, so its current state is copied into the
                                            // item before the host's total is refreshed.
                                            if (checkBox.isChecked()) {
                                                item.setChecked(true);
                                            } else
                                                item.setChecked(false);
                                            if (pos == 0) {
                                                ((DuplicatedPictureActivity) _context).UpdateTotal();
                                            }
                                        }
                                    }
        );


        // Builds a file URI from the stored path, centre-crops it into the row's image view, and
        // shows empty_photo until loading finishes.
        Glide.with(_context).load(Uri.parse("file:///" + item.getPath())).centerCrop().placeholder(R.drawable.empty_photo).into(imageView);
        return view;
    }


    /**
     * Returns a new list of the checked items in list order; it is empty when nothing is ticked.
     */
    public ArrayList<PhotoItem> getcheked() {
        ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();
        for (int i = 0; i < _listItems.size(); i++) {
            if (_listItems.get(i).isChecked())
                list.add(_listItems.get(i));

        }

        return list;
    }

    /**
     * Sums getSize over the checked items into a long; for example, checked sizes 1500 and 2500
     * plus an unchecked 900 give 4000, and no checked items give 0.
     */
    public long gettotalsizecheked() {
        long totalsize = 0;
        for (int i = 0; i < _listItems.size(); i++) {
            if (_listItems.get(i).isChecked()) {
                totalsize += _listItems.get(i).getSize();
            }

        }

        return totalsize;
    }
}
