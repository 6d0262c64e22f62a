// Stand-in for the Google Maps SDK's TileProvider (not the real library): hands out the image of one
// map tile.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
