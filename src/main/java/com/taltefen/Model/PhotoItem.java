package com.taltefen.Model;

/**
 * One picture. SessionManager stores these as JSON, so every field is plain data: path is where
 * the file is now, firstpath where it was before it was moved to the recover folder.
 */
public class PhotoItem {
    private String path;
    private String name;
    private String firstpath;
    private boolean checked = false;
    private long size = 0;
    private long date_delete = 0;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstpath() {
        return firstpath;
    }

    public void setFirstpath(String firstpath) {
        this.firstpath = firstpath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate_delete() {
        return date_delete;
    }

    public void setDate_delete(long date_delete) {
        this.date_delete = date_delete;
    }
}
