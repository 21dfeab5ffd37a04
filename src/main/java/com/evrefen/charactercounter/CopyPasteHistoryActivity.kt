/*
 * Shows a history screen whose ViewPager takes its pages from a TabsAdapter, with a TabLayout
 * bound to that pager and an up button in the action bar when there is one.
 */
package com.evrefen.charactercounter

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.evrefen.charactercounter.ui.history.TabsAdapter

class CopyPasteHistoryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_copy_paste_history)
        // supportActionBar is checked once and then re-read with !! twice, so the non-null result
        // must not change in between.
        if (supportActionBar != null) {
            Log.d("--cp", "1")
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        } else {
            Log.d("--cp", "2")
        }
        val adapter = TabsAdapter(this, supportFragmentManager)
        val pager = findViewById<ViewPager>(R.id.view_pager)
        pager.setAdapter(adapter)
        val tabs = findViewById<TabLayout>(R.id.tabs)
        // This runs after the adapter is set, so the tabs can be built from the pager's adapter
        // pages and follow its page changes.
        tabs.setupWithViewPager(pager)
    }
}
