// Stand-in for the fused location client's LocationCallback (not the real library): receives the
// location fixes.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
