package com.greedygame.android.core.campaign;

import android.support.annotation.NonNull;

import com.greedygame.android.commons.utilities.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Caches http and file URLs in a cache folder and remembers each URL's file.
 */
public class AssetManager {

    private static final String TAG = AssetManager.class.getSimpleName();

    private final File mCacheDir;
    private final Map<String, File> mCachedFiles = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public AssetManager(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * Fetches each URL into path under the cache folder, off the calling thread. The listener hears
     * once, from that thread: success when every URL is cached, else the first failure.
     */
    public void downloadAssets(final List<String> urls, final String path, final CacheListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(mCacheDir, path);
                    dir.mkdirs();
                    for (String url : urls) {
                        // Names come from the whole URL, so two URLs with the same file name don't collide.
                        File file = new File(dir, Integer.toHexString(url.hashCode()));
                        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            for (int read; (read = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, read);
                            }
                        }
                        mCachedFiles.put(url, file);
                        Logger.d(TAG, "Cached " + url + " at " + file);
                    }
                } catch (Exception e) {
                    listener.onAssetsCacheFailed(e.toString());
                    return;
                }
                listener.onAssetsCacheSuccess();
            }
        });
    }

    /**
     * The cached file of url, or null when it was not cached.
     */
    public File getCachedPath(String url) {
        return mCachedFiles.get(url);
    }

    public interface CacheListener {

        void onAssetsCacheSuccess();

        void onAssetsCacheFailed(@NonNull String errorMessage);
    }
}
