/*
 * Three network kinds that the monitor filters list: WIFI, GPRS and NONE.
 */
package app.monitor;

public enum NetworkType {
    WIFI,
    GPRS,
    NONE
}
