/*
 * Constants for location handling: update intervals of 10,000 and 5,000 milliseconds, two action
 * and message strings, an accuracy threshold and a permission request code.
 */
package com.beltato.hireme_partner.helper;

public interface ILocationConstants {
    long UPDATE_INTERVAL_IN_MILLISECONDS = 1000*10;
    long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000*5;
    String LOACTION_ACTION = "com.technosavy.showmedistance.LOCATION_ACTION";
    String LOCATION_MESSAGE = "com.technosavy.showmedistance.LOCATION_DATA";
    int ACCURACY_THRESHOLD = 60;
    int PERMISSION_ACCESS_LOCATION_CODE = 99;
}
