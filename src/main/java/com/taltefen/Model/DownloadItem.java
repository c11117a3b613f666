/*
 * Mutable holder for one listed file. DownloadAdapter draws it, toggles its checked flag and sums
 * its size into the checked total.
 */
package com.taltefen.Model;

import android.graphics.drawable.Drawable;

/**
 * One file of the Download folder. apkPic is the archive's own icon for an APK, else null.
 */
public class DownloadItem {
    private String name;
    private String path;
    /**
     * Byte count; an unset size of 0 adds nothing to gettotalsizecheked.
     */
    private long size = 0;
    /**
     * Starts unchecked, so for new items gettotalsizecheked returns 0 until a row is ticked.
     */
    private boolean checked = false;
    private Drawable apkPic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public Drawable getApkPic() {
        return apkPic;
    }

    public void setApkPic(Drawable apkPic) {
        this.apkPic = apkPic;
    }
}
