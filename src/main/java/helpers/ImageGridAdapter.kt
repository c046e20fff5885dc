/*
 * Shows one thumbnail per ImageItem in a RecyclerView and passes the tapped item's path to an
 * ImagePathListener. Each bind starts a centre-cropped Glide load of the path and sets a click
 * listener that captures that item.
 */
package helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalverix.amharic.english.keyboard.typing.R
import models.ImageItem

/**
 * Thumbnails of the gallery's pictures; a tap hands the picture's path to the listener.
 */
class ImageGridAdapter(
    private val images: List<ImageItem>,
    private val listener: ImagePathListener
) : RecyclerView.Adapter<ImageGridAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder, so rebinding reuses the view.
         */
        val gridImage: ImageView = view.findViewById<ImageView>(R.id.gridImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_grid, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = images[position]
        // Glide ties the request to the view, and a new into() on a recycled view replaces its
        // earlier load.
        Glide.with(holder.gridImage).load(item.path).centerCrop().into(holder.gridImage)
        holder.itemView.setOnClickListener { listener.onPathSelected(item.path) }
    }

    override fun getItemCount(): Int = images.size
}
