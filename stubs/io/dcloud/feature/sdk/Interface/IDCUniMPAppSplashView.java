/*
 * Stand-in for the mini-program SDK's splash interface. The SDK is a host that is not served here
 * and is not rebuilt: it asks the view for a mini-program while that loads, and closes it after.
 */
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appid, String appVers, String runtimeVers);

    void onCloseSplash(ViewGroup viewGroup);
}
