package colors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.List;

/**
 * Grid of colour backgrounds; a tap reports the cell's position.
 */
public class ColorBackgroundAdapter extends RecyclerView.Adapter<ColorBackgroundAdapter.ViewHolder> {
    private final List<ColorBackground> items;
    private final Context context;
    private final OnColorSelectedListener listener;

    public ColorBackgroundAdapter(List<ColorBackground> items, Context context, OnColorSelectedListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_background, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.colorSwatch.setBackgroundResource(items.get(position).colorRes());
        holder.itemView.setOnClickListener(v -> listener.onColorSelected(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView colorSwatch;

        ViewHolder(View itemView) {
            super(itemView);
            colorSwatch = itemView.findViewById(R.id.colorSwatch);
        }
    }
}
