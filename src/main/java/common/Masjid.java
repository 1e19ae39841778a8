package common;

/**
 * The mobile services a device offers, which decides the location provider (LocationProviderFactory).
 */
public enum Masjid {
    GOOGLE_SERVICES,
    HUAWEI_SERVICES
}
