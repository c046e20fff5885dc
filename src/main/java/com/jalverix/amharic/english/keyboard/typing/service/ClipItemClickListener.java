package com.jalverix.amharic.english.keyboard.typing.service;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a clipboard history row pastes that entry, followed by a space, into the editor.
 */
public class ClipItemClickListener implements AdapterView.OnItemClickListener {
    private final AmharicKeyboardService service;

    public ClipItemClickListener(AmharicKeyboardService service) {
        this.service = service;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        service.skipComposing = true;
        service.onText(AmharicKeyboardService.clipItems.get(position).getClipText() + " ");
    }
}
