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
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        bShowAds = findViewById(R.id.bShowAds)
        val mAdView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // The interstitial is requested at creation, and again by a click that finds none loaded.
        val mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        bShowAds.setOnClickListener {
            // show() is called only when isLoaded() is true; otherwise a toast asks the user to try again.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show()
            } else {
                mInterstitialAd.loadAd(AdRequest.Builder().build())
                Toast.makeText(this@SupportUsActivity, "Iklan belum dimuat. Mohon coba lagi", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
