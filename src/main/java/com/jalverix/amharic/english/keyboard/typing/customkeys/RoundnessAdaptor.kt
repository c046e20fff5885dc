/*
 * Shows a list of integers as Glide-loaded images and highlights one selected row whose index
 * lives in CustomKeysSettings, not in the adapter. submitList swaps in the list and redraws every
 * row. A click moves the selection, redraws the old and new rows, then reports the value and
 * position through onclick.
 */
package com.jalverix.amharic.english.keyboard.typing.customkeys

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import databinding.RoundnessItemBinding
import helpers.CustomKeysSettings
import prefs.PreferencesUtils

class RoundnessAdaptor() : RecyclerView.Adapter<RoundnessAdaptor.ThemeViewHolder>() {
    /**
     * Each entry goes to Glide's load(Int), which treats it as a drawable resource id.
     */
    var roundnessKeysArrayList: MutableList<Int> = ArrayList()
    var sharedPreferencesUtills: PreferencesUtils? = null
    var onclick: CustomKeyClicked? = null

    interface CustomKeyClicked {
        fun CustomKeysClicked(roundness: Int, position: Int)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(
        roundnessKeysArrayList: MutableList<Int>,
        sharedPreferencesUtills: PreferencesUtils
    ) {
        this.roundnessKeysArrayList = roundnessKeysArrayList
        this.sharedPreferencesUtills = sharedPreferencesUtills
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return roundnessKeysArrayList.size
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, @SuppressLint("RecyclerView") position: Int) {

        holder.binding.image.visibility = View.VISIBLE
        holder.binding.placeholder.visibility = View.GONE
        Glide.with(holder.itemView.context).load(roundnessKeysArrayList[position]).into(holder.binding.image)

        // A stroke width of 2 marks only the row matching the shared index; every other row is
        // reset to 0.
        if (CustomKeysSettings.getSelectedIndex() == position) {
            holder.binding.card.strokeWidth = 2
        } else {
            holder.binding.card.strokeWidth = 0

        }

        holder.binding.card.setOnClickListener {

            // Redraw both the previously selected and the newly selected item
            CustomKeysSettings.apply {
                // notifyItemChanged only schedules a rebind, so row 1 rebinds after the index
                // becomes 3 and loses its stroke when 3 is tapped.
                notifyItemChanged(getSelectedIndex())
                setSelectedIndex(position)
                notifyItemChanged(getSelectedIndex())
            }
            // The listener runs after the new index is stored.
            onclick?.CustomKeysClicked(roundnessKeysArrayList[position], position)
        }
    }


    inner class ThemeViewHolder(val binding: RoundnessItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        return ThemeViewHolder(RoundnessItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
