/*
 * Builds a vertical list of category rows, each with its own nested horizontal RecyclerView fed by
 * a private ThumbAdapter over that category's themes. bindCategory does all the per-row work and
 * is protected, so a subclass that inserts other row types can still bind categories at shifted
 * positions. A thumbnail tap goes to CropImageActivity, and "see all" hands the whole theme list
 * to BackgroundImageListActivity.
 */
package adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalverix.amharic.english.keyboard.typing.Model.myModels.ThemesModel
import com.jalverix.amharic.english.keyboard.typing.Model.myModels.ThemesModelItem
import com.jalverix.amharic.english.keyboard.typing.New_Acts.BackgroundImageListActivity
import com.jalverix.amharic.english.keyboard.typing.New_Acts.CropImageActivity
import com.jalverix.amharic.english.keyboard.typing.R

/**
 * One row per background category: its name, "see all" and a horizontal strip of its pictures.
 * A picture opens the crop screen; "see all" opens BackgroundImageListActivity with the category.
 */
open class ThemesAdapter(private val categories: ArrayList<ThemesModelItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class CategoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val categoryName: TextView = view.findViewById<TextView>(R.id.categoryName)
        val seeAll: TextView = view.findViewById<TextView>(R.id.seeAll)
        val categoryThemes: RecyclerView = view.findViewById<RecyclerView>(R.id.categoryThemes)
    }

    /**
     * viewType is ignored and every row inflates item_theme_category, so a subclass with other
     * types must check viewType before calling this.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CategoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_theme_category, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any holder that is not a CategoryHolder fails this cast, which is why a subclass with
        // extra row types overrides this method.
        bindCategory(holder as CategoryHolder, categories[position])
    }

    override fun getItemCount(): Int = categories.size

    protected fun bindCategory(holder: CategoryHolder, item: ThemesModelItem) {
        holder.categoryName.text = item.categoryName
        // A new layout manager and ThumbAdapter are set on every bind, so a recycled row drops the
        // strip of its previous category.
        holder.categoryThemes.layoutManager =
            LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.categoryThemes.adapter = ThumbAdapter(item.themes)
        // The click lambda captures this item, so the list screen receives the category the row
        // showed when it was bound.
        holder.seeAll.setOnClickListener { v ->
            val intent = Intent(v.context, BackgroundImageListActivity::class.java)
            intent.putExtra("dataList", item.themes)
            intent.putExtra("catName", item.categoryName)
            v.context.startActivity(intent)
        }
    }

    private class ThumbAdapter(private val themes: ArrayList<ThemesModel>) :
        RecyclerView.Adapter<ThumbAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val themeThumb: ImageView = view.findViewById<ImageView>(R.id.themeThumb)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_theme_thumb, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val theme = themes[position]
            Glide.with(holder.themeThumb).load(theme.imagePath).centerCrop().into(holder.themeThumb)
            holder.itemView.setOnClickListener { v ->
                val intent = Intent(v.context, CropImageActivity::class.java)
                // Marked "backgrounds" like the taps in BackgroundAdapter, so the crop screen logs
                // the same source for both.
                intent.putExtra("navigateFrom", "backgrounds")
                intent.putExtra("imagePath", theme.imagePath)
                v.context.startActivity(intent)
            }
        }

        override fun getItemCount(): Int = themes.size
    }
}
