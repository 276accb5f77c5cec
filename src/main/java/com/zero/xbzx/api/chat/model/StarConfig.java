/*
 * Holds five settings, the beta and open flags, the gstar and sstar counts and the starPayUrl
 * string, in mutable fields with unchecked getters and setters; until set, flags read false,
 * counts 0 and the URL null.
 */
package com.zero.xbzx.api.chat.model;

public class StarConfig {
    private boolean beta;
    private int gstar;
    private boolean open;
    private int sstar;
    private String starPayUrl;

    public int getGstar() {
        return gstar;
    }

    public int getSstar() {
        return sstar;
    }

    public String getStarPayUrl() {
        return starPayUrl;
    }

    public boolean isBeta() {
        return beta;
    }

    public boolean isOpen() {
        return open;
    }

    public void setBeta(boolean beta) {
        this.beta = beta;
    }

    public void setGstar(int gstar) {
        this.gstar = gstar;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setSstar(int sstar) {
        this.sstar = sstar;
    }

    public void setStarPayUrl(String starPayUrl) {
        this.starPayUrl = starPayUrl;
    }
}
