/*
 * An immutable pair of a row id in table clips and its text; ClipboardStore.delete matches on the
 * id.
 */
package data;

/**
 * One stored clipboard entry.
 */
public class ClipItem {
    private final long id;
    private final String clipText;

    public ClipItem(long id, String clipText) {
        this.id = id;
        this.clipText = clipText;
    }

    public String getClipText() {
        return clipText;
    }

    public long getId() {
        return id;
    }
}
