/*
 * Shows one thumbnail per Background through Glide. A tap starts the crop screen with that
 * picture's imagePath and then passes the row position to the listener.
 */
package adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import backgrounds.OnBackgroundClickListener
import com.bumptech.glide.Glide
import com.jalverix.amharic.english.keyboard.typing.New_Acts.Background
import com.jalverix.amharic.english.keyboard.typing.New_Acts.CropImageActivity
import com.jalverix.amharic.english.keyboard.typing.R

/**
 * The pictures of one background category; a tap opens the crop screen with the picture and
 * then tells the listener.
 */
class BackgroundAdapter(
    private val backgrounds: ArrayList<Background>,
    private val listener: OnBackgroundClickListener
) : RecyclerView.Adapter<BackgroundAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val backgroundThumb: ImageView = view.findViewById<ImageView>(R.id.backgroundThumb)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_background, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val background = backgrounds[position]
        // Glide ties the load to the thumbnail view, so this request replaces any earlier one from
        // a recycled row.
        Glide.with(holder.backgroundThumb).load(background.imagePath).centerCrop().into(holder.backgroundThumb)
        // The Background for the intent is captured at bind time. The listener instead gets the
        // holder's current position, which is RecyclerView.NO_POSITION (-1) if the row is no
        // longer bound.
        holder.itemView.setOnClickListener { v ->
            val intent = Intent(v.context, CropImageActivity::class.java)
            intent.putExtra("navigateFrom", "backgrounds")
            intent.putExtra("imagePath", background.imagePath)
            v.context.startActivity(intent)
            listener.onBackgroundClick(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = backgrounds.size
}
