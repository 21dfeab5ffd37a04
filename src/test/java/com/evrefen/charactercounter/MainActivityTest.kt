/*
 * Robolectric tests of MainActivity, plus top-level helpers that HistoryScreenTest also uses. The
 * history saver stores its lists on another thread, so copyFrom and the paste tests poll with
 * waitFor instead of idling the looper. Snackbar text is read only after idling so that a message
 * shown by a click is attached. The tests cover launch, counting, copy and paste with their
 * five-entry histories, the clear dialog, the support screen's interstitial, and keeping text
 * across restarts. Robolectric resets the app between tests, so each test starts with empty
 * histories.
 */
package com.evrefen.charactercounter

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Waits for a history saver's thread to store its list. */
fun waitFor(check: () -> Boolean) {
    // Polls every 10 ms for up to 5 seconds. When time runs out, check throws
    // IllegalStateException("timed out").
    val end = System.currentTimeMillis() + 5000
    while (!check()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/**
 * setup() takes the activity through create, start, resume and visible.
 */
fun startMain(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

/** Copies the text with btnCopy and waits until it heads the copied history. */
fun copyFrom(main: MainActivity, text: String) {
    main.findViewById<EditText>(R.id.etContent).setText(text)
    main.findViewById<Button>(R.id.btnCopy).performClick()
    // Waits on the text at index 0 rather than the list size, so it works when entries already
    // exist or the list is capped at five.
    waitFor { loadCopiedHistory(main)!!.getOrNull(0)?.text == text }
}

fun clipboard(): ClipboardManager =
    RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

fun snackbarText(activity: Activity): String? {
    shadowOf(getMainLooper()).idle()
    // Gives null when no Snackbar is showing.
    return activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun launcherStartsMainWithLayoutMenuAndBanner() {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertNotNull(activity.findViewById<EditText>(R.id.etContent))
        assertNotNull(activity.findViewById<AdView>(R.id.adView))
        val menu = RoboMenu(activity)
        // RoboMenu lets onCreateOptionsMenu inflate the menu without a real window.
        activity.onCreateOptionsMenu(menu)
        assertNotNull(menu.findItem(R.id.menu_about))
    }

    @Test
    fun typingUpdatesCountsAndHint() {
        val activity = startMain().get()
        val field = activity.findViewById<EditText>(R.id.etContent)
        val chars = activity.findViewById<TextView>(R.id.tvCharacterCount)
        val words = activity.findViewById<TextView>(R.id.tvWordCount)
        field.setText("  a \n b ")
        // The text "  a \n b " has eight characters (spaces and the newline count) and two
        // whitespace-separated words.
        assertEquals("8", chars.text.toString())
        assertEquals("2", words.text.toString())
        // The hint is blank while there is text, and write_something_here returns once the field
        // is empty.
        assertEquals("", field.hint.toString())
        field.setText(" \n ")
        assertEquals("3", chars.text.toString())
        assertEquals("0", words.text.toString())
        field.setText("")
        assertEquals(context.getString(R.string.write_something_here), field.hint.toString())
    }

    @Test
    fun copyPutsTrimmedTextOnClipboardAndRecordsItAsTyped() {
        val activity = startMain().get()
        activity.findViewById<EditText>(R.id.etContent).setText(" hi ")
        activity.findViewById<Button>(R.id.btnCopy).performClick()
        // The clipboard gets the trimmed "hi", while the history keeps the raw " hi ".
        assertEquals("hi", clipboard().primaryClip!!.getItemAt(0).text.toString())
        assertEquals(context.getString(R.string.text_copied), snackbarText(activity))
        waitFor { loadCopiedHistory(context)!!.size == 1 }
        assertEquals(" hi ", loadCopiedHistory(context)!![0].text)
    }

    @Test
    fun copyWithEmptyFieldSaysSoAndRecordsNothing() {
        val activity = startMain().get()
        activity.findViewById<Button>(R.id.btnCopy).performClick()
        assertEquals(context.getString(R.string.no_text_to_be_copied), snackbarText(activity))
        // An empty field must leave the clipboard untouched and the history empty.
        assertNull(clipboard().primaryClip)
        assertEquals(0, loadCopiedHistory(context)!!.size)
    }

    @Test
    fun historiesKeepFiveEntriesNewestFirst() {
        val activity = startMain().get()
        for (i in 1..6) {
            copyFrom(activity, "c$i")
            clipboard().setPrimaryClip(ClipData.newPlainText("", "p$i"))
            activity.findViewById<Button>(R.id.btnPaste).performClick()
            // Waiting for each paste keeps the order fixed. After six rounds, c1 and p1 have been
            // dropped to keep five entries, newest first.
            waitFor { loadPastedHistory(context)!!.getOrNull(0)?.text == "p$i" }
        }
        assertEquals(listOf("c6", "c5", "c4", "c3", "c2"), loadCopiedHistory(context)!!.map { it.text })
        assertEquals(listOf("p6", "p5", "p4", "p3", "p2"), loadPastedHistory(context)!!.map { it.text })
    }

    @Test
    fun pasteReplacesBackwardSelectionAndRecordsIt() {
        val activity = startMain().get()
        val field = activity.findViewById<EditText>(R.id.etContent)
        field.setText("abcdefgh")
        // setSelection(7, 3) makes a backward selection. The paste replaces "defg" (indices 3 to
        // 7) with "XY", giving "abc" + "XY" + "h" = "abcXYh".
        field.setSelection(7, 3)
        clipboard().setPrimaryClip(ClipData.newPlainText("", "XY"))
        activity.findViewById<Button>(R.id.btnPaste).performClick()
        assertEquals("abcXYh", field.text.toString())
        waitFor { loadPastedHistory(context)!!.size == 1 }
        assertEquals("XY", loadPastedHistory(context)!![0].text)
    }

    @Test
    fun pasteWithEmptyClipboardSaysSo() {
        val activity = startMain().get()
        clipboard().clearPrimaryClip()
        activity.findViewById<Button>(R.id.btnPaste).performClick()
        assertEquals(context.getString(R.string.no_text_to_paste), snackbarText(activity))
        assertEquals("", activity.findViewById<EditText>(R.id.etContent).text.toString())
    }

    @Test
    fun clearAsksFirstNoKeepsYesEmpties() {
        val activity = startMain().get()
        val field = activity.findViewById<EditText>(R.id.etContent)
        field.setText("keep")
        val clear = activity.findViewById<Button>(R.id.btnClear)
        clear.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling runs the dismiss and any edit posted by the dialog button before the field is
        // checked.
        shadowOf(getMainLooper()).idle()
        assertEquals("keep", field.text.toString())
        clear.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals("", field.text.toString())
    }

    @Test
    fun menuOpensSupportWhoseButtonShowsTheInterstitialOnce() {
        val main = startMain().get()
        shadowOf(main).clickMenuItem(R.id.menu_about)
        val intent = shadowOf(main).nextStartedActivity
        // Builds the support activity from the intent that menu_about started.
        val support = Robolectric.buildActivity(SupportUsActivity::class.java, intent).setup().get()
        assertNotNull(support.findViewById<AdView>(R.id.adView))
        val button = support.findViewById<Button>(R.id.bShowAds)
        button.performClick()
        // With the stub InterstitialAd, the first click finds an ad loaded and shows it without a
        // toast. show() uses it up, so the test expects the second click to toast.
        assertNull(ShadowToast.getTextOfLatestToast())
        button.performClick()
        assertEquals("Iklan belum dimuat. Mohon coba lagi", ShadowToast.getTextOfLatestToast())
        assertGoesUpToMain(support)
    }

    @Test
    fun textIsKeptAcrossPauseAndRestart() {
        val controller = startMain()
        controller.get().findViewById<EditText>(R.id.etContent).setText("saved")
        // The text comes back in a new instance that has no saved-state bundle, so it must be
        // stored elsewhere. "saved" has five characters.
        controller.pause().stop().destroy()
        val activity = startMain().get()
        assertEquals("saved", activity.findViewById<EditText>(R.id.etContent).text.toString())
        assertEquals("5", activity.findViewById<TextView>(R.id.tvCharacterCount).text.toString())
    }
}

/** Up shows in the action bar and leads back to MainActivity, the manifest's parent. */
fun assertGoesUpToMain(activity: AppCompatActivity) {
    // Kotlin's infix and binds tighter than !=, so this tests that the DISPLAY_HOME_AS_UP bit is
    // set.
    assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
    assertEquals(MainActivity::class.java.name, activity.supportParentActivityIntent!!.component!!.className)
}
