/*
 * Holds one memory reading: the total, the amount used, and a whole-number percentage, all given
 * to the constructor and changeable through setters.
 */
package com.taltefen.Model;

public class Ram {
    double memTotal = 0;
    double consommed = 0;
    /**
     * The percentage is stored as given and never derived from memTotal and consommed, so callers
     * have to keep the three values consistent.
     */
    int percent = 0;

    public double getMemTotal() {
        return memTotal;
    }

    public void setMemTotal(double memTotal) {
        this.memTotal = memTotal;
    }

    public Ram( double memTotal, double consommed, int percent) {
        this.memTotal = memTotal;
        this.consommed = consommed;
        this.percent = percent;
    }

    public double getConsommed() {
        return consommed;
    }

    public void setConsommed(double consommed) {
        this.consommed = consommed;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
