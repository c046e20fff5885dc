/*
 * Places ad-slot rows between the category rows of ThemesAdapter, reusing its category holder and
 * bindCategory. Each adapter position is turned into a category index by subtracting the slots
 * before it, and ad-slot rows bind nothing.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ads.NativeAdManager
import com.jalverix.amharic.english.keyboard.typing.Model.myModels.ThemesModelItem
import com.jalverix.amharic.english.keyboard.typing.R

/**
 * ThemesAdapter with an ad slot after every third category. The slots stay empty: the ad
 * manager never delivers an ad.
 */
class AdThemesAdapter(
    private val adManager: NativeAdManager,
    private val categories: ArrayList<ThemesModelItem>
) : ThemesAdapter(categories) {

    private class AdSlotHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_theme_ad_slot, parent, false)
    )

    /**
     * Every fourth position is a slot: positions 3, 7 and 11 give (p+1) % 4 == 0.
     */
    override fun getItemViewType(position: Int): Int = if ((position + 1) % (SLOT_EVERY + 1) == 0) AD_SLOT else CATEGORY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == AD_SLOT) AdSlotHolder(parent) else super.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryHolder) {
            // The index is the position minus the slots before it; for example, position 5 gives 5
            // - 6/4 = 4.
            bindCategory(holder, categories[position - (position + 1) / (SLOT_EVERY + 1)])
        }
    }

    /**
     * Six categories give 6 + 6/3 = 8 rows, and the last one is a slot at position 7.
     */
    override fun getItemCount(): Int = categories.size + categories.size / SLOT_EVERY

    private companion object {
        const val SLOT_EVERY = 3
        const val CATEGORY = 0
        const val AD_SLOT = 1
    }
}
