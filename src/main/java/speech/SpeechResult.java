package speech;

/**
 * One emoji of the emoji panel (popup.SuggestionPopup), handed to its item listener.
 */
public class SpeechResult {
    private final String text;

    public SpeechResult(String text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
