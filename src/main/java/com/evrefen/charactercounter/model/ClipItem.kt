/*
 * Holds one history entry: its text and a Long time value.
 */
package com.evrefen.charactercounter.model

class ClipItem(val text: String, val time: Long)
