/*
 * Sets up the in-app billing helper and holds the listeners and purchase state that Main's handler
 * drives. An inventory query either sends an owned purchase to Unity through CheckConfirm or
 * launches the purchase flow. The flow's result arrives through onActivityResult and
 * mPurchaseFinishedListener, which also end in CheckConfirm, and consumption is reported
 * afterwards. Each outcome reaches the game as a UnitySendMessage to the object "IAP". m_Helper is
 * null when setup failed or after onDestroy.
 */
package com.lanvara.cookingadventure;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvara.cookingadventure.util.Base64;
import com.lanvara.cookingadventure.util.IabHelper;
import com.lanvara.cookingadventure.util.IabResult;
import com.lanvara.cookingadventure.util.Inventory;
import com.lanvara.cookingadventure.util.Purchase;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class MainActivity extends UnityPlayerActivity
{
    static final String TAG = "Unity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Setup finishes asynchronously. On failure m_Helper becomes null, which onActivityResult
        // and onDestroy check and Main's handler meets as a caught exception.
        m_Helper = new IabHelper( this, "" );
        m_Helper.enableDebugLogging( false );

        m_Helper.startSetup( new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished( IabResult result )
            {
                if (!result.isSuccess())
                {
                    m_Helper = null;
                }
            }
        });
    }

    /**
     * Static so that the static Main.Purchase can set it; read when a purchase flow is launched.
     */
    static String m_szPayLoad = "";
    /**
     * Product ID of the purchase in progress, set by Main's PURCHASE message.
     */
    String m_szPID = "";

    /**
     * The purchase that a PURCHASE_CONFIRM message consumes.
     */
    Purchase      m_Purchase = null;
    IabHelper     m_Helper = null;

    // Query Inventory Listener
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        // Only the first purchase in the inventory is sent for confirmation; any others remain for
        // a later query. With no purchases, Unity receives DoneCheckInventory.
        public void onQueryInventoryFinished( IabResult result, Inventory inventory )

        {
            if( result.isFailure() )
            {
                UnityPlayer.UnitySendMessage("IAP", "Error", "Inventory");
            }
            else
            {
                List<Purchase> purchases = inventory.getAllPurchases();
                if( purchases.size() > 0)
                {
                    m_Purchase = purchases.get( 0 );
                    CheckConfirm(m_Purchase, m_Purchase.getSignature() );
                }
                else
                {
                    UnityPlayer.UnitySendMessage("IAP", "DoneCheckInventory", "");
                }
            }
        }
    };

    IabHelper.QueryInventoryFinishedListener PuchaseInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished( IabResult result, Inventory inventory )
        {
            if( result.isFailure() )
            {
                UnityPlayer.UnitySendMessage("IAP", "Error", "PuchaseInventoryListener" );
            }
            else
            {
                // An already owned product is confirmed again instead of bought. Otherwise the
                // purchase flow starts with request code Main.PURCHASE and the stored payload.
                if( inventory.hasPurchase( m_szPID ) )
                {
                    Purchase purchase = inventory.getPurchase( m_szPID );
                    CheckConfirm(purchase, purchase.getSignature());
                }
                else
                {
                    m_Helper.launchPurchaseFlow( MainActivity.this, m_szPID, Main.PURCHASE, mPurchaseFinishedListener, m_szPayLoad );
                }
            }
        }
    };

    // Start Purchase Listener
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        // Response -1005 is reported as Cancel and any other failure as Error. A success is kept
        // in m_Purchase and sent for confirmation.
        public void onIabPurchaseFinished( IabResult result, Purchase purchase )
        {
            if (result.isFailure())
            {
                if( result.getResponse() == -1005 )
                {
                    UnityPlayer.UnitySendMessage("IAP", "Cancel", "");
                }
                else
                {
                    UnityPlayer.UnitySendMessage("IAP", "Error", "Purchase");
                }
            }
            else
            {
                m_Purchase = purchase;
                if( result.isSuccess() )
                {
                    CheckConfirm( purchase, purchase.getSignature() );
                }
                else
                {
                    UnityPlayer.UnitySendMessage("IAP", "Error", "Purchase");
                }
            }
        }
    };

    // Consumption Listener
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        // Reports SuccessConfirm or an Error tagged "Confirm"; m_Purchase is left unchanged either
        // way.
        public void onConsumeFinished( Purchase purchase, IabResult result )
        {
            if (result.isSuccess())
            {
                UnityPlayer.UnitySendMessage("IAP", "SuccessConfirm", "");
            }
            else
            {
                UnityPlayer.UnitySendMessage("IAP", "Error", "Confirm");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The helper gets the first chance at every activity result. When it is null or the result
        // is not its purchase, the result goes on to the Unity activity.
        if( m_Helper == null || !m_Helper.handleActivityResult( requestCode, resultCode, data) )
        {
            super.onActivityResult( requestCode, resultCode, data );
        }
        else
        {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Sends Unity a JSON string of the Base64-encoded original purchase JSON and the signature.
     * Encoding keeps the purchase JSON's own quotes from ending the string literal it sits in; the
     * signature is placed as given.
     */
    void CheckConfirm( Purchase purchase, String szData )
    {
        String data = purchase.getOriginalJson();
        String base64 = Base64.encode( data.getBytes() );
        UnityPlayer.UnitySendMessage( "IAP", "Confirm", "{\"purchaseData\":\"" + base64 + "\", \"dataSignature\":\"" + szData + "\"}" );
    }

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
        // Disposing releases the billing connection. Clearing m_Helper afterwards makes any later
        // onActivityResult fall through to super.
        if (m_Helper != null)
        {
            m_Helper.dispose();
        }
        m_Helper = null;
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
}
