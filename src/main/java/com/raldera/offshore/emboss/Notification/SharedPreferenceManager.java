package com.raldera.offshore.emboss.Notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the purchase flags that Splash writes into the "In_app_purchase" preferences.
 */
public class SharedPreferenceManager
{
    SharedPreferences sharedPreferences;

    public SharedPreferenceManager(Context context)
    {
        sharedPreferences = context.getSharedPreferences("In_app_purchase", 0);
    }

    public boolean get_Remove_Ad()
    {
        // Only the exact string "yes" counts; a missing key reads as empty and gives false.
        return sharedPreferences.getString("remove_ad", "").equals("yes");
    }
}
