/*
 * Stores the signed-in user in a private SharedPreferences file and rebuilds it from there. save
 * writes each User value under its own key and commits; getUser reads them back into a new User
 * only when the saved id is not 0; resetUser sets the id and most other values back to empty or
 * zero. All three methods share the KEY file name and the key constants, so a key renamed in one
 * place must be renamed in every method that uses it.
 */
package com.jalbetra.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This is Saving The User into Shared Preferences.
 */

public class Session {

    /**
     * The preference file is named after the class's simple name, so renaming this class would
     * point every method at a new, empty file and lose the saved user.
     */
    private static final String KEY = Session.class.getSimpleName() + "";

    // User information
    private static final String USER_ID = "id";
    private static final String USER_NAME = "username";
    private static final String PROFILE_IMAGE = "profile";
    private static final String EMAIL = "email";
    private static final String FNAME = "firstName";
    private static final String LNAME = "lastName";
    private static final String CITY_ID = "cityId";
    private static final String STATE_ID = "stateId";
    private static final String COUNTRY = "country";
    private static final String SOCIAL_LOGIN = "social_login";
    private static final String AVG_RATING = "avg_rating";
    private static final String BANK_DETAILS = "bank_details";
    private static final String CARTCOUNT = "cart_count";
    private static final String SHOPPING_ID = "shoppingId";
    private static final String PAYMENT_METHOD = "paymentMethod";
    private static final String NOTIFICATION_COUNT = "notification_count";

    /**
     * This function is used to store the data into the SharedPreferences
     */
    public static boolean save(User user, Context context) {
        // Opens the private preference file and collects every value in one editor, so they are
        // written together when commit runs.
        SharedPreferences.Editor editor = context.
                getSharedPreferences(KEY,
                        Context.MODE_PRIVATE).edit();
        editor.putInt(USER_ID, user.getId());
        editor.putString(EMAIL, user.getEmail());
        editor.putString(USER_NAME, user.getEmail());
        editor.putString(FNAME, user.getFirstName());
        editor.putString(LNAME, user.getLastName());
        editor.putInt(CITY_ID, user.getCityId());
        editor.putInt(STATE_ID, user.getStateId());
        editor.putString(COUNTRY, user.getCountry());
        editor.putString(PROFILE_IMAGE, user.getProfileImageUrl());
        editor.putBoolean(SOCIAL_LOGIN, user.isSocialLogin());
        editor.putBoolean(SOCIAL_LOGIN, user.isSocialLogin());
        // The rating is stored as a float, and getUser later hands it back to User as text, so a
        // rating of 4.5 comes back as "4.5".
        editor.putFloat(AVG_RATING, Float.valueOf(user.getAverageRating()));
        editor.putBoolean(BANK_DETAILS, user.isBank_details_present());
        editor.putInt(CARTCOUNT, user.getCartCount());
        editor.putInt(SHOPPING_ID, user.getShoppingId());
        editor.putString(PAYMENT_METHOD, user.getPayment_method());
        editor.putInt(NOTIFICATION_COUNT, user.getNotificationCount());

        // commit writes synchronously and returns true only when the values were saved.
        return editor.commit();
    }

    /**
     * @return User Object.
     */
    public static User getUser(Context context) {
        User user = null;
        SharedPreferences savedSession = context.getSharedPreferences(KEY,
                Context.MODE_PRIVATE);

        // A saved id of 0, which is also the default when nothing was saved, means no user, so a
        // user whose id really is 0 is never returned.
        if (savedSession.getInt(USER_ID, 0) != 0) {
            user = new User(savedSession.getInt(USER_ID, 0),
                    savedSession.getString(EMAIL, ""), savedSession.getString(
                    USER_NAME, ""), savedSession.getString(FNAME, ""),
                    savedSession.getString(LNAME, ""), savedSession.getInt(
                    CITY_ID, 0), savedSession.getInt(STATE_ID, 0),
                    savedSession.getString(COUNTRY, ""), savedSession.getString(
                    PROFILE_IMAGE, ""), savedSession.getFloat(AVG_RATING, (float) 0.0) + "",
                    savedSession.getBoolean(BANK_DETAILS, false), savedSession.getInt(
                    CARTCOUNT, 0), savedSession.getInt(
                    SHOPPING_ID, 0),savedSession.getString(
                    PAYMENT_METHOD, ""),savedSession.getInt(
                    NOTIFICATION_COUNT, 0));

            // Social login is not part of the constructor call above, so it is set on the new User
            // afterwards.
            user.setSocialLogin(savedSession.getBoolean(SOCIAL_LOGIN,
                    false));


        }
        // Returns null when no user is saved, so every caller must check for null.
        return user;
    }

    /**
     * Removing the User Saved Information.
     */
    public static void resetUser(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
                Context.MODE_PRIVATE).edit();
        // Setting the id to 0 is what makes getUser return null from now on, whatever the other
        // keys still hold.
        editor.putInt(USER_ID, 0);
        // Passing null to putString removes the key, so a later getString returns the "" default
        // used by getUser.
        editor.putString(EMAIL, null);
        editor.putString(USER_NAME, null);
        editor.putString(FNAME, null);
        editor.putString(LNAME, null);
        editor.putInt(CITY_ID, 0);
        editor.putInt(STATE_ID, 0);
        editor.putString(COUNTRY, null);
        editor.putString(PROFILE_IMAGE, null);
        editor.putBoolean(SOCIAL_LOGIN, false);
        editor.putFloat(AVG_RATING, 0);
        editor.putBoolean(BANK_DETAILS, false);
        editor.putInt(CARTCOUNT, 0);
        editor.putInt(NOTIFICATION_COUNT, 0);
        editor.commit();
    }

}
