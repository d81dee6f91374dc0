// Stand-in for the Tnk ad SDK's com.tnkfactory.ad.TnkSession (offerwall and its point account; not
// on Maven Central). Only the members the app calls. There is no ad network here: the offerwall
// never loads and the point account stays at 0, so nothing is ever credited.
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

public final class TnkSession {
    private TnkSession() {}

    /** The points earned on the offerwall; nothing is ever earned here. */
    private static final int balance = 0;

    public static void enableLogging(boolean enabled) {}

    /** Answers the point balance (an Integer). */
    public static void queryPoint(Context context, boolean showProgress, ServiceCallback callback) {
        // Answers 0 at once; Tnk's queryPoint asks its server for the balance.
        if (callback != null) callback.onReturn(context, balance);
    }

    /**
     * Spends [cost] points of the balance on an item. Answers a long[]: the balance left and the
     * transaction id, which is negative when the balance does not cover the cost.
     */
    public static void purchaseItem(Context context, int cost, String itemName, boolean showProgress, ServiceCallback callback) {
        boolean covered = cost <= balance;
        long[] result = { covered ? balance - cost : balance, covered ? 0 : -1 };
        if (callback != null) callback.onReturn(context, result);
    }

    /** The offerwall has no ads to show: the listener hears a failure. */
    public static void popupAdList(Activity activity, String title, TnkAdListener listener) {
        // Tnk's popupAdList opens its offerwall popup; here onShow and onLoad never come.
        if (listener != null) listener.onFailure(-1);
    }
}
