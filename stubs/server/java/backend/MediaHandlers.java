// Part of the backend stand-in (stubs/server): MediaApi uploads (multipart, kept in memory) and the
// files served back under SysConfigs.ossurl + the returned path. A picture, video or APK path with no
// uploaded file (the seed's goods/*.jpg, goods/*.mp4, comments/*.jpg, media/apk/*.apk, ...) gets a plain
// placeholder: one small grey picture made here, stubs/server/placeholder.mp4 (one second of grey), or
// 64 KB of plain bytes for an update's APK (no real package).
package backend;

import backend.Router.ApiError;
import backend.Router.Call;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;

final class MediaHandlers {

    private MediaHandlers() {
    }

    static void register(Router r) {
        // Base URL = SysConfigs.uploadfilewebsiteurl (.../upload/<bucket>/), then the target id.
        r.user("POST", Router.UPLOAD + "{bucket}/{targetid}", MediaHandlers::upload);
        r.open("GET", "/media/{*}", c -> {
            String key = "media/" + c.vars.get("*");
            byte[] bytes = c.store.media.get(key);
            if (bytes == null) return placeholder(c.store, key);
            return new Router.Raw(c.store.mediaTypes.get(key), bytes);
        });
    }

    /** Every other picture or video path; registered after all other routes, since it matches any GET. */
    static void registerPlaceholders(Router r) {
        r.open("GET", "/{*}", c -> placeholder(c.store, c.vars.get("*")));
    }

    private static byte[] picture, video;
    private static final byte[] APK = new byte[64 * 1024];

    /** The placeholder for a picture, video or APK path by its extension; any other path is not found. */
    private static synchronized Router.Raw placeholder(Store store, String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        try {
            if (Arrays.asList("jpg", "jpeg", "png").contains(ext)) {
                if (picture == null) {
                    BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                    for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0xBDBDBD);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", out);
                    picture = out.toByteArray();
                }
                return new Router.Raw("image/png", picture);
            }
            if ("mp4".equals(ext)) {
                if (video == null) video = Files.readAllBytes(store.seedFile.resolveSibling("placeholder.mp4"));
                return new Router.Raw("video/mp4", video);
            }
            if ("apk".equals(ext)) return new Router.Raw("application/vnd.android.package-archive", APK);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        throw new ApiError("404", "No such file: " + path);
    }

    /** Keeps the first file part and returns its path relative to ossurl: media/<targetid>/<id>.<ext>. */
    private static Object upload(Call c) {
        int b = c.contentType.indexOf("boundary=");
        if (!c.contentType.startsWith("multipart/") || b < 0) throw new ApiError("1001", "Expected a multipart upload");
        String boundary = "--" + c.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = c.body;
        byte[] sep = ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), 0);
        while (start >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(body, sep, headEnd + 4);
            if (end < 0) break;
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
                String type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                }
                int dot = name.lastIndexOf('.');
                String key = "media/" + c.vars.get("targetid") + "/" + c.store.nextId() + (dot >= 0 ? name.substring(dot) : "");
                c.store.media.put(key, Arrays.copyOfRange(body, headEnd + 4, end));
                c.store.mediaTypes.put(key, type);
                return key;
            }
            start = end + 2;
        }
        throw new ApiError("1001", "No file in the upload");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
