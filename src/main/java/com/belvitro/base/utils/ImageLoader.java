/*
 * Wraps Glide so views load images with one call; most loaders that take a String url resolve it
 * through getUrl first, while File, Uri, local-path and resource-id sources go straight to Glide.
 * The loaders differ mainly in their RequestOptions: centre-crop or fit-centre followed by rounded
 * corners, circle crop, or blur. Several loaders that also take a resource id build separate
 * thumbnail and error requests from it with the same transform, so the placeholder is shaped like
 * the final image. The class also measures Glide's disk cache folder and clears it off the main
 * thread before posting a callback to the UI thread.
 */
package com.belvitro.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belvitro.base.managers.ConfigManager;

import java.io.File;
import java.math.BigDecimal;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {


    /**
     * An empty url gives "". A url starting with "http" (which covers https) or with the local
     * base path is returned as it is. Any other string is treated as a media key and expanded
     * through ConfigManager.
     */
    public static String getUrl(String url) {
        if (StringUtils.isEmpty(url))
            return "";
        String localBasePath = FileUtils.getBasePath();
        // When FileUtils reports no base path, "/storage" is used as the local prefix, so paths
        // under it are still not sent to ConfigManager.
        if (TextUtils.isEmpty(localBasePath))
            localBasePath = "/storage";
        //网络地址或本地路径直接返回，其余拼接为媒体地址
        if (!url.startsWith("http") && !url.startsWith(localBasePath)) {
            return ConfigManager.getInstance().getMediaUrl(url);
        }
        return url;
    }

    public static void loadImage(Context context, File file, ImageView iv) {
        Glide
                .with(context)
                .load(file).into(iv)
        ;
    }

    public static void loadImage(Context context, int localResId, ImageView iv) {
        Glide.with(context)
                .load(localResId)
                .into(iv);
    }

    public static void loadImage(Context context, String imageUrl, ImageView iv) {
        Glide.with(context).load(getUrl(imageUrl))
                .apply(new RequestOptions()
                ).into(iv);
    }

    public static void loadGif(Context context, int localResId, ImageView imageView) {
        Glide.with(context)
                .load(localResId)
                .into(imageView);
    }

    public static void loadLocalImage(Context context, String localPath, ImageView targetView) {
        Glide.with(context)
                .load(localPath)
                .apply(new RequestOptions()
                )
                .into(targetView);
    }

    public static void loadLocalImage(Context context, int localResId, ImageView targetView) {
        Glide.with(context)
                .load(localResId)
                .apply(new RequestOptions())
                .into(targetView);
    }

    public static void loadLocalCornerImage(Context context, int localESourceId, ImageView targetView) {
        // CenterCrop runs before the rounding so the corners are cut on the cropped bounds. The
        // arguments are a 12-pixel radius and a zero margin.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(
                new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(12, 0)));

        Glide.with(context)
                .load(localESourceId)
                .apply(requestOptions)
                .into(targetView);
    }

    public static void loadLocalCornerImage(Context context, String localPath, ImageView targetView) {
        RequestOptions requestOptions = RequestOptions.bitmapTransform(
                new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(12, 0)));

        Glide.with(context)
                .load(localPath)
                .apply(requestOptions)
                .into(targetView);
    }

    public static void loadLocalCircleImage(Context context, String localPath, ImageView targetView) {
        RequestOptions requestOptions = RequestOptions.centerCropTransform().circleCrop();

        Glide.with(context)
                .load(localPath)
                .apply(requestOptions)
                .into(targetView);
    }

    public static void loadImage(Context context, String imageUrl, ImageView iv, int defaultResId) {
        // The same resource is shown while the url loads and again if the load fails.
        Glide.with(context).load(getUrl(imageUrl))
                .apply(new RequestOptions()
                        .placeholder(defaultResId)
                        .error(defaultResId)
                ).into(iv);
    }


    public static void loadImageView(final Context context, String url, ImageView iv) {
        Glide.with(context).load(getUrl(url))
                .apply(new RequestOptions()
                )
                .into(iv);
    }

    public static void clearCache(final Activity activity, final Runnable runnable) {
        // Glide's clearDiskCache must not run on the main thread, so from the main looper the work
        // moves to a new thread. In both branches the callback is then handed to the UI thread
        // with runOnUiThread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread() {
                @Override
                public void run() {
                    Glide.get(activity).clearDiskCache();
                    activity.runOnUiThread(runnable);
                }
            }.start();
        } else {
            Glide.get(activity).clearDiskCache();
            activity.runOnUiThread(runnable);
        }

    }

    public static String getCacheSize(Context context) {
        try {
            File cacheFile = null;
            // Glide keeps its default internal disk cache in this folder under the app cache
            // directory.
            cacheFile = new File(context.getCacheDir() + "/image_manager_disk_cache");
            long cacheSize = getFolderSize(cacheFile);
            return getFormatSize(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getFormatSize(double size) {
        // Each step divides by 1024 until the value drops below 1 in the next unit. For example,
        // 1536 gives "1.50 KB". Under 1024 the raw double is printed, so 500 gives "500.0 Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + " Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the short decimal form of the double before
            // rounding half-up to two places.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " TB";
    }

    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a missing folder or a non-directory, so the loop then
            // throws. That exception is caught here, and the size gathered so far (0 for a missing
            // cache) is returned.
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                if (aFileList.isDirectory()) {
                    // Subdirectories are summed recursively, so nested cache folders count toward
                    // the total.
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    public static void loadCropImage(Context context, String url, ImageView iv, int defaultIcon) {
        // The one icon serves both while loading and on failure.
        loadCropImage(context, url, iv, defaultIcon, defaultIcon);
    }

    public static void loadCropImage(Context context, String url, ImageView iv, int defaultIcon, int errorIcon) {
        RequestOptions cropOptions = RequestOptions.centerCropTransform();
        // The thumbnail request draws the default icon while the main request loads, and the error
        // request replaces it on failure. All three share the centre-crop options.
        RequestBuilder<Drawable> thumb = Glide.with(context).load(defaultIcon).apply(cropOptions);
        RequestBuilder<Drawable> error = Glide.with(context).load(errorIcon).apply(cropOptions);
        Glide.with(context).load(getUrl(url)).apply(cropOptions).thumbnail(thumb).error(error).into(iv);
    }

    public static void loadCircleImage(Context context, String url, ImageView iv, int defaultIcon, int errorIcon) {
        // The circle variant of loadCropImage: placeholder, error and final image are all
        // centre-cropped and then cut to a circle.
        RequestOptions cropOptions = RequestOptions.centerCropTransform().circleCrop();
        RequestBuilder<Drawable> placeholder = Glide.with(context).load(defaultIcon).apply(cropOptions);
        RequestBuilder<Drawable> error = Glide.with(context).load(errorIcon).apply(cropOptions);
        Glide.with(context).load(getUrl(url)).apply(cropOptions).thumbnail(placeholder).error(error).into(iv);

    }

    public static void loadCircleImage(Context context, String url, ImageView iv, int defaultIcon) {
        loadCircleImage(context, url, iv, defaultIcon, defaultIcon);
    }

    public static void downloadBitmap(Context context, String url) {
        CustomTarget customTarget = new CustomTarget() {

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                if (resource instanceof Bitmap) {
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        };
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(customTarget);

    }

    public static void loadCornerTopImage(final Context context, String url, final ImageView iv, int resId) {
        // FitCenter keeps the whole image inside the view, and then only the two top corners are
        // rounded, with radius 12. The placeholder and error requests use the same options.
        RequestOptions cropOptions = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new FitCenter(),
                        new RoundedCornersTransformation(12, 0, RoundedCornersTransformation.CornerType.TOP)));
        RequestBuilder<Drawable> thumb = Glide.with(context).load(resId).apply(cropOptions);
        RequestBuilder<Drawable> error = Glide.with(context).load(resId).apply(cropOptions);
        Glide.with(context).load(getUrl(url)).apply(cropOptions).thumbnail(thumb).error(error).into(iv);
    }

    public static void loadCornerTopImage(Context context, String url, ImageView iv) {
        RequestOptions cropOptions = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new FitCenter(),
                        new RoundedCornersTransformation(12, 0, RoundedCornersTransformation.CornerType.TOP)));
        Glide.with(context).load(getUrl(url)).apply(cropOptions).into(iv);
    }

    public static void loadCornerLeftImage(Context context, String url, ImageView iv) {
        // Like the top-corner loader, but it rounds only the left corners with radius 8 and has no
        // placeholder.
        RequestOptions cropOptions = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new FitCenter(),
                        new RoundedCornersTransformation(8, 0, RoundedCornersTransformation.CornerType.LEFT)));
        Glide.with(context).load(getUrl(url)).apply(cropOptions).into(iv);
    }

    public static void loadCornerTopImage(final Context context, String url, final ImageView iv, int radius, int resId) {
        // Same as the four-argument top-corner loader, but the radius comes from the caller.
        RequestOptions cropOptions = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new FitCenter(),
                        new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP)));
        RequestBuilder<Drawable> thumb = Glide.with(context).load(resId).apply(cropOptions);
        RequestBuilder<Drawable> error = Glide.with(context).load(resId).apply(cropOptions);
        Glide.with(context).load(getUrl(url)).apply(cropOptions).thumbnail(thumb).error(error).into(iv);
    }

    public static void loadCornerImage(Context context, String url, final ImageView iv, int resId) {

        // All four corners are rounded with radius 12 after fit-centring. loadCornerImage2 uses
        // centre-crop instead, so the image fills the view.
        RequestOptions cropOptions = RequestOptions.bitmapTransform(
                new MultiTransformation(new FitCenter(), new RoundedCornersTransformation(12, 0)));
        RequestBuilder<Drawable> thumb = Glide.with(context).load(resId).apply(cropOptions);
        RequestBuilder<Drawable> error = Glide.with(context).load(resId).apply(cropOptions);
        Glide.with(context).load(getUrl(url)).apply(cropOptions).thumbnail(thumb).error(error).into(iv);
    }

    public static void loadCornerImage(Context context, String url, final ImageView iv) {
        RequestOptions cropOptions = RequestOptions.bitmapTransform(
                new MultiTransformation(new FitCenter(), new RoundedCornersTransformation(12, 0)));

        Glide.with(context).load(getUrl(url)).apply(cropOptions).into(iv);
    }

    public static void loadCornerImage2(Context context, String url, final ImageView iv) {
        RequestOptions cropOptions = RequestOptions.bitmapTransform(
                new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(12, 0)));

        Glide.with(context).load(getUrl(url)).apply(cropOptions).into(iv);
    }

    public static void loadBlurImage(Context context, String url, ImageView iv, int resId) {
        // A blur radius of 30 is applied to the thumbnail and error images as well as the loaded
        // image, so the blur looks the same throughout.
        RequestOptions cropOptions = RequestOptions.bitmapTransform(new BlurTransformation(30));
        RequestBuilder<Drawable> thumb = Glide.with(context).load(resId).apply(cropOptions);
        RequestBuilder<Drawable> error = Glide.with(context).load(resId).apply(cropOptions);
        Glide.with(context).load(getUrl(url)).apply(cropOptions).thumbnail(thumb).error(error).into(iv);

    }

    public static void loadImageView(Context context, Uri uri, ImageView iv) {
        Glide.with(context)
                .load(uri)
                .into(iv);
    }

    public static void loadCornerImage(Context context, String url, ImageView iv, int resId, int radius) {
        // Centre-crop followed by the caller's corner radius, applied to the placeholder, error
        // and final image alike.
        RequestOptions cropOptions = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(),
                        new RoundedCornersTransformation(radius, 0)));
        RequestBuilder<Drawable> placeholder = Glide.with(context).load(resId).apply(cropOptions);
        RequestBuilder<Drawable> error = Glide.with(context).load(resId).apply(cropOptions);
        Glide.with(context).load(getUrl(url)).apply(cropOptions).thumbnail(placeholder).error(error).into(iv);

    }

    public static void loadCornerImage(Context context, String url, ImageView iv, int resId, int radius, RoundedCornersTransformation.CornerType cornerType) {
        // Here cornerType chooses which corners are rounded, for example only TOP or LEFT.
        RequestOptions cropOptions = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(),
                        new RoundedCornersTransformation(radius, 0, cornerType)));
        RequestBuilder<Drawable> placeholder = Glide.with(context).load(resId).apply(cropOptions);
        RequestBuilder<Drawable> error = Glide.with(context).load(resId).apply(cropOptions);
        Glide.with(context).load(getUrl(url)).apply(cropOptions).thumbnail(placeholder).error(error).into(iv);

    }
}
