// Stand-in for the ads SDK (com.google.android.gms.ads), which no reachable registry serves. It talks to no ad
// service: initialize completes at once, and an AdView that loads a request shows a plain "Ad" placeholder.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

object MobileAds {
    fun initialize(context: Context, onComplete: () -> Unit) = onComplete()
}

class AdRequest {
    class Builder { fun build() = AdRequest() }
}

/**
 * This stub extends TextView, whereas the real AdView is a ViewGroup that holds the ad.
 */
class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun loadAd(request: AdRequest) {
        text = "Ad"
        setBackgroundColor(Color.LTGRAY)
    }
}
