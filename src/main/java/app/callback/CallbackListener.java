/*
 * Callback interface that hands a ConsentError to its single onReceived method.
 */
package app.callback;

import consent.ConsentError;

public interface CallbackListener {
    void onReceived(ConsentError response);
}
