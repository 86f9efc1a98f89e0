/*
 * Asks the user to confirm cancelling an order. It keeps the order id and list position from the
 * constructor and passes both back unchanged when the user confirms.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/** Confirms closing an order; 确定 calls GiveActionCallBack.actionDeleteCode(orderId, position). */
public class DeleteOrderDialog extends Dialog {

    private final GiveActionCallBack callBack;
    private final String orderId;
    /**
     * The caller's list position, returned together with orderId exactly as it was given.
     */
    private final int position;

    public interface GiveActionCallBack {
        void actionDeleteCode(String orderId, int position);
    }

    public DeleteOrderDialog(Context context, int themeResId, GiveActionCallBack callBack, String orderId, int position) {
        super(context, themeResId);
        this.callBack = callBack;
        this.orderId = orderId;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DialogLayouts.message(getContext(), "取消订单", "确定要取消该订单吗？",
                new String[]{"再想想", "确定"}, new DialogLayouts.OnButton() {
                    @Override
                    public void onButton(int index) {
                        // Index 1 is the second label, 确定; 再想想 (index 0) only closes the dialog.
                        // The callback runs before the dialog is dismissed.
                        if (index == 1) {
                            callBack.actionDeleteCode(orderId, position);
                        }
                        dismiss();
                    }
                }));
    }
}
