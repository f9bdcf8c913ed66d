package com.belvitro.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.belvitro.base.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Amount in hundredths as a plain decimal, e.g. 1234 gives "12.34".
     */
    public static String getMoney(long money) {
        return BigDecimalUtil.caclPrice(money);
    }

    /**
     * Groups the integer digits by thousands: "1234567.5" gives "1,234,567.5".
     */
    public static String getPriceComma(String price) {
        if (isEmpty(price)) {
            return "";
        }
        String sign = "";
        String number = price;
        if (number.startsWith("-")) {
            sign = "-";
            number = number.substring(1);
        }
        int dot = number.indexOf('.');
        String integer = dot == -1 ? number : number.substring(0, dot);
        String fraction = dot == -1 ? "" : number.substring(dot);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < integer.length(); i++) {
            if (i > 0 && (integer.length() - i) % 3 == 0) {
                builder.append(',');
            }
            builder.append(integer.charAt(i));
        }
        return sign + builder + fraction;
    }

    /**
     * Short count: 999 stays "999", 1250 gives "1.2k", 3400000 gives "3.4m".
     */
    public static String formatNum(long num) {
        if (num < 1000) {
            return String.valueOf(num);
        }
        if (num < 1000000) {
            return shortNum(num, 1000) + "k";
        }
        return shortNum(num, 1000000) + "m";
    }

    private static String shortNum(long num, long unit) {
        return new BigDecimal(num).divide(new BigDecimal(unit), 1, RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * Masks the middle of an account for display: "13812345678" gives "138****5678" and
     * "abcdef@mail.com" gives "ab****@mail.com". Accounts under eight characters are shown as
     * they are.
     */
    public static String getAccount(String account) {
        if (isEmpty(account)) {
            return "";
        }
        int at = account.indexOf('@');
        if (at > 0) {
            return account.substring(0, Math.min(2, at)) + "****" + account.substring(at);
        }
        if (account.length() < 8) {
            return account;
        }
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    /**
     * Query parameters of a URL, e.g. "a.jpg?w=750&amp;h=1000" gives {w=750, h=1000}. Never null.
     */
    public static Map<String, String> getUrlParam(String url) {
        Map<String, String> params = new HashMap<>();
        if (isEmpty(url)) {
            return params;
        }
        int start = url.indexOf('?');
        if (start == -1) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash != -1) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq == -1) {
                params.put(Uri.decode(pair), "");
            } else {
                params.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /**
     * Height in px of the picture shown at full screen width, from the w and h parameters of its
     * URL. Without them the view wraps the picture (WRAP_CONTENT).
     */
    public static int getImageHeight(String url) {
        Map<String, String> params = getUrlParam(url);
        int w = parsePositive(params.get("w"));
        int h = parsePositive(params.get("h"));
        if (w <= 0 || h <= 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return (int) ((long) ScreenUtils.getScreenWidth() * h / w);
    }

    /**
     * Height over width from the URL's w and h parameters; 1 without them.
     */
    public static float getImageRatio(String url) {
        Map<String, String> params = getUrlParam(url);
        int w = parsePositive(params.get("w"));
        int h = parsePositive(params.get("h"));
        if (w <= 0 || h <= 0) {
            return 1f;
        }
        return (float) h / w;
    }

    private static int parsePositive(String value) {
        if (isEmpty(value)) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Cover picture of a stored video: the first frame as JPEG, made by the media storage (OSS
     * video snapshot).
     */
    public static String getVideoCover(String videoUrl) {
        if (isEmpty(videoUrl)) {
            return "";
        }
        return videoUrl + (videoUrl.contains("?") ? "&" : "?") + "x-oss-process=video/snapshot,t_0,f_jpg";
    }

    /**
     * Copies the text to the clipboard and confirms with a toast.
     */
    public static void copyText(Context context, String text) {
        if (ClipboardUtil.copy(context, text)) {
            ToastUtil.showToast(R.string.copy_success);
        }
    }

    /**
     * Empties the clipboard, so a code read from it is not picked up again.
     */
    public static void resetClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String stringToMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
