/*
 * Row shape for the city table, built from cities.json in AppContext; the field names are also the
 * Gson keys read from that file.
 */
package com.zalvono.xdb.bean;

/**
 * A row of the city table (xUtils): type 0 is a city of the A-Z list, type 1 a hot city.
 */
public class CitySortModel {
    private int id;
    private int cityId;
    private String zone_name;
    /**
     * One uppercase letter A-Z or "#", as AppContext sets it.
     */
    private String sortLetters;
    /**
     * Write-only here: set to 0 or 1 before saving.
     */
    private int type;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setType(int type) {
        this.type = type;
    }
}
