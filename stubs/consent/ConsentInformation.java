package consent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicReference;

import consentrequest.ConsentRequestOptions;

import runners.TaskRunner;

/**
 * Stand-in for the consent SDK's consent state (the SDK is not served here). Its answer: consent
 * is not required, so no consent form and no privacy options form exist. The state is kept in
 * the "consent" preferences under "consent_status".
 */
public final class ConsentInformation {
    public static final int NOT_REQUIRED = 1;

    public final Object lock = new Object();
    public boolean requestInProgress;
    public ConsentRequestOptions requestParameters;
    public final TaskRunner taskRunner = new TaskRunner();
    public final SharedPreferences preferences;
    /**
     * The privacy options form; null while none is required.
     */
    public final AtomicReference<Object> privacyOptionsForm = new AtomicReference<>();

    public ConsentInformation(Context context) {
        this.preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    /**
     * Ads may be requested once the status says consent is not required.
     */
    public final boolean canRequestAds() {
        return preferences.getInt("consent_status", 0) == NOT_REQUIRED;
    }
}
