/*
 * Receives one int per tap; the value is an option index, not a list row.
 */
package app.dialog;

/**
 * Told which row of FileOptionsDialog was tapped: 0 share, 1 rename, 2 delete.
 */
public interface FileOptionListener {
    void onOptionSelected(int position);
}
