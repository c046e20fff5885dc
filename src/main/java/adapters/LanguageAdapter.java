/*
 * Binds each LanguageListModel to an item_language row and passes a tap to LanguageSelectCallback
 * as the language's code and display name. The adapter keeps no selection state of its own.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalverix.amharic.english.keyboard.typing.Model.myModels.LanguageListModel;
import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.ArrayList;

import utils.LanguageSelectCallback;

/**
 * The rows of a language picker: flag and name; a tap hands the language's code and name to the
 * callback.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {

    private final ArrayList<LanguageListModel> languages;
    private final LanguageSelectCallback callback;

    public LanguageAdapter(ArrayList<LanguageListModel> languages, LanguageSelectCallback callback) {
        this.languages = languages;
        this.callback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LanguageListModel item = languages.get(position);
        // The flag is shown as text in a TextView, taken from the item's icon string.
        holder.icon.setText(item.getIcon());
        holder.name.setText(item.getLanguage());
        // Code and name come from the item captured at bind time, so the callback receives the
        // pair this row displays.
        holder.itemView.setOnClickListener(v -> callback.onLanguageSelected(item.getCode(), item.getLanguage()));
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * Holds the flag and name views, found once when the row is inflated; rebinding only replaces
     * their text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.languageIcon);
            name = itemView.findViewById(R.id.languageName);
        }
    }
}
