package com.zalnero;

public class ConfigApp {

    /**
     * Call one of the usedNotificationService overloads in your Application class, e.g.:
     * ConfigApp.usedNotificationService(getString(R.string.app_name),"New Messages",R.drawable.ic_note,R.mipmap.ic_launcher,null);
     * and set the activity the notification opens:
     * ConfigApp.mainAcivity = Your Activity class;
     */
    public static Class mainAcivity;
    /**
     * Started by MyHelper when a held splash screen is restarted after the network comes back.
     */
    public static Class activitySplash;
    public static MyHelperInterface myHelperInterface;
    protected static boolean isNoti=false;
    protected static int appIcon=0;
    protected static int smallIcon=0;
    protected static String massage="";
    protected static String titles ="";

    private ConfigApp() {
    }


    /**
     * @apiNote Call some where for Using this library
     * @see ConfigApp
     * @param message Enter Massage Which You won't show For Notification
     * @param title Enter Title Which You won't show For Notification
     * @param _smallIcon Source Of Your Small Notify Icon
     * @param _appIcon Source Of Your Big Icon
     * @param myInterface An Interface Of this class For Trip Data
     */
    public static void usedNotificationService(String message, String title, int _smallIcon, int _appIcon, MyHelperInterface myInterface) {
        // The interface is replaced before the null check, so a call with a null message or title
        // still changes it, and the overloads without an interface set it to null.
        myHelperInterface = myInterface;
        // A null message or title leaves the text, the icons and isNoti as they were; isNoti stays
        // false if no call ever passed both.
        if (message == null || title == null) {
            return;
        }
        massage = message;
        titles = title;
        smallIcon = _smallIcon;
        appIcon = _appIcon;
        // Only set here; MyHelper shows trip notifications only while this is true.
        isNoti = true;

    }

    /**
     * @apiNote Call some where for Using this library ** That is only For with Out Large Image
     * @see ConfigApp
     * @param message Enter Massage Which You won't show For Notification
     * @param title Enter Title Which You won't show For Notification
     * @param _smallIcon Source Of Your Small Notify Icon
     * @param myInterface An Interface Of this class For Trip Data
     */
    public static void usedNotificationService(String message, String title, int _smallIcon,MyHelperInterface myInterface) {

        // An appIcon of 0 means no large image; MyHelper skips decoding it then.
        usedNotificationService(message,title,_smallIcon,0,myInterface);
    }

    /**
     * @apiNote Call some where for Using this library ** That is only For with Out Large Image and Interface
     * @see ConfigApp
     * @param message Enter Massage Which You won't show For Notification
     * @param title Enter Title Which You won't show For Notification
     * @param _smallIcon Source Of Your Small Notify Icon
     */
    public static void usedNotificationService(String message, String title, int _smallIcon) {
        usedNotificationService(message,title,_smallIcon,0,null);
    }

    /**
     * @apiNote Call some where for Using this library ** That is only For with Out Interface
     * @see ConfigApp
     * @param message Enter Massage Which You won't show For Notification
     * @param title Enter Title Which You won't show For Notification
     * @param _smallIcon Source Of Your Small Notify Icon
     * @param _appIcon Source Of Your Big Icon
     */
    public static void usedNotificationService(String message, String title, int _smallIcon, int _appIcon) {
        usedNotificationService(message, title, _smallIcon, _appIcon,null);
    }


}
