// Plain stand-in for Google's ads SDK (AdView): a strip that the layouts size and colour.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Does nothing here, while the real AdView fetches and shows an ad.
     */
    fun loadAd(request: AdRequest) {}
}
