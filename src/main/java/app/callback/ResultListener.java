/*
 * Callback interface that hands a MaterialAlertDialogBuilder to its single onChanged method.
 */
package app.callback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public interface ResultListener {
    void onChanged(MaterialAlertDialogBuilder response);
}
