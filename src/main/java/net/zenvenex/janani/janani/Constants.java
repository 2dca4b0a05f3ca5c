/*
 * Holds the menu category labels and a log tag. DBHelper matches the category strings exactly in
 * its switch statements, so changing a value changes which table it uses.
 */
package net.zenvenex.janani.janani;

public class Constants {

    public static final String CATEGORY_DIALOG_ITEMS="Dialog";
    public static final String CATEGORY_VEG="Veg";
    public static final String CATEGORY_NON_VEG="Non Veg";
    public static final String CATEGORY_TANDOORI="Thandoori";
    public static final String CATEGORY_FISH="Fish";
    public static final String CATEGORY_HOT_COOL_DRINKS="Hot & Cold";
    public static final String CATEGORY_OTHERS="Others";

    //Exception TAG
    public static final String TAG="Exception...";
}
