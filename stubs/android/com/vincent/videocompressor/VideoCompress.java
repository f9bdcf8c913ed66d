// Stand-in for VideoCompressor (com.vincent.videocompressor, customised fork, not served here; no video
// encoder here): "compressing" copies the source to the destination on a worker thread, reporting
// start, progress (0-100 by bytes copied), and success or failure to the listener on the main thread.
package com.vincent.videocompressor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoMedium(final Context context, final String srcPath, final String destPath,
                                           final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The destination gets the source's bytes unchanged, so it has the same size and
                // format as the source, while the public VideoCompressor library re-encodes the
                // video at medium quality and writes a smaller file.
                final boolean ok = copy(context, srcPath, destPath, main, listener);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }, "VideoCompress").start();
    }

    private static boolean copy(Context context, String srcPath, String destPath, Handler main,
                                final CompressListener listener) {
        File dest = new File(destPath);
        try {
            long total;
            InputStream in;
            if (srcPath.startsWith("content://")) {
                in = context.getContentResolver().openInputStream(Uri.parse(srcPath));
                total = -1;
            } else {
                File src = new File(srcPath);
                in = new FileInputStream(src);
                total = src.length();
            }
            try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        final int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(percent);
                                }
                            });
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            dest.delete();
            return false;
        }
    }
}
