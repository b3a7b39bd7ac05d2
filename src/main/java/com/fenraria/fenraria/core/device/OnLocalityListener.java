package com.fenraria.fenraria.core.device;

/**
 * Listener for receiving the locality of your location.
 */
public interface OnLocalityListener {
    /**
     * ReverseGeocodeTask calls this on the UI thread, and only with a non-null name.
     */
    void onLocalityResolved(String locality);
}
