/*
 * Plain data holder for per-app network figures: a name, package name, icon, uid and several long
 * counters. Each field has a getter and a setter with no logic between them, so any consistency
 * between the counters is left to the callers.
 */
package com.taltefen.Model;

import android.graphics.drawable.Drawable;

public class NetworkItem {
    private String Name;
    /**
     * The start counters begin at 0 until they are set; the other numeric fields also default to
     * 0, and the name, package name and icon to null.
     */
    private  long startRX = 0;
    private  long startTX = 0;

    public long getStartRX() {
        return startRX;
    }

    public void setStartRX(long startRX) {
        this.startRX = startRX;
    }

    public long getStartTX() {
        return startTX;
    }

    public void setStartTX(long startTX) {
        this.startTX = startTX;
    }

    public String getPackageName() {
        return PackageName;
    }

    public long getDownLoad() {
        return DownLoad;
    }

    public Drawable getIcon() {
        return Icon;
    }

    public String getName() {
        return Name;
    }

    public long getRx() {
        return Rx;
    }

    public long getTx() {
        return Tx;
    }

    public int getUid() {
        return Uid;
    }

    public long getUpLoad() {
        return UpLoad;
    }

    public void setDownLoad(long downLoad) {
        DownLoad = downLoad;
    }

    public void setIcon(Drawable icon) {
        Icon = icon;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public void setRx(long rx) {
        Rx = rx;
    }

    public void setTx(long tx) {
        Tx = tx;
    }

    public void setUid(int uid) {
        Uid = uid;
    }

    public void setUpLoad(long upLoad) {
        UpLoad = upLoad;
    }

    /**
     * These fields are declared after the accessors; Java allows this, and since none of them has
     * an initializer the order has no effect.
     */
    private String PackageName;
    private Drawable Icon;
    private long UpLoad;
    private long Tx;
    private long Rx;
    private long DownLoad;
    private int Uid;
}
