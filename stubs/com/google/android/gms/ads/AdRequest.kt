// Plain stand-in for Google's ads SDK (AdRequest), which the registry does not serve.
package com.google.android.gms.ads

class AdRequest private constructor() {
    /**
     * Only build() exists here, while the real Builder also takes options such as keywords.
     */
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
