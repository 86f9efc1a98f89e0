/*
 * RichEditor loads a small page whose script reports the editable div's innerHTML to the "RE"
 * bridge after every input and every command. Java calls reach the page as script strings through
 * exec. exec queues them until onPageFinished, then runs them in order. The html field mirrors the
 * content: setHtml and insert write it directly, and Bridge.onChange overwrites it with each
 * report from the page. The listener fires on both insert and changed reports.
 */
package com.tallalia.amazingcircle.richtext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's rich-text view: a WebView showing one contenteditable block, edited through
 * document.execCommand. The HTML is also kept here: setHtml and the inserts update it at once,
 * and the page reports the user's edits back through a script bridge (then the listener fires).
 * Script calls made before the page has loaded wait until it has.
 */
public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /**
     * cmd focuses the div, runs execCommand, and then reports through ch(). CSS shows the
     * placeholder attribute only while the div is empty.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name='viewport' content='width=device-width,user-scalable=no'>"
            + "<style>body{margin:0;word-wrap:break-word}#e{min-height:100%;outline:0}"
            + "#e:empty:before{content:attr(placeholder);color:#999}img{max-width:100%}</style></head>"
            + "<body><div id='e' contenteditable='true'></div><script>"
            + "var e=document.getElementById('e');"
            + "function ch(){RE.onChange(e.innerHTML)}"
            + "function cmd(c,v){e.focus();document.execCommand(c,false,v||null);ch()}"
            + "e.addEventListener('input',ch);"
            + "</script></body></html>";

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Scripts issued before the page loads wait here and run in their original order.
     */
    private final List<String> pending = new ArrayList<>();
    private boolean ready;
    private String html = "";
    private OnTextChangeListener listener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // The name "RE" must match the script's RE.onChange call.
        addJavascriptInterface(new Bridge(), "RE");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ready = true;
                for (String js : pending) evaluateJavascript(js, null);
                pending.clear();
            }
        });
        // The asset base URL makes relative paths in the content resolve against the app's assets.
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
    }

    private class Bridge {
        @JavascriptInterface
        public void onChange(final String text) {
            // Bridge methods are called off the main thread, so the update is posted to the main
            // looper before it touches html or the listener.
            main.post(new Runnable() {
                @Override
                public void run() {
                    // A report equal to the stored HTML is dropped, so a command that changes
                    // nothing does not fire the listener.
                    if (text.equals(html)) return;
                    html = text;
                    if (listener != null) listener.onTextChange(text);
                }
            });
        }
    }

    private void exec(String js) {
        if (ready) evaluateJavascript(js, null);
        else pending.add(js);
    }

    private void cmd(String command, String value) {
        // JSONObject.quote yields a quoted, escaped literal the script can parse. For example,
        // setBold sends cmd("bold",null).
        exec("cmd(" + JSONObject.quote(command) + "," + (value == null ? "null" : JSONObject.quote(value)) + ")");
    }

    private static String cssColor(int color) {
        // The alpha byte is dropped: 0xFF336699 becomes "#336699".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    private void insert(String fragment) {
        // The fragment is appended to the end of the stored HTML while the page inserts it at the
        // caret. The page's report after the command then replaces the stored value.
        html = html + fragment;
        if (listener != null) listener.onTextChange(html);
        cmd("insertHTML", fragment);
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String contents) {
        html = contents == null ? "" : contents;
        // Assigning innerHTML raises no input event, so setHtml does not notify the listener.
        exec("e.innerHTML=" + JSONObject.quote(html));
    }

    public void setPlaceholder(String placeholder) {
        exec("e.setAttribute('placeholder'," + JSONObject.quote(placeholder) + ")");
    }

    public void setInputEnabled(boolean enabled) {
        // The boolean is concatenated as the literal true or false.
        exec("e.contentEditable=" + enabled);
    }

    public void setOnTextChangeListener(OnTextChangeListener l) {
        listener = l;
    }

    public void focusEditor() {
        requestFocus();
        exec("e.focus()");
    }

    public void setEditorFontSize(int px) {
        exec("document.body.style.fontSize='" + px + "px'");
    }

    public void setEditorFontColor(int color) {
        exec("document.body.style.color='" + cssColor(color) + "'");
    }

    public void setEditorBackgroundColor(int color) {
        // This changes the WebView's own background and sends nothing to the page.
        setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        cmd("foreColor", cssColor(color));
    }

    public void setTextBackgroundColor(int color) {
        cmd("hiliteColor", cssColor(color));
    }

    public void setBold() { cmd("bold", null); }

    public void setItalic() { cmd("italic", null); }

    public void setSubscript() { cmd("subscript", null); }

    public void setSuperscript() { cmd("superscript", null); }

    public void setStrikeThrough() { cmd("strikeThrough", null); }

    public void setUnderline() { cmd("underline", null); }

    public void setAlignLeft() { cmd("justifyLeft", null); }

    public void setAlignCenter() { cmd("justifyCenter", null); }

    public void setAlignRight() { cmd("justifyRight", null); }

    public void setBlockquote() { cmd("formatBlock", "<blockquote>"); }

    /**
     * The number is used unchecked; setHeading(2) sends "<h2>".
     */
    public void setHeading(int heading) { cmd("formatBlock", "<h" + heading + ">"); }

    public void insertImage(String url, String alt) {
        // url and alt are placed into the markup exactly as given.
        insert("<img src=\"" + url + "\" alt=\"" + alt + "\" />");
    }

    public void insertLink(String href, String title) {
        insert("<a href=\"" + href + "\">" + title + "</a>");
    }
}
