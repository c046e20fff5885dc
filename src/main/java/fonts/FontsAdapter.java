package fonts;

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
 * List of fonts, each shown by its preview image; a tap reports the row's position.
 */
public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {
    private final List<FontItem> items;
    private final Context context;
    private final OnFontSelectedListener listener;

    public FontsAdapter(List<FontItem> items, Context context, OnFontSelectedListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.fontPreview.setImageResource(items.get(position).getImageResource());
        holder.itemView.setOnClickListener(v -> listener.onFontSelected(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView fontPreview;

        ViewHolder(View itemView) {
            super(itemView);
            fontPreview = itemView.findViewById(R.id.fontPreview);
        }
    }
}
