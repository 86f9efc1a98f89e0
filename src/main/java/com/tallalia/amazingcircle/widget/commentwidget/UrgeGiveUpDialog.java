/*
 * Dialog with two buttons that starts a ten-second countdown when created, showing the seconds
 * left on the give-up button. A tap on either button reports FQTW or HYWT to the callback, cancels
 * the timer and dismisses; if no button is tapped, onFinish reports SJD and dismisses.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.tallalia.amazingcircle.R;

/**
 * 放弃提问倒计时弹窗
 */
public class UrgeGiveUpDialog extends Dialog{
	public static int HYWT = 1 ;
	public static int FQTW = 2 ; //放弃提问
	public static int SJD = 3 ; //倒计时结束

	private Button bt_fq;
	private Button bt_hy;
	private OnGiveActionChangeCallBack callBack ;
	private Context context;

	public UrgeGiveUpDialog(Context context) {
		super(context);
	}

	public UrgeGiveUpDialog(Context context, int themeResId,OnGiveActionChangeCallBack callBack) {
		super(context, themeResId);
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ur_give_up_qus);
		bt_fq = findViewById(R.id.bt_fq);
		bt_hy = findViewById(R.id.bt_hy);
		bt_fq.setOnClickListener(onClickListener);
		bt_hy.setOnClickListener(onClickListener);
		timer.start();
	}

	public interface OnGiveActionChangeCallBack {
		void actionCode(int cod);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){

				case R.id.bt_fq:
					callBack.actionCode(FQTW);
					break;
				case R.id.bt_hy:
					callBack.actionCode(HYWT);
					break;
			}
			// Cancelling here stops onFinish from later sending SJD after a choice was already
			// reported.
			timer.cancel();
			dismiss();
		}
	};

	/**
	 * Ten seconds in total, ticking each second; created with the dialog but started only in
	 * onCreate.
	 */
	CountDownTimer timer = new CountDownTimer((10 * 1000), 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds by integer division, e.g. 8700 ms left shows 8s.
			bt_fq.setText("放弃提问(" + millisUntilFinished / 1000 + "s)");
		}

		@Override
		public void onFinish() {
			callBack.actionCode(SJD);
			dismiss();
		}
	};
}
