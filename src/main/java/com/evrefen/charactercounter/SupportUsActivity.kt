package com.evrefen.charactercounter

import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class SupportUsActivity : AppCompatActivity() {
    private lateinit var bShowAds: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_us)
        if (x() != null) {
            x()!!.s(true)
            x()!!.r(true)
        }
        bShowAds = findViewById(R.id.bShowAds)
        var mAdView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().d()
        mAdView.loadAd(adRequest)
        // The interstitial is requested once, at creation. Clicking the button never requests
        // another.
        var mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.f("ca-app-pub-0000000000000000/0000000000")
        mInterstitialAd.loadAd(AdRequest.Builder().d())
        bShowAds.setOnClickListener {
            // i() is called only when b() is true; otherwise a toast asks the user to try again.
            if (mInterstitialAd.b()) {
                mInterstitialAd.i()
            } else {
                Toast.makeText(this@SupportUsActivity, "Iklan belum dimuat. Mohon coba lagi", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
