/*
 * An immutable box around one Handler, so it can be passed around as a single final reference.
 */
package app.mainthread;

import android.os.Handler;

/**
 * Holds the main-thread handler that MainHandler creates.
 */
public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }
}
