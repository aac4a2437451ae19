package com.beltato.hireme_partner.SlideEditProfile;

/**
 * One Places Autocomplete prediction: the address text and its place id.
 */
public class PredictAddress {

    private final String address;
    private final String placeId;

    public PredictAddress(String address, String placeId) {
        this.address = address;
        this.placeId = placeId;
    }

    public String getAddress() {
        return address;
    }

    public String getPlaceId() {
        return placeId;
    }
}
