package utils;

/**
 * Local broadcast actions sent by the keyboard.
 */
public enum BroadcastAction {
    KEYBOARD_OPEN("com.jalverix.amharic.english.keyboard.typing.KEYBOARD_OPEN");

    private final String action;

    BroadcastAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
