/*
 * A dialog that shows the board rules as a message card built by DialogLayouts, with a single
 * button that only closes it.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/** The board's rules, shown once when the waiting room opens; 我知道了 closes it. */
public class BoardContentDialog extends Dialog {

    public BoardContentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built in onCreate, so it appears the first time the dialog is shown. The
        // only button has index 0, and any tap on it dismisses the dialog.
        setContentView(DialogLayouts.message(getContext(), "看板说明",
                "看板开始后，请按顺序提问与回答；桌主可催促提问，参与者可选择放弃提问。",
                new String[]{"我知道了"}, new DialogLayouts.OnButton() {
                    @Override
                    public void onButton(int index) {
                        dismiss();
                    }
                }));
    }
}
