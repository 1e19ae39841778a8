package app.city;

/**
 * One row of the method / authority list built by RegionRules.buildMethods: id is the method index
 * (also used as code), name the label shown.
 */
public class CityEntry {
    public int id;
    public String name;
    public int code;
}
