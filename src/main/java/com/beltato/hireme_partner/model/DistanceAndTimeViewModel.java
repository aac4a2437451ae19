package com.beltato.hireme_partner.model;

/**
 * The running job's distance, drop time and last change, as stored with the trip in Pref.
 */
public class DistanceAndTimeViewModel {

    private final String distance;
    private final String dropTime;
    private final String modifiedTime;

    public DistanceAndTimeViewModel(String distance, String dropTime, String modifiedTime) {
        this.distance = distance;
        this.dropTime = dropTime;
        this.modifiedTime = modifiedTime;
    }
}
