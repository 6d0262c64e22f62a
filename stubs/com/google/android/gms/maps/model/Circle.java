// Stand-in for the Google Maps SDK's Circle (not the real library): a circle on the map, made by
// GoogleMap.addCircle.
package com.google.android.gms.maps.model;

public final class Circle {
    private LatLng center;
    private double radius;
    private int fillColor;
    private boolean visible;
    /**
     * Unlike the SDK's Circle, this stub keeps stroke width and z-index but offers no method to
     * read or change them.
     */
    private final float strokeWidth;
    private final float zIndex;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        visible = options.visible;
        strokeWidth = options.strokeWidth;
        zIndex = options.zIndex;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
