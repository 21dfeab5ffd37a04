/*
 * Supplies the two history tabs to a pager. Position 0 yields a new copied-history fragment and
 * any other position a pasted-history fragment, with titles read from TAB_TITLES by the same
 * index.
 */
package com.evrefen.charactercounter.ui.history

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.evrefen.charactercounter.R

/**
 * fm!! throws if no manager is passed. With this behavior, only the page on screen is moved to the
 * resumed state.
 */
class TabsAdapter(private val mContext: Context, fm: FragmentManager?) : FragmentPagerAdapter(fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getPageTitle(position: Int): CharSequence? {
        return mContext.resources.getString(TAB_TITLES[position])
    }

    override fun getItem(position: Int): Fragment {
        return if (position == 0)
            CopiedFragment.create()
        else
            PastedFragment.create()
    }

    override fun getCount(): Int {
        // Show 2 total pages.
        return 2
    }

    companion object {

        @StringRes
        private val TAB_TITLES = intArrayOf(R.string.copied, R.string.pasted)
    }
}
