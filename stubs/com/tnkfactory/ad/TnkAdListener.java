// Stand-in for the Tnk ad SDK's com.tnkfactory.ad.TnkAdListener: events of the offerwall popup.
package com.tnkfactory.ad;

public interface TnkAdListener {
    void onShow();
    void onLoad();
    void onClose(int type);
    void onFailure(int errCode);
}
