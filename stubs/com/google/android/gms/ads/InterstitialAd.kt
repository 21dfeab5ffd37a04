// Plain stand-in for Google's ads SDK (InterstitialAd): loadAd stands for an ad being served,
// show() uses it up. No network.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    private var loaded = false

    fun setAdUnitId(id: String) {}

    /**
     * Loads instantly here, while the real SDK loads asynchronously over the network.
     */
    fun loadAd(request: AdRequest) {
        loaded = true
    }

    fun isLoaded(): Boolean = loaded

    fun show() {
        loaded = false
    }
}
