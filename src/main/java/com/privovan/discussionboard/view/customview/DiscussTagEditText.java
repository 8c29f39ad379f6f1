/*
 * Single-line tag entry field that passes three kinds of input to a TagInputListener: every text
 * change, the Done action, and backspace. Backspace is caught by wrapping the keyboard's input
 * connection. The listener therefore hears it through key events or single-character
 * surrounding-text deletes, not only through text changes. All three paths read tagListener, which
 * setTagInputListener fills.
 */
package com.privovan.discussionboard.view.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.view.listeners.TagInputListener;

public class DiscussTagEditText extends EditText implements TextView.OnEditorActionListener {

    private TagInputListener tagListener;

    public DiscussTagEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DiscussTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscussTagEditText(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Single-line mode stops Enter from inserting a newline, so the keyboard reports the Done
        // action set on the next line instead.
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setTextColor(getResources().getColor(R.color.grey_color_999999));
        // The size is given in raw pixels because getDimension already returns pixels, and the
        // default unit would scale the value again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.discuss_compose_tag_auto_text_size));
        setBackgroundColor(context.getResources().getColor(R.color.color_transparent));
        setOnEditorActionListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Not Used
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // setTagInputListener must be called before any text is set, because the listener
                // is called here without a null check.
                tagListener.onTextChanged(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Not Used
            }
        });
    }

    public void setTagInputListener(TagInputListener tagInputListener) {
        this.tagListener = tagInputListener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every keyboard connection is wrapped, so delete input passes through
        // DeleteAwareInputConnection before it reaches the field.
        return new DeleteAwareInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DeleteAwareInputConnection extends InputConnectionWrapper {

        public DeleteAwareInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the DEL down event notifies the listener, once per press. The event is still
            // forwarded, so the text is edited as usual, and the listener is told whether or not
            // any text is left to delete.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                tagListener.onDeleteKey();
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single-character backspace is turned into delete key events so the listener sees it
            if (beforeLength == 1 && afterLength == 0) {
                // The result is true only if both events are accepted, and && skips the up event
                // when the down event fails. Deletes of several characters, or of text after the
                // cursor, go straight to the wrapped connection without notifying the listener.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                tagListener.onEnterKey();
                break;
        }
        // Returning false leaves the action unconsumed, so the framework's default handling for
        // Done still runs after the listener is told.
        return false;
    }
}
