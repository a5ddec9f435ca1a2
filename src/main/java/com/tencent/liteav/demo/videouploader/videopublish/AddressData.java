package com.tencent.liteav.demo.videouploader.videopublish;

/**
 * A place found near the given point: its position and the label shown and returned for it.
 */
public class AddressData {
    private final double lat;
    private final double lng;
    private final String name;

    public AddressData(double lat, double lng, String name) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
