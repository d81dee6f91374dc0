// Stand-in for the Tapjoy SDK's com.tapjoy.TJConnectListener.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();
    void onConnectFailure();
}
