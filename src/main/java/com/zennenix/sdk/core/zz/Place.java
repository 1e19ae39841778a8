package com.zennenix.sdk.core.zz;

/**
 * One row of the legacy wizard's country, state or city lists. A country keeps its ISO code; a city
 * also keeps its server id and coordinates.
 */
public class Place {
    public String code;
    public String name;
    public int cityId;
    public double latitude;
    public double longitude;

    public Place(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
