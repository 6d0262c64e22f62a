// Stand-in for the Google Maps SDK's OnMapReadyCallback (not the real library): receives the map once
// the map fragment has it ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
