/*
 * Feeds an expandable list from a list of GroupJunkModel headers and a map from each header to its
 * Application entries. Group rows show a name, size and checkbox. Child rows show an entry's icon,
 * name and size and cannot be selected, so selection exists only per group. Toggling a group sets
 * its flag, recomputes the sum of all checked group sizes through getCheked, and hands that sum to
 * the activity.
 */
package com.taltefen.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltefen.JunkCleanActivity;
import com.taltefen.Model.Application;
import com.taltefen.Model.GroupJunkModel;
import com.taltefen.R;
import com.taltefen.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Junk groups with a checkbox and their size, each over its entries. The context must be a
 * JunkCleanActivity, because every group toggle sends it the new total of the checked groups.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    Context _context;
    List<GroupJunkModel> _listDataHeader;
    /**
     * Each header in _listDataHeader needs a key here. GroupJunkModel has no equals or hashCode of
     * its own, so the key must be the very same instance that sits in the header list, or the
     * lookups below get null.
     */
    HashMap<GroupJunkModel, List<Application>> _listDataChild;
    Typeface font_medium;

    public ExpandableListAdapter(Context context, List<GroupJunkModel> listDataHeader,
                                 HashMap<GroupJunkModel, List<Application>> listChildData, Typeface typeface) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.font_medium = typeface;
    }

    @Override
    public int getGroupCount() {
        return _listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the group's entries by the header object; a header missing from the map makes
        // this throw.
        return _listDataChild.get(_listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group and follow positions, so they are not stable across
        // changes, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        final GroupJunkModel group = (GroupJunkModel) getGroup(groupPosition);
        if (view == null) {
            // A group row is inflated only when no recycled view is passed in.
            view = LayoutInflater.from(_context).inflate(R.layout.junk_group, null);
        }
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView size = (TextView) view.findViewById(R.id.size);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        title.setTypeface(font_medium);
        size.setTypeface(font_medium);
        title.setText(group.getName());
        size.setText(Utils.humanReadableByteCount(group.getSize()));
        // Set from the model on each bind, because group views are recycled too.
        checkBox.setChecked(group.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.setChecked(checkBox.isChecked());
                // The total is rebuilt from every checked group rather than adjusted by the
                // toggled one. For example, with groups of 10, 5 and 2 bytes all checked,
                // unchecking the 5 sends 12.
                long total = 0;
                for (GroupJunkModel checked : getCheked()) {
                    total += checked.getSize();
                }
                ((JunkCleanActivity) _context).UpdateTotalValue(total);
            }
        });
        return view;
    }

    /**
     * A cache entry's size is its cache, a file's its length, a running app's its memory: the
     * larger of the two sizes is the one that was set.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        Application child = (Application) getChild(groupPosition, childPosition);
        if (view == null) {
            // A child row is inflated only when no recycled view is passed in.
            view = LayoutInflater.from(_context).inflate(R.layout.junk_item, null);
        }
        ImageView icon_item = (ImageView) view.findViewById(R.id.icon_item);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView size = (TextView) view.findViewById(R.id.size);
        title.setTypeface(font_medium);
        size.setTypeface(font_medium);
        icon_item.setImageDrawable(child.getIcon());
        title.setText(child.getAppname());
        size.setText(Utils.humanReadableByteCount(Math.max(child.getCacheSize(), child.getTotal_Size())));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Entries cannot be selected, so a click on a child row has no selection effect.
        return false;
    }

    /**
     * Returns the checked groups in header order, empty when none is checked.
     */
    public ArrayList<GroupJunkModel> getCheked() {
        ArrayList<GroupJunkModel> list = new ArrayList<GroupJunkModel>();
        for (GroupJunkModel group : _listDataHeader) {
            if (group.isChecked())
                list.add(group);
        }
        return list;
    }
}
