package common;

/**
 * How hard a location request tries for accuracy (mapped onto the platform's request priorities).
 */
public enum LocationPriority {
    PRIORITY_HIGH_ACCURACY,
    PRIORITY_BALANCED_POWER_ACCURACY,
    PRIORITY_LOW_POWER,
    PRIORITY_NO_POWER
}
