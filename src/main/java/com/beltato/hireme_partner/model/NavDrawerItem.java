package com.beltato.hireme_partner.model;

/**
 * One entry of the navigation drawer: its title, icon (-1 for none) and id from R.array.nav_id_list.
 */
public class NavDrawerItem {

    private final String title;
    private final int icon;
    private final int id;

    public NavDrawerItem(String title, int icon, int id) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }
}
