/*
 * Turns a Location into a place name on a background thread, then hands it to an
 * OnLocalityListener on the UI thread. doInBackground takes the first Location passed to execute,
 * asks the Geocoder for at most one address, and prefers its locality, falling back to its admin
 * area. onPostExecute calls the listener only when a name was found, so a failed or empty lookup
 * leaves the listener uncalled. onPreExecute only logs when AndroidHelper reports no network.
 */
package com.fenraria.fenraria.core.device;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.fenraria.fenraria.settings.AndroidHelper;

import java.io.IOException;
import java.util.List;

public class ReverseGeocodeTask extends AsyncTask<Location, Void, String> {

    private final OnLocalityListener listener;
    private final Geocoder geocoder;

    public ReverseGeocodeTask(Context context, Geocoder geocoder, OnLocalityListener listener) {
        this.listener = listener;
        this.geocoder = geocoder;
    }

    @Override
    protected String doInBackground(Location... params) {
        // Only the first Location is used, so execute must be given at least one.
        Location loc = params[0];
        List<Address> addresses = null;
        try {
            // Call the synchronous getFromLocation() method by passing in the lat/long values.
            addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
        } catch (IOException e) {
            // Catch network or other I/O problems.
            e.printStackTrace();
        }
        // An IOException leaves addresses null and an empty result list gives a null address, so
        // both cases end in a null result.
        if (addresses != null) {
            Address address = addresses.isEmpty() ? null : addresses.get(0);
            if (address != null) {
                String locality = address.getLocality();
                // If the address has no locality but has an admin area, the admin area is returned
                // instead; if both are null, the result is null.
                return locality != null ? locality : address.getAdminArea();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String locality) {
        super.onPostExecute(locality);


        // A null result never reaches the listener.
        if (locality != null)
            listener.onLocalityResolved(locality);
    }

    @Override
    protected void onPreExecute() {
        // This branch returns after logging and skips the super call.
        if (!AndroidHelper.isNetworkConnected()) {
            Log.d(ReverseGeocodeTask.class.getSimpleName(), "onPreExecute: isConnectionAnyInternet == false");
            return;
        }
        super.onPreExecute();
    }
}
