package backgrounds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.List;

import images.ImageBackground;

/**
 * Grid of image backgrounds; a tap reports the cell's position.
 */
public class ImageBackgroundAdapter extends RecyclerView.Adapter<ImageBackgroundAdapter.ViewHolder> {
    private final List<ImageBackground> items;
    private final Context context;
    private final OnBackgroundClickListener listener;

    public ImageBackgroundAdapter(List<ImageBackground> items, Context context, OnBackgroundClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_background, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imageThumb.setImageResource(items.get(position).getResId());
        holder.itemView.setOnClickListener(v -> listener.onBackgroundClick(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageThumb;

        ViewHolder(View itemView) {
            super(itemView);
            imageThumb = itemView.findViewById(R.id.imageThumb);
        }
    }
}
