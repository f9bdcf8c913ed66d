/*
 * Maps a fixed set of bracketed emoji codes to Unicode strings. The static block builds these once
 * into an ordered map and one alternation regex. getSmiledText rewrites the codes it finds in
 * text, and getDefaultEmojicons turns the same map, in table order, into the emoji panel's entries
 * followed by the delete entry.
 */
package com.belvitro.im.widget.chatinput;

import android.content.Context;
import android.text.Spannable;

import com.belvitro.im.widget.chatinput.model.EaseEmojicon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji codes as the Easemob clients send them ("[:D]" ...), shown as the matching Unicode emoji.
 */
public class EaseSmileUtils {

    /** Code of the panel's delete entry; EmojiconGridAdapter draws it with the delete icon. */
    static final String DELETE_KEY = "em_delete_delete_expression";

    /**
     * Insertion order is kept so getDefaultEmojicons lists entries in table order.
     */
    private static final Map<String, String> EMOTICONS = new LinkedHashMap<>();
    private static final Pattern PATTERN;

    static {
        // Each row is code first, replacement second; the loop below relies on that order.
        String[][] table = {
                {"[):]", "\uD83D\uDE0A"}, {"[:D]", "\uD83D\uDE03"}, {"[;)]", "\uD83D\uDE09"},
                {"[:-o]", "\uD83D\uDE2E"}, {"[:p]", "\uD83D\uDE1B"}, {"[(H)]", "\uD83D\uDE0E"},
                {"[:@]", "\uD83D\uDE20"}, {"[:s]", "\uD83D\uDE15"}, {"[:$]", "\uD83D\uDE33"},
                {"[:(]", "\uD83D\uDE1E"}, {"[:'(]", "\uD83D\uDE22"}, {"[:|]", "\uD83D\uDE10"},
                {"[(a)]", "\uD83D\uDE07"}, {"[8o|]", "\uD83D\uDE2C"}, {"[8-|]", "\uD83E\uDD13"},
                {"[+o(]", "\uD83E\uDD22"}, {"[<o)]", "\uD83E\uDD73"}, {"[|-)]", "\uD83D\uDE34"},
                {"[*-)]", "\uD83E\uDD14"}, {"[:-#]", "\uD83E\uDD10"}, {"[:-*]", "\uD83D\uDE18"},
                {"[^o)]", "\uD83D\uDE44"}, {"[8-)]", "\uD83D\uDE0F"}, {"[(|)]", "\uD83D\uDC8B"},
                {"[(u)]", "\uD83D\uDC94"}, {"[(S)]", "\uD83C\uDF19"}, {"[(*)]", "\u2B50"},
                {"[(#)]", "\u2600\uFE0F"}, {"[(R)]", "\uD83C\uDF08"}, {"[({)]", "\uD83E\uDD17"},
                {"[(})]", "\uD83E\uDD17"}, {"[(k)]", "\uD83D\uDC8F"}, {"[(F)]", "\uD83C\uDF39"},
                {"[(W)]", "\uD83E\uDD40"}, {"[(D)]", "\uD83C\uDF78"}
        };
        StringBuilder regex = new StringBuilder();
        for (String[] entry : table) {
            EMOTICONS.put(entry[0], entry[1]);
            if (regex.length() > 0) regex.append('|');
            // The codes contain regex metacharacters such as brackets, parentheses, pipes,
            // asterisks, plus and dollar signs. Quoting makes each one match literally instead of
            // being parsed as syntax.
            regex.append(Pattern.quote(entry[0]));
        }
        // At each position the alternatives are tried in table order, and the first one that
        // matches wins.
        PATTERN = Pattern.compile(regex.toString());
    }

    /**
     * Replaces every emoji code in text with its emoji.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // The pattern only ever matches map keys, so the lookup below never yields null.
        Matcher matcher = PATTERN.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement stops $ or \ in a replacement being read as group references; for
            // example, "hi [:D]" becomes "hi " followed by the mapped string.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(EMOTICONS.get(matcher.group())));
        }
        matcher.appendTail(sb);
        // The result is built from plain text, so spans in the input are not carried over.
        return Spannable.Factory.getInstance().newSpannable(sb);
    }

    /**
     * The panel's entries: every code in table order, then the delete entry.
     */
    static List<EaseEmojicon> getDefaultEmojicons() {
        List<EaseEmojicon> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : EMOTICONS.entrySet()) {
            list.add(new EaseEmojicon(0, null, entry.getKey(), entry.getValue()));
        }
        // The delete entry has a null name; the panel click handler recognises it by DELETE_KEY.
        list.add(new EaseEmojicon(0, null, DELETE_KEY, null));
        return list;
    }
}
