package consentrequest;

/**
 * Stand-in for the consent SDK's request parameters; the stand-in needs none.
 */
public final class ConsentRequestOptions {
    public ConsentRequestOptions() {
    }

    public ConsentRequestOptions(ConsentRequestOptions builder) {
    }
}
