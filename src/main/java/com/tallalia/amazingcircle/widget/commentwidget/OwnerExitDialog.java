/*
 * Tells the user that the table owner has left. The dialog can only be closed by its button, which
 * then reports type 1 to KnowCallBack.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/** Tells the players that the table owner has left; 知道了 calls KnowCallBack.knowCallBack(1). */
public class OwnerExitDialog extends Dialog {

    private final KnowCallBack callBack;

    public interface KnowCallBack {
        void knowCallBack(int type);
    }

    public OwnerExitDialog(Context context, int themeResId, KnowCallBack callBack) {
        super(context, themeResId);
        this.callBack = callBack;
        // The back key and taps outside the dialog do not close it, so the button below is the
        // only way out.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DialogLayouts.message(getContext(), "提示", "桌主已退出，本轮探索结束",
                new String[]{"知道了"}, new DialogLayouts.OnButton() {
                    @Override
                    public void onButton(int index) {
                        // The dialog is dismissed first and the callback runs afterwards, so by
                        // the time the callback runs the dialog is already closed.
                        dismiss();
                        callBack.knowCallBack(1);
                    }
                }));
    }
}
