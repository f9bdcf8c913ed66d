/*
 * Shows chat attachment entries as a four-column GridView backed by itemList. registerMenuItem
 * appends an entry and refreshes the adapter. The grid's item click looks the entry up by position
 * and passes its id and the tapped view to the listener given at registration, if one was given.
 */
package com.belvitro.im.widget.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the attachment items (picture, camera ...) below the chat input bar. A tap reports the
 * item's id to that item's listener.
 */
public class EaseChatExtendMenu extends GridView {

    private List<ChatMenuItem> itemList = new ArrayList<>();
    private ItemAdapter adapter = new ItemAdapter();

    public EaseChatExtendMenu(Context context) {
        this(context, null);
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows itemList in order, so the click position indexes it directly.
                ChatMenuItem item = itemList.get(position);
                if (item.clickListener != null) {
                    item.clickListener.onClick(item.id, view);
                }
            }
        });
    }

    /**
     * Adds an item at the end of the grid.
     */
    void registerMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        ChatMenuItem item = new ChatMenuItem();
        // The label text is resolved once, at registration.
        item.name = getContext().getString(nameRes);
        item.image = drawableRes;
        item.id = itemId;
        item.clickListener = listener;
        itemList.add(item);
        // Refreshes the grid so the new entry appears at the end.
        adapter.notifyDataSetChanged();
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private static class ChatMenuItem {
        String name;
        int image;
        int id;
        EaseChatExtendMenuItemClickListener clickListener;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position doubles as the id; the click passes the entry's own id instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is inflated only once, and both its picture and label are rewritten
            // for the current entry.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.im_chat_menu_item, parent, false);
            }
            ChatMenuItem item = itemList.get(position);
            ((ImageView) convertView.findViewById(R.id.image)).setImageResource(item.image);
            ((TextView) convertView.findViewById(R.id.text)).setText(item.name);
            return convertView;
        }
    }
}
