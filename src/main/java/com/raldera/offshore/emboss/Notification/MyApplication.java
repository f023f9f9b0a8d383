package com.raldera.offshore.emboss.Notification;

import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;
import com.zplesac.connectionbuddy.ConnectionBuddy;

/**
 * Holds the interstitial ad that the editor shows before saving and sharing.
 */
public class MyApplication extends Application
{
    public static InterstitialAd interstitial;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // ConnectionBuddy needs the application context before any connection check.
        ConnectionBuddy.getInstance().init(this);
        // Static so every activity reaches the one ad.
        interstitial = new InterstitialAd(this);
    }
}
