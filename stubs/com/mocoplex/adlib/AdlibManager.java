// Stand-in for the Mocoplex Adlib SDK's com.mocoplex.adlib.AdlibManager (banner mediation; not on
// Maven Central). Only the members the app calls. There is no ad network here: each time the
// screen resumes, the ads handler hears that no banner was received (what = -1), never what = 1,
// so the banner container stays hidden.
package com.mocoplex.adlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class AdlibManager {
    private final String adlibKey;
    private Handler adsHandler;
    private int containerId;

    public AdlibManager(String adlibKey) {
        this.adlibKey = adlibKey;
    }

    public void onCreate(Activity activity) {}

    public void setAdsHandler(Handler handler) {
        this.adsHandler = handler;
    }

    public void setAdsContainer(int containerId) {
        this.containerId = containerId;
    }

    public void onResume(Activity activity) {
        if (adsHandler != null && containerId != 0) {
            adsHandler.sendMessage(Message.obtain(adsHandler, -1, "no banner for key '" + adlibKey + "'"));
        }
    }

    public void onPause(Activity activity) {}

    public void onDestroy(Activity activity) {
        adsHandler = null;
    }
}
