/*
 * Collects a reply text in a dialog and reports the outcome through GiveActionCallBack. Confirming
 * with text passes HYWT and the text, and cancelling passes FQTW and an empty string. onCreate
 * sets the content and wires both buttons, and any click on either button closes the dialog.
 */
package com.tallalia.amazingcircle.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.amazingcircle.R;

/**
 * Description：回复弹窗
 * <br>
 */
public class ReplyDialog extends Dialog {

    private TextView tv_cancel;
    private TextView tv_confirm;
    /**
     * Codes passed to actionGiveCode: HYWT for a confirmed reply and FQTW for cancel.
     */
    public static int HYWT = 1;
    public static int FQTW = 2;
    private Context context;
    private GiveActionCallBack callBack;
    private EditText et_callback;

    public interface GiveActionCallBack {
        void actionGiveCode(int code, String desc);
    }

    /**
     * Leaves context and callBack null, and the click handler uses both, so the three-argument
     * constructor is the one that supports the buttons.
     */
    public ReplyDialog(Context context) {
        super(context);
    }

    public ReplyDialog(Context context, int themeResId, GiveActionCallBack callBack) {
        super(context, themeResId);
        this.context = context;
        this.callBack = callBack;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_confirm:
                    // Empty input shows a short toast and skips the callback, and the dialog still
                    // closes below.
                    if (TextUtils.isEmpty(et_callback.getText().toString())) {
                        Toast.makeText(context, "请输入回复内容", Toast.LENGTH_SHORT).show();
                    } else {
                        callBack.actionGiveCode(HYWT, et_callback.getText().toString());
                    }
                    break;
                case R.id.tv_cancel:
                    callBack.actionGiveCode(FQTW, "");
                    break;
            }
            // Runs after either button, including the empty-input case.
            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content has to be set before findViewById can find the buttons and the input field.
        this.setContentView(R.layout.dialog_reply);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        et_callback = (EditText) findViewById(R.id.et_callback);

        tv_cancel.setOnClickListener(onClickListener);
        tv_confirm.setOnClickListener(onClickListener);
    }
}
