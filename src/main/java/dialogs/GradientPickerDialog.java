/*
 * Shows all gradients from GradientProvider as a four-column grid in a Dialog, outlines the cell
 * at currentIndex, and reports the choice through a Listener. The constructor builds the dialog,
 * grid and Reset button at once. Both click paths read the listener field only when tapped, so
 * setListener may come before or after show. show displays the dialog only while the host activity
 * is not finishing. A cell tap or Reset calls the listener if one is set and then dismisses.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.List;

import gradients.GradientProvider;
import gradients.ThemeItem;

/**
 * A grid of every gradient, the current one outlined, and a Reset button. A tap on a cell
 * reports its index, Reset reports a reset; both close the dialog.
 */
public class GradientPickerDialog {

    /**
     * onSelected gets the tapped cell's adapter position, which is also the index into
     * GradientProvider's list; onReset carries no value.
     */
    public interface Listener {
        void onSelected(int index);

        void onReset();
    }

    private final Dialog dialog;
    private final Activity host;
    /**
     * Null until setListener is called; a tap with no listener still dismisses the dialog.
     */
    private Listener listener;

    public GradientPickerDialog(Context context, int currentIndex, Activity host) {
        this.host = host;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_gradient_picker);
        // A new provider is built for each dialog, so the colour table is parsed again. The
        // reported index points into this provider's list order.
        GradientProvider provider = new GradientProvider();
        RecyclerView grid = dialog.findViewById(R.id.gradientGrid);
        // Four columns; with the provider's 40 gradients that makes 10 rows.
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        grid.setAdapter(new GradientAdapter(provider, currentIndex));
        Button reset = dialog.findViewById(R.id.gradientReset);
        reset.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReset();
            }
            dialog.dismiss();
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // When host is finishing, show returns without showing anything and the listener is never
        // called.
        if (!host.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * The listener runs first, while the dialog is still showing, and dismiss follows.
     */
    private void select(int index) {
        if (listener != null) {
            listener.onSelected(index);
        }
        dialog.dismiss();
    }

    private class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.Cell> {
        private final GradientProvider provider;
        private final List<ThemeItem> items;
        private final int currentIndex;

        GradientAdapter(GradientProvider provider, int currentIndex) {
            this.provider = provider;
            this.items = provider.gradients();
            this.currentIndex = currentIndex;
        }

        @NonNull
        @Override
        public Cell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are plain Views built in code: column width, 56 dp high, 4 dp margin on each
            // side. At density 2.0 that is 112 px high with 8 px margins.
            float density = parent.getResources().getDisplayMetrics().density;
            View view = new View(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (56 * density));
            int margin = (int) (4 * density);
            params.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(params);
            return new Cell(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Cell holder, int position) {
            // A new drawable on every bind, so the outline given to the current cell never stays
            // on a recycled view. The cast holds because createDrawable builds a GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) provider.createDrawable(items.get(position));
            if (position == currentIndex) {
                float density = holder.itemView.getResources().getDisplayMetrics().density;
                // A 4 dp black stroke marks the current gradient; at density 3.0 it is 12 px wide.
                drawable.setStroke((int) (4 * density), Color.BLACK);
            }
            holder.itemView.setBackground(drawable);
            // The position is read at click time, not captured at bind, so it follows later
            // adapter changes. If the holder is no longer bound, RecyclerView.NO_POSITION (-1) is
            // what gets passed to select.
            holder.itemView.setOnClickListener(v -> select(holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Cell extends RecyclerView.ViewHolder {
            Cell(View itemView) {
                super(itemView);
            }
        }
    }
}
