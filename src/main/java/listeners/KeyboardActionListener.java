package listeners;

/**
 * Key events sent by views.KeyboardView to the input method service.
 */
public interface KeyboardActionListener {

    void onShift();

    void onEnter();

    void onSymbols();

    void onDelete();

    void onThemes();

    void onSpace();

    void onNumbers();

    /** Replaces the character just typed with another form of it (an Amharic vowel order). */
    void onReplaceLastChar(String text);

    void onText(String text);

    void switchToLetters();

    void switchToSecondary();
}
