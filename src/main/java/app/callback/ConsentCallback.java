/*
 * Lets the consent flow tell its caller that the flow is done; the single method takes no
 * arguments.
 */
package app.callback;

/**
 * Called once a consent form has been handled.
 */
public interface ConsentCallback {
    void onConsentChanged();
}
