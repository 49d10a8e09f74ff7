package com.lanlevio.agp.event;

/**
 * Posted on EventBus by the ad step; type 2 means the splash ad is over.
 */
public class AdLoadEvent {

    private final int adTypeValue;

    public AdLoadEvent(int adTypeValue) {
        this.adTypeValue = adTypeValue;
    }

    public int getAdTypeValue() {
        return adTypeValue;
    }
}
