package com.taltefen.Model;

/**
 * One group of junk in JunkCleanActivity. A group starts checked, so the first total counts every
 * group.
 */
public class GroupJunkModel {
    private String name;
    private long size = 0;
    private boolean checked = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
