package tasks;

import android.app.Activity;

import app.callback.CallbackListener;
import app.callback.ReadyListener;

import consent.ConsentError;
import consent.ConsentInformation;
import consent.ConsentManager;

import consentrequest.ConsentRequestOptions;

import runners.TaskRunner;

/**
 * Stand-in for the consent SDK's update request. There is no consent server: a request with
 * parameters records that consent is not required and tells the success listener; one without
 * fails. Either way the request is no longer in progress.
 */
public final class ConsentRequestTask implements Runnable {
    public final Activity activity;
    public final ConsentRequestOptions options;
    public final ReadyListener successListener;
    public final CallbackListener failureListener;

    public ConsentRequestTask(TaskRunner taskRunner, Activity activity, ConsentRequestOptions options, ReadyListener successListener, CallbackListener failureListener, int kind, int attempt) {
        this.activity = activity;
        this.options = options;
        this.successListener = successListener;
        this.failureListener = failureListener;
    }

    @Override
    public final void run() {
        ConsentInformation information = ConsentManager.getInstance(activity).consentInformationProvider.get();
        synchronized (information.lock) {
            information.requestInProgress = false;
        }
        if (options == null) {
            failureListener.onReceived(new ConsentError(1, "No request parameters"));
            return;
        }
        information.preferences.edit().putInt("consent_status", ConsentInformation.NOT_REQUIRED).apply();
        successListener.onReady();
    }
}
