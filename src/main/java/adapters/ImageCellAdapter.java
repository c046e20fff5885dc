package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.IntConsumer;

/**
 * A list of cells that each show one item in an ImageView; a tap reports the cell's position.
 * The colour, image and font pickers differ only in their cell layout and how an item shows.
 */
public abstract class ImageCellAdapter<T> extends RecyclerView.Adapter<ImageCellAdapter.ViewHolder> {
    private final List<T> items;
    private final Context context;
    private final int cellLayout;
    private final int imageId;
    private final IntConsumer onSelected;

    protected ImageCellAdapter(List<T> items, Context context, int cellLayout, int imageId, IntConsumer onSelected) {
        this.items = items;
        this.context = context;
        this.cellLayout = cellLayout;
        this.imageId = imageId;
        this.onSelected = onSelected;
    }

    /** Shows the item in the cell's image. */
    protected abstract void show(ImageView image, T item);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(cellLayout, parent, false);
        return new ViewHolder(view, imageId);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        show(holder.image, items.get(position));
        holder.itemView.setOnClickListener(v -> onSelected.accept(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView, int imageId) {
            super(itemView);
            image = itemView.findViewById(imageId);
        }
    }
}
