package app.callback;

import com.google.android.gms.internal.ads.go0;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface ResultListener {
    void onChanged(go0 response);
}
