/*
 * Holds three integer preference values given at construction plus a separately set priority, each
 * read and written through plain getters and setters.
 */
package com.app.inreswait.admin.common;

public class UserPreferences {
    int smokingValue;
    int lowMusic;
    int familyPref;
    /**
     * Not set by the constructor, so it stays 0 until setPriority is called.
     */
    int priority;
    public UserPreferences(int smoking_value , int low_music, int family_pref){
        this.smokingValue = smoking_value;
        this.lowMusic = low_music;
        this.familyPref = family_pref;
    }


    public void setFamilyPref(int familyPref) {
        this.familyPref = familyPref;
    }

    public void setLowMusic(int lowMusic) {
        this.lowMusic = lowMusic;
    }

    public void setSmokingValue(int smokingValue) {
        this.smokingValue = smokingValue;
    }

    public int getFamilyPref() {
        return familyPref;
    }

    public int getLowMusic() {
        return lowMusic;
    }

    public int getSmokingValue() {
        return smokingValue;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
