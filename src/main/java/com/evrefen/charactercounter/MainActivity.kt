/*
 * Main screen of a text counter: an EditText whose character and word counts update on every edit,
 * with buttons that copy its trimmed text to the clipboard, paste clipboard text over the
 * selection, clear it after a confirmation and open the history screen. Copy and paste each record
 * an entry in a history trimmed to five items through HistoryStore, on one shared background
 * thread, so the load and save of one record never interleave with another's. The editor text is
 * saved under savedText in onPause and put back in onResume. The options menu opens
 * SupportUsActivity, and a banner ad is requested at creation.
 */
package com.evrefen.charactercounter

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar

import com.evrefen.charactercounter.model.ClipItem

import java.util.concurrent.Executors
import kotlin.math.max

/** Runs history saves one at a time, so two quick taps can't overwrite each other's entry. */
private val historySaves = Executors.newSingleThreadExecutor()

class MainActivity : AppCompatActivity() {

    private lateinit var etContent: EditText
    private lateinit var tvCharacterCount: TextView
    private lateinit var tvWordCount: TextView

    private lateinit var container: ConstraintLayout

    private fun loadSavedText(): String? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Returns an empty string when nothing has been saved yet, so onResume clears the editor
        // on first launch.
        return prefs.getString("savedText", "")
    }

    private fun saveText(text: String) {
        val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        editor.putString("savedText", text)
        editor.apply()
    }

    private fun showSnackbar(resId: Int) {
        Snackbar.make(container, resId, Snackbar.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        etContent = findViewById(R.id.etContent)
        tvCharacterCount = findViewById(R.id.tvCharacterCount)
        tvWordCount = findViewById(R.id.tvWordCount)

        val btnCopy: Button = findViewById(R.id.btnCopy)
        val btnPaste: Button = findViewById(R.id.btnPaste)
        val btnClear: Button = findViewById(R.id.btnClear)

        container = findViewById(R.id.container)

        val ibList: ImageButton = findViewById(R.id.ibList)

        val content = etContent.text.toString()
        // Sets the hint for the starting text; the watcher below keeps it in step after every
        // edit.
        if (content.length == 0) {
            etContent.setHint(R.string.write_something_here)
        } else {
            etContent.setHint("")
        }

        etContent.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()) {
                    etContent.setHint(R.string.write_something_here)
                } else {
                    etContent.setHint("")
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {}

            // The character count is the raw length, counting spaces and line breaks. Words are
            // runs split by whitespace after trimming. For example, "  hello   big world " trims
            // to "hello   big world" and splits into 3 parts. Trimming first keeps a leading empty
            // token out of the count.
            override fun afterTextChanged(s: Editable) {
                tvCharacterCount.text = s.length.toString()
                try {
                    val inputString = s.toString().trim { it <= ' ' }
                    tvWordCount.text = if (inputString.isEmpty()) {
                        "0"
                    } else {
                        inputString.split("\\s+".toRegex()).size.toString()
                    }
                } catch (e: Exception) {
                    // do nothing
                }
            }
        })

        btnCopy.setOnClickListener(View.OnClickListener {
            // Only a fully empty editor is refused. Whitespace-only text passes this check and
            // goes to the clipboard as an empty string after trimming.
            if (etContent.text.toString() == "") {
                showSnackbar(R.string.no_text_to_be_copied)
                return@OnClickListener
            }
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText(
                application.packageName + ".copied",
                etContent.text.toString().trim { it <= ' ' })
            try {
                // Selects the whole text with the cursor anchored at its end before the clip is
                // set.
                etContent.setSelection(etContent.text.length, 0)
                clipboard.setPrimaryClip(clipData)
                showSnackbar(R.string.text_copied)
                // This runs only after setPrimaryClip succeeds, so a failed copy shows
                // failed_to_copy and records nothing. The history gets the untrimmed editor text,
                // while the clipboard holds the trimmed text.
                CopiedHistorySaver(applicationContext).saveCopiedText(etContent.text.toString())
            } catch (e: Exception) {
                showSnackbar(R.string.failed_to_copy)
            }
        })

        btnPaste.setOnClickListener(View.OnClickListener {
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Only the first clip item is used. Its text is null for clips that carry no text,
            // which leads to the no_text_to_paste message.
            val text = if (clipboard.primaryClip != null) {
                val item = clipboard.primaryClip!!.getItemAt(0)
                item.text
            } else {
                null
            }
            if (null != text) {
                // Selection positions are -1 when the editor has no selection, so clamping to 0
                // makes the paste go to the start.
                val start = max(0, etContent.selectionStart)
                val end = max(0, etContent.selectionEnd)
                // min and max allow for a backward selection. For example, start 7 and end 3
                // replaces characters 3 to 7, and equal values insert at that cursor.
                etContent.text.replace(
                    start.coerceAtMost(end),
                    start.coerceAtLeast(end),
                    text,
                    0,
                    text.length
                )
                // Reached only when there was clip text to paste, so an empty clipboard adds no
                // history entry.
                PastedHistorySaver(applicationContext).savePastedText(text.toString())
            } else {
                showSnackbar(R.string.no_text_to_paste)
            }
        })

        btnClear.setOnClickListener {
            val alertDialog = AlertDialog.Builder(this@MainActivity)
            alertDialog.setMessage(R.string.sure_to_clear_all_text)
            alertDialog.setPositiveButton(R.string.yes) { _, _ ->
                etContent.setText("")
            }
            alertDialog.setNegativeButton(R.string.no, null)
            val dialog = alertDialog.create()
            try {
                dialog.show()
            } catch (e: Exception) {
                // do nothing
            }
        }

        ibList.setOnClickListener(View.OnClickListener {
            val intent = Intent(this@MainActivity, CopyPasteHistoryActivity::class.java)
            startActivity(intent)

            // These reads run on the main thread, outside historySaves, so a save still queued
            // there is not yet shown in the log output.
            val copiedItemArrayList = loadCopiedHistory(applicationContext)
            if (copiedItemArrayList != null) {
                for (item in copiedItemArrayList) {
                    Log.e("--1", item.text + "#" + formatTimestamp(item.time))
                }
            }
            val pastedItemArrayList = loadPastedHistory(applicationContext)
            if (pastedItemArrayList != null) {
                for (item in pastedItemArrayList) {
                    Log.e("--2", item.text + "#" + formatTimestamp(item.time))
                }
            }
        })

        // AD
        val adView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        // AD
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_about) {
            val intent = Intent(this@MainActivity, SupportUsActivity::class.java)
            startActivity(intent)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()

        // Keeps the editor text across restarts; onResume loads it back.
        saveText(etContent.text.toString())
    }

    override fun onResume() {
        super.onResume()

        // setText fires the TextWatcher, so the hint and both counts are refreshed for the
        // restored text.
        etContent.setText(loadSavedText())
    }

    /**
     * Each call queues a load, trim, insert and save on the history thread. The context is dropped
     * once the save is done. Only the first string passed is recorded.
     */
    class CopiedHistorySaver(@field:SuppressLint("StaticFieldLeak") private var contextRef: Context?) {
        fun saveCopiedText(vararg strings: String?) {
            historySaves.execute {
                val item: String? = strings[0]
                val copiedItemArrayList = loadCopiedHistory(
                    contextRef
                )
                // Removing index 4 before inserting keeps a five-item list at five: entries e0 to
                // e4 lose e4, the new item goes to index 0, and e0 to e3 move to 1 to 4.
                if (copiedItemArrayList != null && copiedItemArrayList.size >= 5) {
                    copiedItemArrayList.removeAt(4)
                }
                if (item != null) {
                    val clipItem =
                        ClipItem(item, now())
                    // The newest entry is always first.
                    copiedItemArrayList?.add(0, clipItem)
                }
                // The save runs even when the item is null, writing the list back after only the
                // trim.
                saveCopiedHistory(
                    copiedItemArrayList,
                    contextRef
                )
                contextRef = null
            }
        }
    }

    // Does the same load, trim, insert and save steps as CopiedHistorySaver, but on the pasted
    // list. It shares historySaves, so copy and paste records also run one after another.
    class PastedHistorySaver(@field:SuppressLint("StaticFieldLeak") private var contextRef: Context?) {
        fun savePastedText(vararg strings: String?) {
            historySaves.execute {
                val item = strings[0]
                val pastedItemArrayList = loadPastedHistory(
                    contextRef
                )
                // Same five-entry cap as the copied list: the oldest entry at index 4 goes before
                // the new one is put at index 0.
                if (pastedItemArrayList != null && pastedItemArrayList.size >= 5) {
                    pastedItemArrayList.removeAt(4)
                }
                if (item != null) {
                    val clipItem =
                        ClipItem(item, now())
                    pastedItemArrayList?.add(0, clipItem)
                }
                savePastedHistory(
                    pastedItemArrayList,
                    contextRef
                )
                contextRef = null
            }
        }
    }
}
