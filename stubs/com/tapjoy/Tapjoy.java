// Stand-in for the Tapjoy SDK's com.tapjoy.Tapjoy (offerwall / virtual currency; not served by
// Maven Central). Only the members the app calls. There is no ad network here: connecting fails,
// so no placement is ever ready and no currency is ever credited.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import java.util.Hashtable;

public final class Tapjoy {
    private Tapjoy() {}

    /** Always reports a failure: no ad network can be reached. Returns false like a failed connect. */
    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        // Tapjoy itself contacts its servers and calls onConnectSuccess once connected; this
        // failure comes at once, on the caller's thread.
        if (listener != null) listener.onConnectFailure();
        return false;
    }

    public static void setDebugEnabled(boolean enabled) {}

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    /** No balance can be fetched without a connection. */
    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        if (listener != null) listener.onGetCurrencyBalanceResponseFailure("Tapjoy is not connected");
    }

    /** Nothing can be spent without a connection. */
    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        if (listener != null) listener.onSpendCurrencyResponseFailure("Tapjoy is not connected");
    }

    public static void onActivityStart(Activity activity) {}

    public static void onActivityStop(Activity activity) {}
}
