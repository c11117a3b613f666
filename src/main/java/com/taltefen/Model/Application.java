/*
 * Plain mutable holder filled by whichever scan produced the item. No field is required, so the
 * getters return null, 0 or false for anything the scan left unset. The adapters read the name,
 * icon, version and sizes from it, and ApkAdapter keeps the row selection in cheked.
 */
package com.taltefen.Model;

import android.graphics.drawable.Drawable;

/**
 * One app, running process or file found on the device. Sizes are in bytes except size, which is
 * the file size in MB.
 */
public class Application {
    private String appname;
    private String pname;
    private Drawable icon;
    private String apkpath;
    private String versionName;
    /**
     * ExpandableListAdapter shows this as an entry's size whenever it is larger than cacheSize.
     */
    private long total_Size = 0;
    private long codeSize = 0;
    private long dataSize = 0;
    /**
     * Stays 0 unless set, so the max taken in ExpandableListAdapter falls through to total_Size
     * for entries that have no cache.
     */
    private long cacheSize = 0;
    private long date = 0;
    /**
     * Printed with two decimals by ApkAdapter; for example 4.5f shows as "4.50 MB".
     */
    private float size = 0;
    private int processId = 0;
    /**
     * ApkAdapter's checkbox writes this and getcheked reads it. Because it lives here and not in a
     * view, it survives row recycling.
     */
    private boolean cheked = false;
    private boolean appStatus = false;
    private boolean systemm = false;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getApkpath() {
        return apkpath;
    }

    public void setApkpath(String apkpath) {
        this.apkpath = apkpath;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getTotal_Size() {
        return total_Size;
    }

    public void setTotal_Size(long total_Size) {
        this.total_Size = total_Size;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public boolean isCheked() {
        return cheked;
    }

    public void setCheked(boolean cheked) {
        this.cheked = cheked;
    }

    public boolean isAppStatus() {
        return appStatus;
    }

    public void setAppStatus(boolean appStatus) {
        this.appStatus = appStatus;
    }

    public void setSystemm(boolean systemm) {
        this.systemm = systemm;
    }
}
