/*
 * Shows a list of ClipItem entries as rows with their text, formatted time, a copy button and a
 * delete button. The list and a mode number come from the owning fragment; mode 0 marks copied
 * history and any other value marks pasted history. Copy puts the row's text on the system
 * clipboard and shows a toast. Delete removes the item from the shared list, saves the whole list
 * through the save function for that mode, then tells RecyclerView which row went so the rows
 * after it rebind.
 */
package com.evrefen.charactercounter.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrefen.charactercounter.formatTimestamp
import com.evrefen.charactercounter.R
import com.evrefen.charactercounter.saveCopiedHistory
import com.evrefen.charactercounter.savePastedHistory
import com.evrefen.charactercounter.model.ClipItem

/**
 * A null list is shown as empty, because getItemCount then returns 0 and no row is ever bound.
 */
class HistoryAdapter(private val items: MutableList<ClipItem>?, private val activity: FragmentActivity, private val mode: Int) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryAdapter.HistoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_copied_pasted, parent, false)
        return HistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: HistoryAdapter.HistoryViewHolder, position: Int) {
        holder.textView.text = items!![position].text
        holder.timeView.text = formatTimestamp(items[position].time)

        holder.copyButton.setOnClickListener {
            copyToClipboard(items[position].text)
        }

        holder.deleteButton.setOnClickListener {
            // The position captured at bind time picks the list item to remove, while
            // adapterPosition is the one passed on for the removal notice.
            removeEntry(holder.adapterPosition, position)
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView
        val timeView: TextView
        val copyButton: ImageButton
        val deleteButton: ImageButton

        init {
            textView = itemView.findViewById(R.id.tvText)
            timeView = itemView.findViewById(R.id.tvTime)
            copyButton = itemView.findViewById(R.id.ibCopy)
            deleteButton = itemView.findViewById(R.id.ibDelete)
        }
    }

    private fun copyToClipboard(text: String) {
        val clipboard = activity.getSystemService(android.app.Activity.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the package name plus ".copied". Any exception from setPrimaryClip is
        // caught and reported with a failure toast instead.
        val clip = ClipData.newPlainText(activity.application.packageName + ".copied", text)
        try {
            clipboard.setPrimaryClip(clip)
            showToast(R.string.text_copied)
        } catch (ex: Exception) {
            showToast(R.string.failed_to_copy)
        }
    }

    private fun showToast(messageId: Int) {
        Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show()
    }

    private fun removeEntry(position: Int, index: Int) {
        // An index at or past the end returns without removing or saving anything, for example
        // index 3 on a list of 3.
        if (items!!.size <= index) {
            return
        }

        // Remove row
        items.removeAt(index)

        // Save the updated history
        if (mode == 0) {
            // The whole updated list is saved, so the stored history matches the rows still shown.
            saveCopiedHistory(items, activity.applicationContext)
        } else {
            savePastedHistory(items, activity.applicationContext)
        }

        notifyItemRemoved(position)
        // The list shifts down by one after a removal. Rebinding every row from position onward
        // refreshes the positions that their click listeners captured.
        notifyItemRangeChanged(position, items.size)
    }
}
