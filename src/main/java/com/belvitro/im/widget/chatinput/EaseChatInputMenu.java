/*
 * Builds the chat input bar from its layout and wires its buttons so the bar switches between a
 * text mode and a voice mode and opens one of two panels under the text row. Typing or inserting
 * an emoji decides whether send or more is shown. Send hands the text to the ChatInputMenuListener
 * and clears the field, while touches on the press-to-speak button go to the listener unchanged.
 * The container and its two panels, the attachment menu and the emoji grid, share visibility
 * state: togglePanel shows one panel and hides the other, and hideExtendMenuContainer hides all
 * three. init must run to fill the emoji grid, and every listener callback checks for a null
 * listener, so setChatInputMenuListener may come at any time.
 */
package com.belvitro.im.widget.chatinput;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belvitro.im.R;
import com.belvitro.im.widget.chatinput.model.EaseEmojicon;

import java.util.List;

/**
 * Chat input bar: text field with send button, a voice mode whose press-to-speak button is
 * reported to the listener, and a panel below for emojis or the attachment items.
 */
public class EaseChatInputMenu extends LinearLayout {

    private EditText editText;
    private View buttonSetModeVoice;
    private View buttonSetModeKeyboard;
    private View buttonPressToSpeak;
    private View buttonMore;
    private View buttonSend;
    /**
     * Holds both panels; togglePanel and hideExtendMenuContainer keep its visibility in step with
     * the panel shown inside it.
     */
    private View extendMenuContainer;
    private GridView emojiconGrid;
    private EaseChatExtendMenu extendMenu;

    /**
     * Stays null until setChatInputMenuListener; each callback below checks it before calling.
     */
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // lookups below only work after this line.
        LayoutInflater.from(context).inflate(R.layout.im_widget_chat_input_menu, this);

        editText = findViewById(R.id.et_sendmessage);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        buttonMore = findViewById(R.id.btn_more);
        buttonSend = findViewById(R.id.btn_send);
        extendMenuContainer = findViewById(R.id.extend_menu_container);
        emojiconGrid = findViewById(R.id.emojicon_grid);
        extendMenu = findViewById(R.id.extend_menu);

        buttonSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before clearing. setText("") fires the TextWatcher, which swaps
                // send for more and calls onTyping before onSendMessage gets the saved content.
                String content = editText.getText().toString();
                editText.setText("");
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }
        });
        buttonSetModeVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice mode hides the keyboard, panels, field and send but keeps more, so
                // attachments stay reachable; the field's text is hidden, not cleared.
                hideKeyboard();
                hideExtendMenuContainer();
                editText.setVisibility(View.GONE);
                buttonSetModeVoice.setVisibility(View.GONE);
                buttonSetModeKeyboard.setVisibility(View.VISIBLE);
                buttonPressToSpeak.setVisibility(View.VISIBLE);
                buttonSend.setVisibility(View.GONE);
                buttonMore.setVisibility(View.VISIBLE);
            }
        });
        buttonSetModeKeyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSetModeKeyboard.setVisibility(View.GONE);
                buttonSetModeVoice.setVisibility(View.VISIBLE);
                buttonPressToSpeak.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
                // Voice mode hid send regardless of text, so this restores send or more from what
                // the field still holds; for example, "hi" left in the field shows send and hides
                // more.
                updateSendButton();
            }
        });
        buttonPressToSpeak.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    // The listener's result is the button's touch result; with no listener, false
                    // lets the button's own touch handling run.
                    return listener.onPressToSpeakBtnTouch(v, event);
                }
                return false;
            }
        });
        buttonMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(extendMenu);
            }
        });
        findViewById(R.id.btn_face).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The face button also leaves voice mode, since emojis go into the text field.
                if (editText.getVisibility() != View.VISIBLE) {
                    // performClick runs the keyboard-mode listener above, showing the field and
                    // restoring send or more before the grid opens.
                    buttonSetModeKeyboard.performClick();
                }
                togglePanel(emojiconGrid);
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open panel is closed before the listener hears of the tap.
                hideExtendMenuContainer();
                if (listener != null) {
                    listener.onEditTextClicked();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the clear after send and emoji inserts, so send
                // and more always follow the field's content.
                updateSendButton();
                if (listener != null) {
                    listener.onTyping(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Fills the emoji panel. A null list gives the default emojis.
     */
    public void init(List<EaseEmojicon> emojiconList) {
        // A null list falls back to every default code plus the delete entry.
        if (emojiconList == null) {
            emojiconList = EaseSmileUtils.getDefaultEmojicons();
        }
        final EmojiconGridAdapter adapter = new EmojiconGridAdapter(getContext(), 1, emojiconList, EaseEmojicon.Type.NORMAL);
        emojiconGrid.setAdapter(adapter);
        emojiconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EaseEmojicon emojicon = adapter.getItem(position);
                // The delete entry sends a down and up pair of KEYCODE_DEL, so the field removes
                // text as a real key press would. An empty field is skipped.
                if (EaseSmileUtils.DELETE_KEY.equals(emojicon.getEmojiText())) {
                    if (!TextUtils.isEmpty(editText.getText())) {
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    }
                } else {
                    // getSelectionStart is -1 when the field has no cursor; clamping to 0 inserts
                    // at the start instead of throwing.
                    int start = Math.max(editText.getSelectionStart(), 0);
                    // getSmiledText turns the entry's code into its emoji, so the field holds the
                    // emoji rather than the bracketed code.
                    editText.getText().insert(start, EaseSmileUtils.getSmiledText(getContext(), emojicon.getEmojiText()));
                }
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Adds an item to the attachment panel.
     */
    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    /**
     * Leaves both panels GONE, which togglePanel's already-showing test relies on.
     */
    public void hideExtendMenuContainer() {
        extendMenu.setVisibility(View.GONE);
        emojiconGrid.setVisibility(View.GONE);
        extendMenuContainer.setVisibility(View.GONE);
    }

    /**
     * Returns false when the press only closed the open panel, true when the caller may go back.
     */
    public boolean onBackPressed() {
        // Only an open panel is handled here; the soft keyboard is left to the caller.
        if (extendMenuContainer.getVisibility() == View.VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }

    /**
     * Shows panel in the container, or closes the container when panel is already showing.
     */
    private void togglePanel(View panel) {
        // A second tap on the panel already showing closes everything. A tap on the other panel
        // switches: with the emoji grid open, more hides the grid and shows extendMenu while the
        // container stays open.
        if (extendMenuContainer.getVisibility() == View.VISIBLE && panel.getVisibility() == View.VISIBLE) {
            hideExtendMenuContainer();
            return;
        }
        // The keyboard is hidden before the panel takes its place under the text row.
        hideKeyboard();
        extendMenu.setVisibility(panel == extendMenu ? View.VISIBLE : View.GONE);
        emojiconGrid.setVisibility(panel == emojiconGrid ? View.VISIBLE : View.GONE);
        extendMenuContainer.setVisibility(View.VISIBLE);
    }

    private void updateSendButton() {
        // Only a zero-length field counts as empty, so whitespace such as "  " still shows send.
        boolean empty = TextUtils.isEmpty(editText.getText());
        buttonSend.setVisibility(empty ? View.GONE : View.VISIBLE);
        buttonMore.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void hideKeyboard() {
        // getSystemService may return null; the check skips hiding in that case.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Callbacks to the chat screen; onPressToSpeakBtnTouch's result becomes the press-to-speak
     * button's touch result.
     */
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onBigExpressionClicked(EaseEmojicon emojicon);

        void onTyping(CharSequence s, int start, int before, int count);

        void onEditTextClicked();
    }
}
