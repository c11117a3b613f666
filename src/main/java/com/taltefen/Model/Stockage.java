/*
 * Storage summary with no setters, holding total and used amounts as strings plus an integer
 * percentage.
 */
package com.taltefen.Model;

public class Stockage {
    String total = "";
    String consommed = "";
    int percent = 0;

    public String getTotal() {
        return total;
    }

    public String getConsommed() {
        return consommed;
    }

    public int getPercent() {
        return percent;
    }

    /**
     * Values are kept exactly as passed, so any formatting of the amounts happens before
     * construction.
     */
    public Stockage( String total, String consommed, int percent) {
        this.total = total;
        this.consommed = consommed;
        this.percent = percent;
    }

}
