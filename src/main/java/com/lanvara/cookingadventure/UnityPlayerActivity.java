/*
 * Hosts the Unity player as the app's only view and exposes static entry points that Unity scripts
 * call for in-app billing, runtime permissions, push topics, clipboard, Google accounts, locale,
 * region and advertising-id queries. Lifecycle, key, touch and motion events are forwarded to the
 * UnityPlayer. Billing requests from Unity are posted to the static mHandler, so IabHelper calls
 * run on the main looper. The IabHelper listeners then report back with
 * UnityPlayer.UnitySendMessage to the "IAP" object. The static fields m_Context, m_CurrentActivity
 * and mHandler are set in onCreate, so every static entry point assumes an instance has been
 * created first.
 */
package com.lanvara.cookingadventure;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.ixvotec.policy.gdpr.GDPRController;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvara.cookingadventure.util.Base64;
import com.lanvara.cookingadventure.util.IabHelper;
import com.lanvara.cookingadventure.util.IabResult;
import com.lanvara.cookingadventure.util.Inventory;
import com.lanvara.cookingadventure.util.Purchase;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity
{
	/**
	 * Message codes handled by handler; PURCHASE also serves as the request code given to
	 * launchPurchaseFlow.
	 */
	public static final int PURCHASE_INVENTORY 	= 10000;
	public static final int PURCHASE 			= 10001;
	public static final int PURCHASE_CONFIRM 	= 10002;
	public static final int GO_INFO 			= 20000;
			
	static final String TAG = "Unity";
    
	/**
	 * Purchase that PURCHASE_CONFIRM consumes; it is set by the inventory listener or the
	 * purchase-finished listener, so a confirm must follow one of those.
	 */
	Purchase m_Purchase  = null;
	/**
	 * Cleared when asynchronous setup fails; onActivityResult creates a new helper if it finds
	 * this null.
	 */
	IabHelper m_Helper   = null;
	
	/**
	 * Static so the static entry points can post work; it holds the handler of the most recently
	 * created instance.
	 */
	public static Handler mHandler = null;
	
	static Context m_Context 	= null;
	/**
	 * Payload stored by Purchase() and read later on the main thread, when the handler launches
	 * the purchase flow.
	 */
	static String m_szPayLoad	= "";	
	
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		// Setup finishes asynchronously; until its callback runs the helper is non-null even if
		// setup later fails.
		m_Helper = new IabHelper(this, "");
		m_Helper.enableDebugLogging(false);
		m_Helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess())
				{
					m_Helper = null;
				}
			}
		});
		
		mHandler = handler;
		
		//AddShortcut
		AddShortcut(this);
		
		m_Context = this;
		
		// Current activity
		m_CurrentActivity = this;
		
		//==============================
		// Clean preference.
		//===============================
		SharedPreferences prefs = getSharedPreferences("MyInfo", Activity.MODE_PRIVATE);
		// Clears every entry in the "MyInfo" preference file on each launch, so nothing stored
		// there survives a restart.
		SharedPreferences.Editor ed = prefs.edit();
        ed.clear();
		ed.commit();
		
		//==============================
		// Google ADID (Google Advertising id)
		//===============================
		if(isHasGooglePlayServices() == 1)
		{
			// The advertising-id lookup starts only when Play Services reports SUCCESS; otherwise
			// GetGoogleADID keeps returning its initial value.
			new GetGAIDTask().execute();	
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Keep the latest intent available through getIntent().
		setIntent(intent);
	}

	// Quit Unity
	@Override
	protected void onDestroy ()
	{
		// The helper is released before Unity quits; the null checks let a failed setup pass
		// through.
		if(m_Helper != null )
			m_Helper.dispose();
		m_Helper = null;
		
		if(mUnityPlayer != null)
			mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause()
	{
		super.onPause();
		if(mUnityPlayer != null)
			mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume()
	{
		super.onResume();
		if(mUnityPlayer != null)
			mUnityPlayer.resume();
	}

	// Start Unity
	@Override
	protected void onStart()
	{
		super.onStart();
		if(mUnityPlayer != null)
			mUnityPlayer.start();
	}

	// Stop Unity
	@Override
	protected void onStop()
	{
		super.onStop();
		if(mUnityPlayer != null)
			mUnityPlayer.stop();
	}

	// Low Memory Unity
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		if(mUnityPlayer != null)
			mUnityPlayer.lowMemory();
	}

	// Trim Memory Unity
	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the RUNNING_CRITICAL trim level is passed to Unity as low memory; other levels are
		// ignored.
		if(level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL && mUnityPlayer != null)
			mUnityPlayer.lowMemory();
	}

	// Notify Unity of configuration changes.
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(mUnityPlayer != null)
			mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change.
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(mUnityPlayer != null)
			mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	
	/**
	 * Product id from the latest PURCHASE message, read by PuchaseInventoryListener when the
	 * asynchronous query returns.
	 */
	String m_szPID = "";
	// handle 
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Each case starts asynchronous billing work or opens settings; replies reach Unity
			// from the listeners, not from here.
			switch (msg.what) 
			{
				case PURCHASE_CONFIRM:
					try
					{
						// Any exception here is only logged, so Unity gets no reply for that
						// confirm request.
						m_Helper.consumeAsync(m_Purchase, mConsumeFinishedListener);
					} 
					catch (Exception e){ Log.d(TAG,"============PURCHASE_CONFIRM ==============="+e);}
				break;
				
				case PURCHASE_INVENTORY:
				 	try
				 	{
				 		m_Helper.queryInventoryAsync(mGotInventoryListener);
				 	}
				 	catch(Exception e){ Log.d(TAG,"============PURCHASE_INVENTORY ==============="+e); } 
				break;
				
				case PURCHASE:
					// Stored before the query starts, because the listener has no other way to
					// learn which product was asked for.
					m_szPID = (String)msg.obj;
					try
					{
						m_Helper.queryInventoryAsync(PuchaseInventoryListener);
					} 
					catch (Exception e){ Log.d(TAG,"============PURCHASE ==============="+e); }
				break;
				
				case GO_INFO :
					_GoAppInfo();
				break;
				
				default:
				break;
			}
		}
	};
	

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { if (event.getAction() == KeyEvent.ACTION_MULTIPLE) return mUnityPlayer.injectEvent(event); return super.dispatchKeyEvent(event); }
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
	@Override
	public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
	
	/*
	* Purchase Helper
	*/

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A helper whose setup failed is rebuilt here, but its setup is still asynchronous when
		// handleActivityResult runs below.
		if(m_Helper == null)
		{
			m_Helper = new IabHelper(this, "");
			m_Helper.enableDebugLogging(false);
			m_Helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess())
					{
						m_Helper = null;
					}
				}
			});
		}
		
	    // The helper returns true for results it recognizes as its purchase flow; anything else
	    // falls back to default handling.
	    if (!m_Helper.handleActivityResult(requestCode, resultCode, data))
	    	super.onActivityResult(requestCode, resultCode, data);
	    else
	        Log.d(TAG, "onActivityResult handled by IABUtil.");
	}
	
	/**
	 * Handles PURCHASE_INVENTORY requests; only the first owned purchase is reported, so with two
	 * owned purchases just allPurchases.get(0) is stored and sent as Confirm.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
			if (result.isFailure()) 
			{
				UnityPlayer.UnitySendMessage("IAP", "Error", "Inventory");			
			}
			else
			{					
				List<Purchase> allPurchases =  inventory.getAllPurchases();
				if(allPurchases.size() > 0)
				{
					m_Purchase = allPurchases.get(0);
					CheckConfirm(m_Purchase, m_Purchase.getSignature());
				}
				else
				{
					// An empty inventory tells Unity the check is done, with nothing to confirm.
					UnityPlayer.UnitySendMessage("IAP", "DoneCheckInventory", "");
				}
			}
		}
	};
	
	/**
	 * Handles PURCHASE requests: an already owned product skips the purchase flow and goes
	 * straight to Confirm; otherwise the flow starts with the stored product id and payload.
	 */
	IabHelper.QueryInventoryFinishedListener PuchaseInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
			if (result.isFailure()) 
			{
				UnityPlayer.UnitySendMessage("IAP", "Error", "PuchaseInventoryListener");
			}
			else
			{			
				if(inventory.hasPurchase(m_szPID))
				{
					Purchase pur = inventory.getPurchase(m_szPID);
					CheckConfirm(pur, pur.getSignature());
				}
				else
				{
					m_Helper.launchPurchaseFlow(UnityPlayerActivity.this, m_szPID, PURCHASE, mPurchaseFinishedListener,m_szPayLoad);
				}
			}
		}
	};
	
	/**
	 * Receives the outcome of launchPurchaseFlow after onActivityResult hands the result to the
	 * helper.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			if(result.isFailure())
			{
				// A response of -1005 is reported to Unity as "Cancel"; any other failure is
				// reported as an "Error" tagged "Purchase".
				if(result.getResponse() == -1005)
					UnityPlayer.UnitySendMessage("IAP", "Cancel", "");
				else
					UnityPlayer.UnitySendMessage("IAP", "Error", "Purchase");
			}
			else 
			{
				// Stored before Confirm is sent so a later PurchaseConfirm consumes this purchase.
				m_Purchase = purchase;
				
				if(result.isSuccess()) 
				{
					CheckConfirm(purchase, purchase.getSignature());
				}
				else
				{
					UnityPlayer.UnitySendMessage("IAP", "Error", "Purchase");
				}
			}
		}
	};
	
	/**
	 * Reports the consumption result started by PURCHASE_CONFIRM: "SuccessConfirm" or an "Error"
	 * tagged "Confirm".
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
	{
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			if(result.isSuccess()) 
			{				
				UnityPlayer.UnitySendMessage("IAP", "SuccessConfirm", "");
			}
			else
			{
				UnityPlayer.UnitySendMessage("IAP", "Error", "Confirm");
			}
		}
	};
	
	/**
	 * Sends the purchase JSON and signature to Unity as a hand-built JSON string, for example
	 * {"purchaseData":"<base64>", "dataSignature":"<sig>"}; consumption happens only when
	 * PurchaseConfirm is called afterwards.
	 */
	void CheckConfirm(Purchase purchase, String signature) {
		String szPurchaseData = purchase.getOriginalJson();
		// Base64 keeps the quotes of the raw purchase JSON from breaking the outer string;
		// getBytes uses the platform default charset.
		String szPayLoad =  Base64.encode(szPurchaseData.getBytes()); 
		String result = "{\"purchaseData\":\"" + szPayLoad + "\", \"dataSignature\":\"" + signature + "\"}"; 
		
		UnityPlayer.UnitySendMessage("IAP", "Confirm", result); 
	}
	
   @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    // Country code of the current locale
    public static String GetCountryCode()
    {
    	// Reads the locale from m_Context's configuration; getCountry returns an empty string when
    	// the locale has no country.
    	Locale m_Local = m_Context.getResources().getConfiguration().locale;
    	String country_code = m_Local.getCountry();
    	return country_code;
    }
    
    //Push
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Subscribes to the given topic and returns the current instance token; any exception is
     * printed and the empty initial token is returned.
     */
    public static String SetPushNotification(String Topic)
    {
    	String token = "";
    	//Topic  이용
    	try
    	{
	    	FirebaseMessaging.getInstance().subscribeToTopic(Topic);
	    	token = FirebaseInstanceId.getInstance().getToken();
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}
    	return token;
    }
    
    //Icon
	private void AddShortcut(Context _context) {
		SharedPreferences prefs = getSharedPreferences("cookingadventure", MODE_PRIVATE);
		boolean bAlreadyShortCut = prefs.getBoolean("makeShortcut", false);
		
		if(bAlreadyShortCut == true)
		{
			return;
		}
		
		try
		{
			String strPackageName = "com.lanvara.cookingadventure";
			PackageManager pManager = _context.getPackageManager();
			ApplicationInfo appInfo = pManager.getApplicationInfo(strPackageName, 0);
			Resources appResource = pManager.getResourcesForApplication(appInfo);
			// The shortcut icon is given by resource name, so the icon id is resolved through the
			// app's own Resources.
			String strName = appResource.getResourceName(appInfo.icon);
			String strAppName = appResource.getString(appInfo.labelRes);
			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, pManager.getLaunchIntentForPackage(strPackageName));
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, strAppName);
			Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
			iconResource.packageName = strPackageName;
			iconResource.resourceName = strName;
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			// The "duplicate" extra is set to false in the launcher shortcut broadcast.
			shortcutIntent.putExtra("duplicate", false);
			_context.sendBroadcast(shortcutIntent);
	
			/*============================
			  Save
			 ============================*/
			
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("makeShortcut", true);
			ed.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    
    
	/*
	* Purchase App
	*/
    // Purchase
    public static void PurchaseInventory()
	{
		// These entry points only post messages; the billing work runs later when handler
		// processes them on the main thread.
		mHandler.sendMessage(Message.obtain(mHandler, PURCHASE_INVENTORY, ""));
	}
    
    public static void Purchase(String pid, String payload)
    {
    	// The payload is a single static field, so a second Purchase call posted before the first
    	// message is handled overwrites it.
    	m_szPayLoad = payload;
    	mHandler.sendMessage(Message.obtain(mHandler, PURCHASE, pid));
    }
    
    public static void PurchaseConfirm()
    {
    	mHandler.sendMessage(Message.obtain(mHandler, PURCHASE_CONFIRM));
    }
    
    public static void GoInfo()
    {
    	mHandler.sendMessage(Message.obtain(mHandler, GO_INFO, ""));
    }
    
    /**
     * Activity passed to the permission APIs by the static permission methods.
     */
    private static Activity m_CurrentActivity = null;
    
    /*
     * Permission
     */
    
    public static final int MY_PERMISSIONS_REQUEST = 1111;
    /**
     * Order matters: CheckPermissionPrvious maps positions 0, 1 and 2 to the JSON keys it writes.
     */
    public static final String[] permissions = {
    	    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS
    };
    
    // ShouldShowRequestPermissionRationale
    public static String CheckPermissionPrvious()
    {
    	// Values are the strings "true" or "false", for example
    	// {"READ_EXTERNAL_STORAGE":"false","WRITE_EXTERNAL_STORAGE":"true","GET_ACCOUNTS":"false"}.
    	JSONObject jobj = new JSONObject();
    	
    	int i = 0;
    	Activity currentActivity = UnityPlayerActivity.m_CurrentActivity;
    	for(String per : permissions)
    	{
    		String retValue = "";
    		if( ActivityCompat.shouldShowRequestPermissionRationale(currentActivity,  per) )
    		{
    			retValue = "true";
    		}
    		else
    		{
    			retValue = "false";
    		}
    		
    		switch(i)
    		{
    		case 0:
    			try {jobj.put("READ_EXTERNAL_STORAGE", retValue);} catch (Exception e) {}
    			break;
    		case 1:
    			try {jobj.put("WRITE_EXTERNAL_STORAGE", retValue);} catch (Exception e) {}
    			break;
    		case 2:
    			try {jobj.put("GET_ACCOUNTS", retValue);} catch (Exception e) {}
    			break;
    		}
    		
    		i++;
    	}
    	
    	return jobj.toString();
    }
    
    //Check Permission
    public static boolean CheckPermission()
    {
    	// Stays true only if all three permissions are granted; the loop stops at the first one
    	// that is not.
    	boolean bResult = true;
    	for(String per : permissions)
    	{
    		if(PermissionChecker.checkSelfPermission(m_Context, per) != PackageManager.PERMISSION_GRANTED)
    		{
    			bResult = false;
    			break;
    		}
    	}
    	    	
    	return bResult;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,  String permissions[], int[] grantResults) { 
    	switch(requestCode)
    	{
    		case MY_PERMISSIONS_REQUEST:
	    	{ 		
	    		// A response with no grant results, as when the request is interrupted, still
	    		// sends "{}" to Unity.
	    		JSONObject jobj = new JSONObject();
	    		String key = "";
	    		for(int i = 0 ; i < grantResults.length ; i++)
	    		{
	    			try
	    			{
	    				// Each permission name is mapped to the short key used in the JSON; key
	    				// carries over from the previous pass when no case matches.
	    				switch(permissions[i])
	    				{
	    				case Manifest.permission.READ_EXTERNAL_STORAGE:
	    					key = "READ_EXTERNAL_STORAGE";
	    					break;
	    				case Manifest.permission.WRITE_EXTERNAL_STORAGE:
	    					key = "WRITE_EXTERNAL_STORAGE";
	    					break;
	    				case Manifest.permission.GET_ACCOUNTS:
	    					key = "GET_ACCOUNTS";
	    					break;
	    				}
	    				
	    				// Results map to "granted", "denied" or "appop"; any other value adds no
	    				// entry for that permission.
	    				switch(grantResults[i])
	    				{
	    				case PackageManager.PERMISSION_GRANTED:
	    					jobj.put(key, "granted");
	    					break;
	    				case PackageManager.PERMISSION_DENIED:
	    					jobj.put(key, "denied");
	    					break;	
	    				case PermissionChecker.PERMISSION_DENIED_APP_OP:
	    					jobj.put(key, "appop");
	    					break;		
	    				}
	    			}catch (Exception e) {}
	    		}
	    		
	    		UnityPlayer.UnitySendMessage("GlobalTitleManager", "ResponsePermission", "" + jobj.toString());
	    	}    	
	    		break;
	    	default:
	    		break;
    	}
    } 
    
    public static void RequestPermission()
    {    	    	
    	// Only permissions not yet granted are requested; the answer arrives in
    	// onRequestPermissionsResult under MY_PERMISSIONS_REQUEST.
    	ArrayList<String> notPermissions = new ArrayList<String>();
    	for(String per : permissions)
    	{
    		if(PermissionChecker.checkSelfPermission(m_Context, per) != PackageManager.PERMISSION_GRANTED)
    		{
    			notPermissions.add(per);
    		}
    	}
    	    	
    	Activity currentActivity = UnityPlayerActivity.m_CurrentActivity;
    	ActivityCompat.requestPermissions(currentActivity,  notPermissions.toArray(new String[0]), MY_PERMISSIONS_REQUEST);
    }
    
    /**
     * Opens this app's details page in system settings, falling back to the general application
     * list if no activity handles the details action.
     */
    public void _GoAppInfo() {
    	try
    	{
    		Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    		i.setData(Uri.parse("package:" + "com.lanvara.cookingadventure"));
    		startActivity(i);
	    } catch (ActivityNotFoundException e)
	    {
	    	Intent i = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
	    	startActivity(i);
	    }
    }
    
    /**
     * Replaces the primary clip with plain text under the label "label".
     */
    public static void SetClipBoard(String _text)
    {
    	ClipboardManager clipboard = (ClipboardManager) m_Context.getSystemService(Context.CLIPBOARD_SERVICE);
    	ClipData clip = ClipData.newPlainText("label", _text);
    	clipboard.setPrimaryClip(clip);
    }
    
    //Get Google Account List
    public static String GetGoogleAccount()
    {
        String szResult = "";
        
        // Without GET_ACCOUNTS the result stays empty and no accounts are read.
        int hasPermission = ActivityCompat.checkSelfPermission(m_Context, Manifest.permission.GET_ACCOUNTS);
        if (hasPermission == PackageManager.PERMISSION_GRANTED)
        {
        	AccountManager manager = AccountManager.get(m_Context);
        	Account[] accounts = manager.getAccounts();
  		
        	//goodle 계정만 
        	for(Account account : accounts)
        	{
        		// Keeps accounts whose type contains "google", so two matching accounts named a
        		// and b give "a,b".
        		if(account.type.indexOf("google") != -1)
        		{
	        		// A comma is added only before the second and later names, so the result never
	        		// starts with one.
	        		if(!szResult.equals(""))
	        			szResult += ",";        
	        		
	        		szResult += account.name;
        		}	        		
        	}
        }
        else
        {
        	szResult ="";
        }
        	
        return szResult;
    }
    
    /**
     * Advertising id or the fallback message, written on the main thread by
     * GetGAIDTask.onPostExecute.
     */
    static String GoogleADID = ""; 
	/**
	 * Runs the advertising-id lookup off the main thread, which getAdvertisingIdInfo requires, and
	 * returns either the id or a fixed fallback message.
	 */
	private class GetGAIDTask extends AsyncTask<String, Integer, String> {
	    @Override
	    protected String doInBackground(String... strings) {
	    	AdvertisingIdClient.Info idInfo = null;
	    	try {
				 idInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_Context);
				if(idInfo.isLimitAdTrackingEnabled())
				{
					// With ad tracking limited the id is never read, and the fallback message is
					// stored instead.
					return "did not found GAID... sorry";			
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			}
	        String advertId = null;	        
	        try
	        {
	        	advertId = idInfo.getId();
	        }
	        catch(Exception ex)
	        {
	        	// idInfo stays null when the lookup above failed
	        	return "did not found GAID... sorry";	
	        }
	        
	        return advertId;
	    }

	    @Override
	    protected void onPostExecute(String advertId) {
	    	GoogleADID = advertId;
	    }
	}
    
    public static String GetGoogleADID() { 	return GoogleADID; }
    // 0 이면 중국 아님, 1 이면 중국임
    public static int CheckCountryChina()
    {
    	// Returns 1 when mcc is 460 or 461, or when mcc is zero or less and the country is "CN"
    	// and the language is Chinese; otherwise 0. For example, mcc 450 gives 0 whatever the
    	// locale says.
    	int result = 0;
	    int mcc = GDPRController.getMCCInt(m_Context);
	    String country = GDPRController.getCountry(m_Context);
	    String language = GDPRController.getLanguage(m_Context);
	    // Null country or language becomes empty so the equals checks below cannot throw.
	    if (country == null)
	    {
	        country = "";
	    }
	    if(language == null)
	    {
	    	language = "";	    	
	    }
	    
	    if (mcc != 460 && mcc != 461 && (mcc > 0 || !country.equals("CN") || !language.equals(Locale.CHINESE.getLanguage())))
	    {
	    	result = 0;	// China 아님
	    }
	    else
	    {
	    	result = 1;	// China 임
	    }
	    
	    return result;
    }
    
    public static int isHasGooglePlayServices()
    {
    	// Returns 1 only when Play Services reports SUCCESS; every other status, including ones
    	// that could be repaired, gives 0.
    	int FLAG = 0;
    	
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(m_Context);
        if(result != ConnectionResult.SUCCESS) {
        	FLAG = 0;
        	return FLAG;
        }
        
        FLAG = 1;
        return FLAG;
    }
}
