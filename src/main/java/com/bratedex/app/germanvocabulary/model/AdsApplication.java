/*
 * Row data for the other-apps list: name, description and an icon drawable resource id, all set in
 * the constructor and only read afterwards.
 */
package com.bratedex.app.germanvocabulary.model;

public class AdsApplication {
    private String name;
    private String description;
    /**
     * A drawable resource id; AdsLearnEnglishActivity passes the platform's default app icon.
     */
    private int iconRes;

    public AdsApplication(String name, String description, int iconRes) {
        this.name = name;
        this.description = description;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }
}
