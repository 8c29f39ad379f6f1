/*
 * Wraps an inflated EditText with an optional length limit and a separate counter view showing
 * used and maximum characters. setMaxLength adds or clears an InputFilter. While a limit is set, a
 * text watcher refreshes the counter after each edit and hides it when the field is empty. getText
 * returns the content converted to HTML, not the plain string.
 */
package com.privovan.discussionboard.view.customview;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.discussionboard.R;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;

public class LimitedEditText extends RelativeLayout {

    /**
     * Starts at the no-limit value, so no filter applies and the watcher leaves the counter
     * untouched until setMaxLength sets a limit.
     */
    private int maxLength = -100;
    private TextView charCountView;
    /**
     * Length last counted by the watcher; it is refreshed only while a limit is active, and
     * setMaxLength reuses it for the counter text.
     */
    private int length;
    private EditText editText;
    private LayoutInflater inflater;

    public LimitedEditText(final Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        setupEditText();
    }

    public LimitedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        setupEditText();
    }

    public LimitedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        setupEditText();
    }

    /**
     * The counter view must be set before setMaxLength or any edit while a limit is active,
     * since both write to it without a null check.
     */
    public void setCharLeftTextView(TextView charLeftTextView) {
        this.charCountView = charLeftTextView;
    }

    public void setupEditText() {
        // attachToRoot is true, so the returned view is this layout itself, and the EditText is
        // looked up among its children.
        View editLayout = inflater.inflate(R.layout.layout_limited_edit_text, this, true);
        editText = (EditText) editLayout.findViewById(R.id.query);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Not Used
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Not Used
            }

            @Override
            public void afterTextChanged(Editable s) {

                // -100 means no length limit
                if (maxLength != -100) {
                    length = editText.getText().toString().length();
                    // For a limit of 140 and the text "hello", the counter reads "5/140".
                    charCountView.setText(length + "/" + maxLength);
                    if (length == 0) {
                        charCountView.setVisibility(View.GONE);
                    } else {
                        charCountView.setVisibility(View.VISIBLE);
                    }
                }
                invalidate();
            }
        });
    }

    public void setBgColor(int color) {
        editText.setBackgroundResource(color);
    }

    public void setTextGravity(int gravity) {
        editText.setGravity(gravity);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setFont(FontType fontType){
        FontUtils.applyFont(editText, fontType);
    }

    public String getText() {
        // Spans in the Editable are encoded as HTML markup, so callers get markup rather than the
        // raw typed text.
        return Html.toHtml(editText.getText());
    }

    public void setText(String text){
        editText.setText(text);
    }

    public void setMaxLength(int limit) {
        maxLength = limit;
        if (maxLength != -100) {
            // The LengthFilter rejects new input that would go past the limit; any other filters
            // already on the field are replaced.
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        } else {
            editText.setFilters(new InputFilter[0]);
        }
        charCountView.setText(length + "/" + maxLength);
    }

    public void clearText() {
        // Clearing fires the watcher, which hides the counter when a limit is set, because the
        // length becomes 0.
        editText.setText("");
    }

    public EditText getEditText() {
        return editText;
    }
}
