package com.beltato.hireme_partner.model;

import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.helper.Pref;
import com.google.android.gms.maps.model.LatLng;

public class PartnerHelperMethods {

    /**
     * The drop point of the job with this id, when it is the job stored in Pref (saveTripData);
     * null for another job or when the job has no drop point.
     */
    public static LatLng getDroploc(String tripId) {
        Pref pref = Controller.getInstance().pref;
        if (tripId == null || !tripId.equals(pref.getTRIP_ID())) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(pref.getTRIP_SCHEDULED_DROP_LAT()),
                    Double.parseDouble(pref.getTRIP_SCHEDULED_DROP_LNG()));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }
}
