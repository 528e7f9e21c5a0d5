/*
 * Holds one shared MediaStoreUris, created when the class loads and reachable from anywhere
 * through INSTANCE.
 */
package mediastore;

import storage.MediaStoreUris;

public final class MediaStoreHolder {
    public static final MediaStoreUris INSTANCE = new MediaStoreUris();
}
