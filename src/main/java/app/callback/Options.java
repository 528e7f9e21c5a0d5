/*
 * Mutable holder for an enabled flag, a label and a payload, with a copy constructor.
 */
package app.callback;

public final class Options {
    public boolean enabled;
    public String label;
    public Object payload;

    public Options() {
    }

    /**
     * Copies the three fields; payload is copied by reference, so both instances share the same
     * object.
     */
    public Options(Options recorderOptions) {
        this.enabled = recorderOptions.enabled;
        this.label = recorderOptions.label;
        this.payload = recorderOptions.payload;
    }
}
