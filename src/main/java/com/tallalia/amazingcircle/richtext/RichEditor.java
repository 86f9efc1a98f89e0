// Stand-in for the vendored wasabeef RichEditor (a WebView HTML editor, not served): an EditText
// whose text is the HTML; the listener fires on user edits, not on setHtml, as in the library.
package com.tallalia.amazingcircle.richtext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RichEditor extends AppCompatEditText {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private OnTextChangeListener listener;
    private boolean settingHtml;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (!settingHtml && listener != null) listener.onTextChange(s.toString());
            }
        });
    }

    public String getHtml() {
        return getText() == null ? "" : getText().toString();
    }

    public void setHtml(String html) {
        settingHtml = true;
        setText(html == null ? "" : html);
        settingHtml = false;
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    public void setInputEnabled(Boolean enabled) {
        setEnabled(enabled);
    }

    public void setOnTextChangeListener(OnTextChangeListener l) {
        listener = l;
    }

    public void focusEditor() {
        requestFocus();
    }
}
