/*
 * Robolectric tests that drive the copy and paste history screen the way a user would.
 * MainActivity copies texts through the shared helpers in MainActivityTest.kt, and its ibList
 * button starts CopyPasteHistoryActivity from the captured intent. That activity's tabs host
 * CopiedFragment and PastedFragment. The helpers find a tab's root view by fragment type and fetch
 * a list row only after idling the main looper. The tests check row text and time, copying from a
 * row, deleting rows until the empty view shows, and the ways back to MainActivity.
 */
package com.evrefen.charactercounter

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evrefen.charactercounter.ui.history.CopiedFragment
import com.evrefen.charactercounter.ui.history.PastedFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HistoryScreenTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Copies each text from MainActivity, then opens the history screen through ibList. */
    private fun openHistory(vararg copied: String): CopyPasteHistoryActivity {
        val main = startMain().get()
        for (text in copied) copyFrom(main, text)
        main.findViewById<ImageButton>(R.id.ibList).performClick()
        // The intent that ibList fired is reused, so the history activity gets exactly what
        // MainActivity sent.
        val intent = shadowOf(main).nextStartedActivity
        val history = Robolectric.buildActivity(CopyPasteHistoryActivity::class.java, intent).setup().get()
        // Idling runs work posted during setup, so tabs and lists are ready before any view is
        // read.
        shadowOf(getMainLooper()).idle()
        return history
    }

    /**
     * Picks the first added fragment of type T. It throws if no such fragment exists or its view
     * has not been created, so the tests need both tabs attached.
     */
    private inline fun <reified T : Fragment> tab(activity: CopyPasteHistoryActivity): View =
        activity.supportFragmentManager.fragments.first { it is T }.requireView()

    private fun row(tab: View, position: Int): View {
        shadowOf(getMainLooper()).idle()
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, and the
        // !! turns that into an immediate failure.
        return tab.findViewById<RecyclerView>(R.id.my_recycler_view).findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun showsBothTabsWithRowsOrEmptyViewAndGoesUpToMain() {
        val history = openHistory("one", "two")
        val tabs = history.findViewById<TabLayout>(R.id.tabs)
        // The titles are compared as literal strings, so changing the tab labels breaks this test.
        assertEquals(listOf("Disalin", "Ditempel"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        val copied = tab<CopiedFragment>(history)
        assertEquals(View.GONE, copied.findViewById<View>(R.id.emptyContainer).visibility)
        val first = row(copied, 0)
        // "two" was copied last, and the list is newest first, so it is at position 0.
        assertEquals("two", first.findViewById<TextView>(R.id.tvText).text.toString())
        // The time label must match formatTimestamp applied to the stored time of that same newest
        // entry.
        assertEquals(formatTimestamp(loadCopiedHistory(context)!![0].time), first.findViewById<TextView>(R.id.tvTime).text.toString())
        // Nothing was pasted, so the pasted tab shows its empty container instead of rows.
        assertEquals(View.VISIBLE, tab<PastedFragment>(history).findViewById<View>(R.id.emptyContainer).visibility)
        assertGoesUpToMain(history)
    }

    @Test
    fun rowCopyPutsEntryOnClipboard() {
        val history = openHistory("one")
        row(tab<CopiedFragment>(history), 0).findViewById<ImageButton>(R.id.ibCopy).performClick()
        // A row copy reports through a Toast, while MainActivity reports through a Snackbar.
        assertEquals("one", clipboard().primaryClip!!.getItemAt(0).text.toString())
        assertEquals(context.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rowDeleteRemovesEntryMovesLaterRowsUpAndShowsEmptyViewAfterLast() {
        val copied = tab<CopiedFragment>(openHistory("one", "two"))
        // Deleting row 0 removes "two" from stored history. The row call then re-idles so the list
        // shows the shift.
        row(copied, 0).findViewById<ImageButton>(R.id.ibDelete).performClick()
        assertEquals(listOf("one"), loadCopiedHistory(context)!!.map { it.text })
        val moved = row(copied, 0)
        assertEquals("one", moved.findViewById<TextView>(R.id.tvText).text.toString())
        moved.findViewById<ImageButton>(R.id.ibDelete).performClick()
        assertEquals(0, loadCopiedHistory(context)!!.size)
        // Once the last entry is gone, the empty container becomes visible.
        assertEquals(View.VISIBLE, copied.findViewById<View>(R.id.emptyContainer).visibility)
    }

    @Test
    fun backButtonOpensMainAndClosesHistory() {
        val history = openHistory()
        tab<PastedFragment>(history).findViewById<Button>(R.id.bBack).performClick()
        // bBack starts MainActivity and also finishes the history activity.
        assertEquals(MainActivity::class.java.name, shadowOf(history).nextStartedActivity.component!!.className)
        assertTrue(history.isFinishing)
    }
}
