/*
 * Dialog with one input for a new waybill number and a submit button. Submitting with empty input
 * shows a toast and keeps the dialog open; otherwise the entered text goes to
 * UpdataExpressNoCallBack.actionUpdata and the dialog closes.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

import android.app.Activity;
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
 * 修改运单号
 */
public class UpdataExpressNoDialog extends Dialog{

	private TextView tv_submit;
	private EditText et_ydh;

	private UpdataExpressNoCallBack callBack ;
	/**
	 * An Activity here, kept as the toast context.
	 */
	private Activity context;

	/**
	 * Leaves callBack unset, though the submit handler calls it.
	 */
	public UpdataExpressNoDialog(Context context) {
		super(context);
	}

	public UpdataExpressNoDialog(Activity context, int themeResId,UpdataExpressNoCallBack callBack) {
		super(context, themeResId);
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_deliver_goods);

		tv_submit = findViewById(R.id.tv_submit);
		et_ydh = findViewById(R.id.et_ydh);

		tv_submit.setOnClickListener(onClickListener);
	}
	public interface UpdataExpressNoCallBack {
		void actionUpdata(String expressNo);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_submit:
					if(TextUtils.isEmpty(et_ydh.getText().toString())){
						Toast.makeText(context,"请输入您要修改的单号",Toast.LENGTH_SHORT).show();
						return;
					}
					callBack.actionUpdata(et_ydh.getText().toString());
					// Dismiss sits inside this case, so only a valid submit closes the dialog.
					dismiss();
					break;
				default:
					break;
			}
		}
	};
}
