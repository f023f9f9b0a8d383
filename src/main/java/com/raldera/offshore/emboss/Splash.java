/*
 * Launch screen that applies the locale through LocalUse, logs an analytics event, starts the
 * billing client and routes the user onward. With camera and both storage grants held, it waits
 * 1.5 seconds and then runs NextScreenTask. That task opens MainActivity, or PermitionActivity if
 * storage access is gone by then. Without the grants, it goes straight to PermitionActivity. The
 * billing callbacks store "yes" under remove_ad in the In_app_purchase preferences when that
 * product is bought or is found already owned.
 */
package com.raldera.offshore.emboss;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.emboss.LangaugeClasses.LocalUse;

public class Splash extends AppCompatActivity implements BillingProcessor.IBillingHandler
{
    /**
     * Created in onCreate with this activity as its handler; onBillingInitialized uses it to look
     * up earlier purchases.
     */
    BillingProcessor billingProcessor;

    //FirebaseAnalytics
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LocalUse.set_locale_language(getBaseContext());
            setContentView(R.layout.activity_splash);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("id", "1");
        bundle.putString("Splash Screen", "Splash Screen opened");
        // The event is named Splash and carries two string parameters; it is logged on each
        // onCreate of this screen.
        mFirebaseAnalytics.logEvent("Splash", bundle);

        // The license key comes from a string resource, and this activity receives the billing
        // callbacks below.
        billingProcessor=new BillingProcessor(this,getResources().getString(R.string.base64),this);

        if(weHavePermissionToReadCamera() && weHavePermissionTowriteExternalStorage() && weHavePermissionToReadExternalStorage())
        {
            // The 1500 ms delay posted on the main looper keeps the splash visible before moving
            // on.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    new NextScreenTask().execute();
                }
            }, 1500);
        }
        else
        {
            // Any missing grant sends the user to the permission screen at once, and finish drops
            // Splash from the back stack.
            Intent goToPermissions = new Intent(getApplicationContext(), PermitionActivity.class);
            startActivityForResult(goToPermissions, 1);
            finish();
        }
    }

    private boolean weHavePermissionToReadCamera()
    {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean weHavePermissionTowriteExternalStorage()
    {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean weHavePermissionToReadExternalStorage()
    {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details)
    {
        // Only the remove_ad product sets the flag; other product ids are ignored.
        if(productId.equals("remove_ad"))
        {
            // Mode 0 is MODE_PRIVATE. commit writes synchronously, and nothing in this class ever
            // clears the flag.
            SharedPreferences sharedPreferences = getSharedPreferences("In_app_purchase", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("remove_ad", "yes");
            editor.commit();
        }
    }

    @Override
    public void onPurchaseHistoryRestored()
    {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error)
    {

    }

    @Override
    public void onBillingInitialized()
    {
        // Finds a purchase made before this launch and writes the same flag as onProductPurchased
        // once the billing client is ready.
        if(billingProcessor.isPurchased("remove_ad"))
        {
            SharedPreferences sharedPreferences = getSharedPreferences("In_app_purchase", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("remove_ad", "yes");
            editor.commit();
        }
    }

    /**
     * Serves only as a hop: doInBackground does no work, so onPostExecute runs on the main thread
     * just after the delay.
     */
    public class NextScreenTask extends AsyncTask<Void, Object, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            try
            {
                // Only the storage grants are re-checked here, because camera was already
                // confirmed in onCreate.
                if (weHavePermissionTowriteExternalStorage() && weHavePermissionToReadExternalStorage())
                {
                    Intent goToMain = new Intent(getApplicationContext(), MainActivity.class);
                    startActivityForResult(goToMain, 1);
                    finish();
                }
                else
                {
                    Intent goToPermissions = new Intent(getApplicationContext(), PermitionActivity.class);
                    startActivityForResult(goToPermissions, 1);
                    finish();
                }
            }
            catch (Exception e)
            {
                // An exception while starting the next screen is printed, and Splash stays open
                // when it occurs before finish.
                e.printStackTrace();
            }
        }
    }
}
