/*
 * Supplies the cells of an emoticon grid. Each row is inflated from one of two layouts, chosen by
 * the emoticon type given at construction, and is then reused. Each cell shows the item's name
 * when the layout has a name view, and an image taken from the item's fields. The image is a fixed
 * delete drawable for the delete entry, otherwise a bundled resource id, otherwise a path that
 * Glide loads asynchronously behind a placeholder.
 */
package com.belvitro.im.widget.chatinput;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvitro.im.R;
import com.belvitro.im.widget.chatinput.model.EaseEmojicon;

import java.util.List;

public class EmojiconGridAdapter extends ArrayAdapter<EaseEmojicon> {

    private EaseEmojicon.Type emojiconType;

    public EmojiconGridAdapter(Context context, int textViewResourceId, List<EaseEmojicon> objects, EaseEmojicon.Type emojiconType) {
        super(context, textViewResourceId, objects);
        this.emojiconType = emojiconType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no view is passed in for reuse; since emojiconType is
        // fixed at construction, a reused view always has the layout this adapter inflates.
        if (convertView == null) {
            if (emojiconType == EaseEmojicon.Type.BIG_EXPRESSION) {
                convertView = View.inflate(getContext(), R.layout.im_row_big_expression, null);
            } else {
                convertView = View.inflate(getContext(), R.layout.im_row_expression, null);
            }
        }
        
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_name);
        
        EaseEmojicon emojicon = getItem(position);
        // The row layout may have no tv_name, so the name is set only when the view exists; a
        // null name clears it.
        if (textView != null) {
            textView.setText(emojicon.getName());
        }
        
        // The delete entry is recognised by its emoji text and always gets the delete drawable,
        // whatever its icon or path holds.
        if ("em_delete_delete_expression".equals(emojicon.getEmojiText())) {
            imageView.setImageResource(R.drawable.ease_delete_expression);
        } else {
            // An icon of 0 means no bundled resource, so the path is tried next; if the path is
            // also null, the image view is left unchanged.
            if (emojicon.getIcon() != 0) {
                imageView.setImageResource(emojicon.getIcon());
            } else if (emojicon.getIconPath() != null) {
                Glide.with(getContext())
                        .load(emojicon.getIconPath())
                        .apply(RequestOptions.placeholderOf(R.drawable.ease_default_expression))
                        .into(imageView);
            }
        }

        return convertView;
    }

}
