package ads;

/**
 * Stand-in for the ads SDK's start-up callback.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete();
}
