/*
 * Shows key images in a RecyclerView, each loaded by Glide as a bitmap from adPolicy's base URL
 * joined with the row's is_url_key. submitList must run before any bind, because onBindViewHolder
 * dereferences adPolicy with !!. The selected row lives in the shared CustomKeysSettings.index. A
 * tap redraws the old and new rows so only the match gets a stroke, then reports the list and
 * position through onclick.
 */
package com.jalverix.amharic.english.keyboard.typing.customkeys

import databinding.PopularKeyItemBinding
import utils.AdPolicy
import helpers.CustomKeysSettings
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.util.ArrayList

class PopularKeysAdaptor() :
    RecyclerView.Adapter<PopularKeysAdaptor.ThemeViewHolder>() {
    /**
     * Null until submitList is called; a bind before then throws on the !! dereference.
     */
    var adPolicy: AdPolicy? = null
    var popularkeys: List<PopularKeyOne> = ArrayList()

    /**
     * Optional: with no listener, taps still move the highlight but nothing is reported.
     */
    var onclick: CustomKeyClicked? = null
    interface CustomKeyClicked {
        fun PopularKeysClicked(popularKeys:List<PopularKeyOne>, position: Int)
    }
    override fun getItemCount(): Int {
        return popularkeys.size
    }
    fun submitList(
        popularkeys: List<PopularKeyOne>,adPolicy:AdPolicy
    ) {
        this.popularkeys = popularkeys
        this.adPolicy = adPolicy
        notifyDataSetChanged()
    }
    override fun onBindViewHolder(
        holder: ThemeViewHolder,
        @SuppressLint("RecyclerView") position: Int,
    ) {
        // A recycled holder's earlier load is cleared, so it cannot set its image on this row.
        Glide.with(holder.itemView.context).clear(holder.target)
        // Kept on the holder so the next bind of this same holder can clear it first.
        holder.target = Glide.with(holder.itemView.context)
            .asBitmap()
            .load(
                adPolicy!!.baseUrl() + popularkeys[position].is_url_key
            )
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The image is shown and the progress hidden only once a bitmap arrives.
                    holder.binding.image.visibility = View.VISIBLE
                    holder.binding.progress.visibility = View.GONE
                    holder.binding.image.setImageBitmap(resource)
                }
                override fun onLoadCleared(placeholder: Drawable?) {
                    // Runs when Glide clears this target, such as by the clear at the next bind,
                    // so the view stops drawing a released bitmap.
                    holder.binding.image.setImageDrawable(placeholder)
                }
            })
        // For example, with index 3 only row 3 gets stroke width 2 and every other row gets 0.
        if (CustomKeysSettings.index == position) {
            holder.binding.card.strokeWidth = 2
        } else {
            holder.binding.card.strokeWidth = 0
        }
        holder.binding.card.setOnClickListener {
            // Move the highlight from the previously selected key to this one
            notifyItemChanged(CustomKeysSettings.index)
            CustomKeysSettings.index = position
            notifyItemChanged(CustomKeysSettings.index)
            // The listener gets the whole list plus the position, so it looks up the chosen item
            // itself.
            onclick?.PopularKeysClicked(popularkeys,position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ThemeViewHolder {
        val binding =
            PopularKeyItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return ThemeViewHolder(binding)
    }
    inner class ThemeViewHolder( val binding: PopularKeyItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var target: CustomTarget<Bitmap>? = null
    }
}
