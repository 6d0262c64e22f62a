// Stand-in for the Google Maps SDK's TileOverlay (not the real library): a tile layer on the map, made
// by GoogleMap.addTileOverlay; a test asks its provider for tiles.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final TileProvider tileProvider;

    public TileOverlay(TileOverlayOptions options) {
        tileProvider = options.tileProvider;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
