// Stand-in for the Tnk ad SDK's com.tnkfactory.ad.ServiceCallback: the answer of a TnkSession call.
package com.tnkfactory.ad;

import android.content.Context;

public interface ServiceCallback {
    void onReturn(Context context, Object result);
}
