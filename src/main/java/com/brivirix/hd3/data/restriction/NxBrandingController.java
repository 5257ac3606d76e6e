/*
 * Downloads an image from a URL into a temporary cache file, decodes it through the bitmap manager
 * bounded by MAX_SIZE on each side, and writes it as PNG to the file the callback supplies. The
 * callback supplies the destination and receives the outcome through onFinished. The network and
 * file work runs on whatever thread calls downloadIcon, which blocks until it finishes.
 */
package com.brivirix.hd3.data.restriction;

import android.content.Context;
import android.graphics.ImageBitmap;
import android.text.TextUtils;

import com.brivirix.hd3.domain.manager.BitmapManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class NxBrandingController {
    private final Context mContext;
    private final BitmapManager mBitmapManager;
    private final BrandingCallback mListener;
    /**
     * Bound in pixels passed to the resize call and reused as the height and width limit on the
     * decoded bitmap.
     */
    private static final int MAX_SIZE = 1024;
    /**
     * Milliseconds: 5 seconds to connect, 10 seconds for each read.
     */
    private static final int CONNECTION_TIMEOUT = 5000;
    private static final int SOCKET_TIMEOUT = 10000;


    /**
     * getOutputFile is asked only once a decoded image fits the size limit; onFinished receives
     * the overall result.
     */
    public interface BrandingCallback {
        File getOutputFile();
        void onFinished(boolean result);
    }


    public NxBrandingController(Context context, BitmapManager bitmapManager, BrandingCallback listener) {
        mBitmapManager = bitmapManager;
        mContext = context;
        mListener = listener;
    }

    public void downloadIcon(String brandingUrl) {
        // A null or empty URL reports failure without touching the network.
        if (TextUtils.isEmpty(brandingUrl)) {
            mListener.onFinished(false);
            return;
        }

        HttpURLConnection urlConnection = null;
        // Only the two catch blocks set this to false.
        boolean result = true;
        InputStream is = null;
        FileOutputStream fosCache = null;
        FileOutputStream fosIcon = null;

        // Fixed name in the app cache directory; the finally block deletes it whether or not the
        // download worked.
        File cacheFile = new File(mContext.getCacheDir(), "brandIcon.tmp");
        try {
            URL url = new URL(brandingUrl);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(SOCKET_TIMEOUT);

            is = new BufferedInputStream(urlConnection.getInputStream());
            fosCache = new FileOutputStream(cacheFile);
            // The whole response body is stored first so the decoder can work from a file path.
            IOUtils.copy(is, fosCache);
            fosCache.flush();


            // decodeBitmap is synchronized on this controller, so decodes from different threads
            // run one at a time.
            ImageBitmap src = decodeBitmap(cacheFile.getAbsolutePath());
            if (src != null) {
                // Either side over 1024 means nothing is written; for example 1024x1024 passes and
                // 1025x10 does not.
                if (src.getHeight() > MAX_SIZE || src.getWidth() > MAX_SIZE) {
                } else {
                    File file = mListener.getOutputFile();
                    fosIcon = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 has no effect.
                    src.compress(ImageBitmap.CompressFormat.PNG, 100, fosIcon);
                    fosIcon.flush();
                    src.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            // Close failures are swallowed so cleanup never changes the reported result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }

            if (fosCache != null) {
                try {
                    fosCache.close();
                } catch (IOException ex) {
                }
            }

            if (fosIcon != null) {
                try {
                    fosIcon.close();
                } catch (IOException ex) {
                }
            }

            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception ex) {
                }
            }
        }

        // Reported only after the temporary file is deleted and every stream and the connection
        // are closed.
        mListener.onFinished(result);
    }

    private synchronized ImageBitmap decodeBitmap(final String path) {
        return mBitmapManager.resize(path, MAX_SIZE, MAX_SIZE);
    }
}
