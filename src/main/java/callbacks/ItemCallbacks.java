/*
 * RecordingDatabase calls reload through a static field after each insert or update.
 */
package callbacks;

/**
 * What RecordingDatabase tells the open list after a save or a rename.
 */
public interface ItemCallbacks {
    void reload();
}
