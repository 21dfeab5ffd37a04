/*
 * Builds the copied-history tab. It loads the copied list and shows it in a vertical RecyclerView
 * through HistoryAdapter in mode 0. An empty placeholder appears when no rows remain. An observer
 * on the adapter works out the placeholder again after full changes, inserts and removals, so
 * deleting the last row brings it back. A back button opens MainActivity and finishes the host
 * activity, and a banner ad is requested each time the view is created.
 */
package com.evrefen.charactercounter.ui.history

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.evrefen.charactercounter.MainActivity
import com.evrefen.charactercounter.R
import com.evrefen.charactercounter.adapter.HistoryAdapter
import com.evrefen.charactercounter.loadCopiedHistory

class CopiedFragment : Fragment() {

    private lateinit var emptyContainer: LinearLayout
    /**
     * Kept as a field so the observer can read itemCount whenever it runs.
     */
    private lateinit var mAdapter: RecyclerView.Adapter<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.copied_fragment, container, false)

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.my_recycler_view)
        val btnBack = rootView.findViewById<Button>(R.id.bBack)
        emptyContainer = rootView.findViewById(R.id.emptyContainer)

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true)

        val llm = LinearLayoutManager(activity)
        recyclerView.layoutManager = llm

        val dataSet = loadCopiedHistory(requireActivity().applicationContext)
        // Mode 0 makes the adapter save deletions through the copied-history save function.
        mAdapter = HistoryAdapter(dataSet, requireActivity(), 0)

        // The observer is registered before notifyDataSetChanged, so that call reaches onChanged
        // and sets the placeholder for the loaded list. For example, the placeholder is visible
        // when 0 items were loaded.
        mAdapter.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    updateEmptyState()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    updateEmptyState()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    super.onItemRangeRemoved(positionStart, itemCount)
                    updateEmptyState()
                }

                fun updateEmptyState() {
                    // The container is visible only at zero rows. Any other count hides it and
                    // removes it from layout.
                    emptyContainer.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
                }
            })
        // Sets the empty view for the rows that the tab opens with.
        mAdapter.notifyDataSetChanged()

        recyclerView.adapter = mAdapter

        btnBack.setOnClickListener {
            // Return to MainActivity
            val backIntent = Intent(activity, MainActivity::class.java)
            startActivity(backIntent)
            // The null check skips finish when the fragment is no longer attached, where
            // requireActivity would throw.
            if (activity != null)
                requireActivity().finish()
        }

        val mAdView = rootView.findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        return rootView
    }

    companion object {
        fun create(): CopiedFragment {
            return CopiedFragment()
        }
    }
}
