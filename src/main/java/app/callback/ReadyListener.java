/*
 * No-argument readiness callback; ConsentFormLoader implements it to load the consent form.
 */
package app.callback;

public interface ReadyListener {
    void onReady();
}
