/*
 * Binds each KeyboardsAppsData to an item_keyboard_app row and reports taps as the app's package
 * name through OnAppSelected. The list reference is kept as passed, so changes to it show only
 * after the caller notifies the adapter.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalverix.amharic.english.keyboard.typing.Model.myModels.KeyboardsAppsData;
import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.ArrayList;

/**
 * Rows of the installed keyboard apps on the setup screen: icon, name, and a mark on the one
 * that is the current default input method.
 */
public class KeyboardAppsAdapter extends RecyclerView.Adapter<KeyboardAppsAdapter.ViewHolder> {

    /**
     * Receives the package name of the tapped row, not its position.
     */
    public interface OnAppSelected {
        void onAppSelected(String packageName);
    }

    private final ArrayList<KeyboardsAppsData> apps;
    private final OnAppSelected listener;

    public KeyboardAppsAdapter(ArrayList<KeyboardsAppsData> apps, OnAppSelected listener) {
        this.apps = apps;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyboard_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        KeyboardsAppsData app = apps.get(position);
        holder.appIcon.setImageDrawable(app.getAppIcon());
        holder.appName.setText(app.getAppName());
        // Both branches are set because holders are recycled; otherwise a row reused from the
        // default app would keep its mark.
        holder.defaultMark.setVisibility(app.isDefault() ? View.VISIBLE : View.GONE);
        // The package name comes from the item captured at bind time, so the callback names the
        // app this row shows.
        holder.itemView.setOnClickListener(v -> listener.onAppSelected(app.getPackageName()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Finds the three views once per inflated row, so binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView appIcon;
        final TextView appName;
        final ImageView defaultMark;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.appIcon);
            appName = itemView.findViewById(R.id.appName);
            defaultMark = itemView.findViewById(R.id.defaultMark);
        }
    }
}
