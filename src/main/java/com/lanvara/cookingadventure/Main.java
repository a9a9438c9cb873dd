/*
 * Bridges the game to Android services. Static methods return the country code, subscribe to push
 * topics, schedule local alarms, set the clipboard, list Google account names, and check or
 * request runtime permissions. Purchase and settings requests only post a message to a Handler,
 * and handleMessage then drives the billing helper and listeners inherited from MainActivity,
 * which report back to Unity. onCreate must run first, because it sets the static m_Context,
 * m_CurrentActivity and mHandler that these static methods read. Permission results return through
 * onRequestPermissionsResult as a JSON string sent to GlobalTitleManager.
 */
package com.lanvara.cookingadventure;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class Main extends MainActivity
{
    /**
     * Set in onCreate and read by static methods such as GetCountryCode, CheckPermission and
     * GetGoogleAccount, so those throw a NullPointerException if called before the activity is
     * created.
     */
    static Context m_Context = null;

    /**
     * Message codes for handler. PURCHASE (10001) is also passed to launchPurchaseFlow as the
     * activity request code, which m_Helper matches when onActivityResult forwards the result.
     */
    public static final int PURCHASE_INVENTORY = 10000;
    public static final int PURCHASE = 10001;
    public static final int PURCHASE_CONFIRM = 10002;
    public static final int GO_INFO = 20000;

    /**
     * Static copy of the instance handler, assigned in onCreate so that static methods can post to
     * it. handleMessage runs on the thread that created the activity.
     */
    public static Handler mHandler;

    /**
     * Request code passed by RequestPermission; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    public static final int MY_PERMISSIONS_REQUEST = 1111;
    /**
     * Activity used for permission rationale checks and requests; set together with m_Context.
     */
    private static Activity m_CurrentActivity = null;
    /**
     * The order of this array is relied on elsewhere: CheckPermissionPrvious turns a position into
     * a JSON key, with 0, 1 and 2 meaning READ, WRITE and GET_ACCOUNTS. Reordering or adding
     * entries needs that switch changed too.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The superclass onCreate runs first, creating m_Helper and starting billing setup before
        // anything below can post a billing message.
        super.onCreate( savedInstanceState );
        mHandler = handler;

        AddShortcut( this );

        m_Context = this;
        m_CurrentActivity = this;

        // Empties the "MyInfo" preferences on every creation, so nothing stored there survives a
        // restart of the activity; commit writes synchronously.
        SharedPreferences sharedpreferences = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns the country part of the current configuration locale, for example "US" for en_US, or
     * an empty string when the locale has no country.
     */
    public static String GetCountryCode()
    {
        Locale systemLocale = m_Context.getResources().getConfiguration().locale;
        String country_code = systemLocale.getCountry();
        return country_code;
    }

    /**
     * Subscribes to the FCM topic named szName and returns the current registration token.
     * Subscription completes asynchronously, and getToken returns null if no token has been
     * generated yet.
     */
    public static String SetPushNotification( String szName )
    {
        FirebaseMessaging.getInstance().subscribeToTopic( szName );
        String szToken = FirebaseInstanceId.getInstance().getToken();
        return szToken;
    }

    /**
     * Broadcasts a launcher request for a home-screen shortcut. The "makeShortcut" flag in the
     * "cookingadventure" preferences is written only after sendBroadcast returns. If any step
     * throws, for example because the package or its label cannot be resolved, the flag stays
     * false and the next onCreate tries again.
     */
    private void AddShortcut( Context cxt )
    {
        SharedPreferences sharedpreferences = getSharedPreferences( "cookingadventure", Context.MODE_PRIVATE );
        boolean bShortcut = sharedpreferences.getBoolean( "makeShortcut", false );
        if( bShortcut == false )
        {
            try
            {
                String strPackageName = "com.lanvara.cookingadventure";
                String strName = null;
                String strAppName = null;

                PackageManager pm = cxt.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo( strPackageName, 0 );

                // The icon name and label come from the app's own resources, so the shortcut
                // matches the installed app. getResourceName gives the full "package:type/name"
                // form that ShortcutIconResource takes.
                Resources iconRes = pm.getResourcesForApplication( appInfo );
                strName = iconRes.getResourceName( appInfo.icon );
                strAppName = iconRes.getString( appInfo.labelRes );

                Intent intent = new Intent( "com.android.launcher.action.INSTALL_SHORTCUT" );

                intent.putExtra( Intent.EXTRA_SHORTCUT_INTENT, pm.getLaunchIntentForPackage( strPackageName ) );
                intent.putExtra( Intent.EXTRA_SHORTCUT_NAME, strAppName );

                Intent.ShortcutIconResource shortCutIconResource = new Intent.ShortcutIconResource();
                shortCutIconResource.packageName = strPackageName;
                shortCutIconResource.resourceName = strName;

                intent.putExtra( Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortCutIconResource );
                // duplicate=false asks the launcher not to add a second shortcut when one already
                // exists.
                intent.putExtra( "duplicate", false );

                cxt.sendBroadcast(intent);

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("makeShortcut", true);
                editor.commit();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call creates a new AlarmReceiver. startAlarm takes file_Name before title, the reverse
     * of this method's parameter order. CancelLocalPush passes only seq, so seq is the value the
     * two calls share.
     */
    public static void SetLocalPush( String title, String file_Name, String msg, int sec, int seq )
    {
        AlarmReceiver alaram = new AlarmReceiver();
        alaram.startAlarm(file_Name, title, msg, sec, seq );
    }

    public static void CancelLocalPush( int seq )
    {
        AlarmReceiver alaram = new AlarmReceiver();
        alaram.cancelAlarm( seq );
    }

    /**
     * This method and the three below only post a message; the billing or settings work runs later
     * in handleMessage. mHandler must already have been set by onCreate.
     */
    public static void PurchaseInventory()
    {
        mHandler.sendMessage( mHandler.obtainMessage( PURCHASE_INVENTORY, "" ) );
    }

    public static void Purchase( String pID, String szPayLoad )
    {
        // Stored before posting, because PuchaseInventoryListener reads it after an asynchronous
        // query and passes it to launchPurchaseFlow.
        m_szPayLoad= szPayLoad;
        mHandler.sendMessage( mHandler.obtainMessage( PURCHASE, pID ) );
    }

    public static void PurchaseConfirm()
    {
        mHandler.sendMessage( mHandler.obtainMessage( PURCHASE_CONFIRM ) );
    }

    public static void GoInfo( )
    {
        mHandler.sendMessage( mHandler.obtainMessage( GO_INFO, "" ) );
    }

    /**
     * Dispatches the posted codes. Each billing branch catches and only logs exceptions. If
     * billing setup failed and m_Helper is null, the NullPointerException is logged, and Unity
     * receives no IAP message for that request.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch( msg.what )
            {
                case PURCHASE_INVENTORY:
                    try
                    {
                        m_Helper.queryInventoryAsync( mGotInventoryListener );
                    }
                    catch(Exception e)
                    {
                        Log.d("Unity", "============PURCHASE_INVENTORY ===============" + e );
                    }
                    break;
                case PURCHASE:
                    // Kept in m_szPID because PuchaseInventoryListener reads it after the
                    // asynchronous inventory query finishes.
                    m_szPID = (String)msg.obj;
                    try
                    {
                        // The inventory is queried first, so an already owned, unconsumed product
                        // is sent for confirmation instead of starting a second purchase.
                        m_Helper.queryInventoryAsync( PuchaseInventoryListener );
                    }
                    catch( Exception e )
                    {
                        Log.d("Unity", "============PURCHASE ===============" + e );
                    }
                    break;
                case PURCHASE_CONFIRM:
                    try
                    {
                        // Consumes m_Purchase, which is set by mGotInventoryListener or
                        // mPurchaseFinishedListener. PurchaseConfirm therefore has to follow an
                        // IAP Confirm message, and consuming lets the product be bought again.
                        m_Helper.consumeAsync( m_Purchase, mConsumeFinishedListener );
                    }
                    catch( Exception e )
                    {
                        Log.d("Unity", "============PURCHASE_CONFIRM ===============" + e );
                    }
                    break;

                case GO_INFO:
                    _GoAppInfo();
                    break;
            }
        }
    };

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState )
    {
        super.onRestoreInstanceState( savedInstanceState );
    }
    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
    }

    /**
     * Builds a JSON string giving, for each permission, whether
     * shouldShowRequestPermissionRationale is true. It is true after an earlier denial without
     * "don't ask again": such a permission maps to "true", and one never requested maps to
     * "false". A put that throws leaves that key out.
     */
    public static String CheckPermissionPrvious()
    {
        JSONObject jsonObject = new JSONObject();
        String szPermission = "";

        Activity activity = m_CurrentActivity;

        int index = 0;
        for( String permission : permissions )
        {
            if( ActivityCompat.shouldShowRequestPermissionRationale( activity, permission ) )
            {
                szPermission = "true";
            }
            else
            {
                szPermission = "false";
            }


            switch( index )
            {
                case 0:
                {
                    try
                    {
                        jsonObject.put("READ_EXTERNAL_STORAGE", szPermission );
                    }
                    catch( Exception e )
                    {

                    }
                }
                break;

                case 1:
                {
                    try
                    {
                        jsonObject.put("WRITE_EXTERNAL_STORAGE", szPermission );
                    }
                    catch( Exception e )
                    {

                    }
                }
                break;

                case 2:
                {
                    try
                    {
                        jsonObject.put("GET_ACCOUNTS", szPermission );
                    }
                    catch( Exception e )
                    {

                    }
                }
                break;
            }
            ++index;
        }

        return jsonObject.toString();
    }

    /**
     * Returns true only if every entry in permissions is granted. It returns false at the first
     * one that is not, without checking the rest.
     */
    public static boolean CheckPermission()
    {
        boolean bReturn = false;

        for( String permission : permissions )
        {
            int checked = PermissionChecker.checkSelfPermission(m_Context, permission );
            if( checked != PermissionChecker.PERMISSION_GRANTED )
            {
                return bReturn;
            }
        }

        bReturn = true;
        return bReturn;
    }

    /**
     * Only MY_PERMISSIONS_REQUEST is handled. The JSON holds one entry per returned result, so
     * after RequestPermission it covers only the permissions that were missing; for example, only
     * GET_ACCOUNTS requested and granted gives {"GET_ACCOUNTS":"granted"}. An empty results array,
     * as when the request is interrupted, still sends "{}".
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
        switch( requestCode )
        {
            case MY_PERMISSIONS_REQUEST:
                {
                    JSONObject jsonObject = new JSONObject();
                    String szKey = "";
                    for(int i=0; i< grantResults.length; ++i )
                    {
                        try
                        {
                            // The key is picked by the permission at position i. A result code
                            // outside the three cases below adds no entry.
                            switch( permissions[i] )
                            {
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                    szKey = "READ_EXTERNAL_STORAGE";
                                    break;

                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    szKey = "WRITE_EXTERNAL_STORAGE";
                                    break;

                                case Manifest.permission.GET_ACCOUNTS:
                                    szKey = "GET_ACCOUNTS";
                                    break;
                            }

                            switch( grantResults[i] )
                            {
                                case PackageManager.PERMISSION_GRANTED: // 0
                                {
                                    jsonObject.put(szKey, "granted");
                                }
                                break;

                                case PackageManager.PERMISSION_DENIED: // -1
                                {
                                    jsonObject.put(szKey, "denied");
                                }
                                break;

                                case PermissionChecker.PERMISSION_DENIED_APP_OP: // -2
                                {
                                    jsonObject.put(szKey, "appop");
                                }
                                break;
                            }
                        }
                        catch( Exception e )
                        {

                        }
                    }

                    // Delivered to the Unity object GlobalTitleManager, method ResponsePermission;
                    // a put that threw leaves only that key out.
                    UnityPlayer.UnitySendMessage( "GlobalTitleManager", "ResponsePermission", "" + jsonObject.toString() );
                }
                break;

            default:
                break;
        }
    }

    /**
     * Requests only the permissions not yet granted, so the result callback reports those alone.
     */
    public static void RequestPermission()
    {
        ArrayList<String> request_permissions = new ArrayList<String>();

        for( String permission : permissions )
        {
            int checked = PermissionChecker.checkSelfPermission( m_Context, permission );
            if( checked != PermissionChecker.PERMISSION_GRANTED )
            {
                request_permissions.add( permission );
            }
        }

        Activity activity = m_CurrentActivity;
        ActivityCompat.requestPermissions( activity, request_permissions.toArray( new String[]{} ), MY_PERMISSIONS_REQUEST );
    }

    /**
     * Opens this app's details page in system settings and, if no activity handles that intent,
     * falls back to the general application list. Reached through the GO_INFO message.
     */
    public void _GoAppInfo()
    {
        try
        {
            Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
            intent.setData( Uri.parse("package:com.lanvara.cookingadventure" ) );
            startActivity( intent );
        }
        catch( ActivityNotFoundException e )
        {
            Intent intent = new Intent( Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS );
            startActivity( intent );
        }
    }

    /**
     * Replaces the primary clipboard with szClip as plain text under the label "label".
     */
    public static void SetClipBoard( String szClip )
    {
        ClipboardManager clipboard =( ClipboardManager ) m_Context.getSystemService( m_Context.CLIPBOARD_SERVICE );
        ClipData clip = ClipData.newPlainText( "label", szClip );
        clipboard.setPrimaryClip( clip );
    }

    /**
     * Returns the names of accounts whose type contains "google", joined by commas; for example,
     * two such accounts give "first,second". Returns an empty string if GET_ACCOUNTS is not
     * granted or no account matches.
     */
    public static String GetGoogleAccount()
    {
        String szAccount = "";
        if( ActivityCompat.checkSelfPermission( m_Context, Manifest.permission.GET_ACCOUNTS ) == PackageManager.PERMISSION_GRANTED )
        {
            AccountManager am = AccountManager.get( m_Context );
            Account[] list = am.getAccounts();
            for( Account ac : list )
            {
                if( ac.type.indexOf("google") != -1 )
                {
                    // A comma is added only once szAccount already holds a name, so the result has
                    // no leading or trailing comma.
                    if( !szAccount.equals("") )
                    {
                        szAccount += ",";
                    }

                    szAccount += ac.name;
                }
            }
        }
        return szAccount;
    }
}
