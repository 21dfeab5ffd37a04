/*
 * Stores two lists of ClipItem entries, one for copied text and one for pasted text, in the
 * default SharedPreferences as JSON arrays under the keys copiedHistory and pastedHistory. The
 * load functions parse the stored JSON with Gson into a new mutable ArrayList, or return an empty
 * list when the key is absent. The save functions serialize a whole list and write it back.
 * Callers read, change and save the entire list each time, so the last save replaces everything
 * before it.
 */
package com.evrefen.charactercounter

import android.content.Context

import androidx.preference.PreferenceManager

import com.evrefen.charactercounter.model.ClipItem
import com.google.gson.Gson

import java.util.ArrayList

fun loadCopiedHistory(context: Context?): MutableList<ClipItem>? {
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    // get items from shared preferences if copiedHistory exists
    return if (prefs.contains("copiedHistory")) {
        val copiedItemsText =
            prefs.getString("copiedHistory", null)
        val gson = Gson()
        val copiedItems = gson.fromJson(
            copiedItemsText,
            Array<ClipItem>::class.java
        )
        // The spread copies the parsed array into a growable list, so callers can insert and
        // remove entries in place.
        ArrayList(listOf(*copiedItems))
    } else {
        // create a new copiedItems if nothing exists
        try {
            ArrayList()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

fun loadPastedHistory(context: Context?): MutableList<ClipItem>? {
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    // get items from shared preferences if pastedHistory exists
    return if (prefs.contains("pastedHistory")) {
        val pastedItemsText =
            prefs.getString("pastedHistory", null)
        val gson = Gson()
        val pastedItems = gson.fromJson(
            pastedItemsText,
            Array<ClipItem>::class.java
        )
        // Same conversion as the copied list, giving callers a list they can change.
        ArrayList(listOf(*pastedItems))
    } else {
        // create a new pastedItems if nothing exists
        try {
            ArrayList()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

fun saveCopiedHistory(items: List<ClipItem>?, appContext: Context?) {
    val prefsEditor = PreferenceManager.getDefaultSharedPreferences(appContext).edit()
    val gson = Gson()
    val json = gson.toJson(items)
    prefsEditor.putString("copiedHistory", json)
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // load right after this already sees the new list.
    prefsEditor.apply()
}

fun savePastedHistory(items: List<ClipItem>?, appContext: Context?) {
    val prefsEditor = PreferenceManager.getDefaultSharedPreferences(appContext).edit()
    val gson = Gson()
    val json = gson.toJson(items)
    prefsEditor.putString("pastedHistory", json)
    prefsEditor.apply()
}
