package app.callback;

import p3.Response;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface CallbackListener {
    void onReceived(Response response);
}
