/*
 * Asks a participant whether to give up the current round, reports the choice to
 * GiveActionCallBack as one of two integer codes, and then closes.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 放弃提问: asks a participant whether to keep asking (HYWT) or give up this round (FQTW).
 */
public class GiveUpDialog extends Dialog {

    /** Codes passed to GiveActionCallBack.actionGiveCode. */
    public static int HYWT = 1; //继续提问
    public static int FQTW = 2; //放弃提问

    private final GiveActionCallBack callBack;

    public interface GiveActionCallBack {
        void actionGiveCode(int code);
    }

    public GiveUpDialog(Context context, int themeResId, GiveActionCallBack callBack) {
        super(context, themeResId);
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DialogLayouts.message(getContext(), "放弃提问", "确定放弃本轮提问吗？",
                new String[]{"放弃提问", "继续提问"}, new DialogLayouts.OnButton() {
                    @Override
                    public void onButton(int index) {
                        // Button 0 is 放弃提问 and maps to FQTW (2); button 1 is 继续提问 and maps to HYWT
                        // (1). The fields are read when the button is tapped, and the dialog
                        // closes after the callback either way.
                        callBack.actionGiveCode(index == 0 ? FQTW : HYWT);
                        dismiss();
                    }
                }));
    }
}
