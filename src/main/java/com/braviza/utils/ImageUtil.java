package com.braviza.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images from the server into ImageViews, picked photos for upload, and Facebook picture URLs.
 */
public class ImageUtil {

    private static final String TEMP_FOLDER = "temp";
    private static final ExecutorService loader = Executors.newFixedThreadPool(3);
    // downloaded bitmaps by URL, sized in KB to an eighth of the heap
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };
    // the URL each view shows last, so a recycled row does not get an older image
    private static final Map<ImageView, String> viewUrls = new WeakHashMap<>();

    /**
     * Shows the placeholder, then the image once it is loaded on a background thread. A null or
     * empty URL keeps the placeholder.
     */
    public static void setImageFromServer(Context context, final String url, final ImageView imageView, int placeholder) {
        imageView.setImageResource(placeholder);
        viewUrls.put(imageView, url);
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(Constants.REQUEST_TIME_OUT);
                    connection.setReadTimeout(Constants.REQUEST_TIME_OUT);
                    InputStream in = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                    if (bitmap == null) {
                        return;
                    }
                    cache.put(url, bitmap);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(viewUrls.get(imageView))) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    Utils.Log(android.util.Log.VERBOSE, Constants.TAG, "image not loaded: " + url);
                }
            }
        });
    }

    public static String getFbUserImgUrl(String fbUid) {
        return "https://graph.facebook.com/" + fbUid + "/picture?type=large";
    }

    public static String getFbUserImgThumb(String fbUid) {
        return "https://graph.facebook.com/" + fbUid + "/picture?type=small";
    }

    /**
     * Decodes the file scaled down by a power of two so it is still at least reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // file path of a gallery content Uri; a file Uri gives its own path
    public static String getRealPathFromURI(Activity activity, Uri uri) {
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path != null ? path : uri.getPath();
    }

    // the camera's capture file, or null when it cannot be read
    public static Bitmap getCameraImage(Activity activity, Uri uri) {
        return decodeSampledBitmapFromFile(uri.getPath(), Constants.MAX_PHOTO_UPLOAD_WIDTH, Constants.MAX_PHOTO_UPLOAD_HEIGHT);
    }

    // scales down so the longer side is at most maxSize, keeping the ratio
    public static Bitmap getScaleBitmapWithRatio(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return bitmap;
        }
        float ratio = Math.min((float) maxSize / width, (float) maxSize / height);
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * ratio), Math.round(height * ratio), true);
    }

    private static File getTempFolder(Context context) {
        File folder = new File(context.getCacheDir(), TEMP_FOLDER);
        folder.mkdirs();
        return folder;
    }

    /**
     * Writes a resized PNG copy of the photo as tempName.png in the temp folder and returns its
     * path; if the photo cannot be read the source path is returned.
     */
    public static String getResizeFileName(Context context, String srcPath, String tempName) {
        Bitmap bitmap = decodeSampledBitmapFromFile(srcPath, Constants.MAX_PHOTO_UPLOAD_WIDTH, Constants.MAX_PHOTO_UPLOAD_HEIGHT);
        if (bitmap == null) {
            return srcPath;
        }
        bitmap = getScaleBitmapWithRatio(bitmap, Constants.MAX_PHOTO_UPLOAD_WIDTH);
        File file = new File(getTempFolder(context), tempName + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return srcPath;
        }
        return file.getAbsolutePath();
    }

    public static void removeTempFolderFiles(Context context) {
        File[] files = getTempFolder(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static byte[] getCompressImageByteArray(Bitmap bitmap) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String convertByteArrToBase64Str(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
