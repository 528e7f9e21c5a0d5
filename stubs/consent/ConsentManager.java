/*
 * One instance, rebuilt for a new application context, whose supplier returns a single
 * ConsentInformation.
 */
package consent;

import android.content.Context;

import java.util.function.Supplier;

/**
 * Stand-in for the consent SDK's entry point: one ConsentInformation for the application.
 */
public final class ConsentManager {
    private static ConsentManager instance;

    public final Context application;
    public final Supplier<ConsentInformation> consentInformationProvider;

    private ConsentManager(Context application) {
        this.application = application;
        ConsentInformation information = new ConsentInformation(application);
        this.consentInformationProvider = () -> information;
    }

    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new ConsentManager(context.getApplicationContext());
        }
        return instance;
    }
}
