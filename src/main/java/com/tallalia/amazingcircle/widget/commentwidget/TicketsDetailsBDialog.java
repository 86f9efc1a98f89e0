/*
 * Dialog showing three invoice fields, each with a copy button that puts that field's shown text
 * on the clipboard and reports success or failure in a toast. Values must be given through setText
 * before the first show, because onCreate copies them into the views once. The go button passes
 * COPY_TICKETS_GO and the construction-time position to the ActionCallBack, and every click, copy
 * included, ends by dismissing the dialog.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.amazingcircle.R;
import com.tallalia.amazingcircle.utils.CopyUtils;

/**
 * 开票信息
 */
public class TicketsDetailsBDialog extends Dialog{
	/**
	 * Action id for the go button, read by callers when matching actionCode.
	 */
	public static int COPY_TICKETS_GO = 5 ;

	private TextView tv_tickets_name;

	private TextView tv_copy_tickets_name;

	private TextView tv_company_name;

	private TextView tv_copy_company_name;

	private TextView tv_tax;

	private TextView tv_copy_tax_num;

	private TextView tv_tickets_close;

	private TextView tv_tickets_go;

	private String ticketsName; //发票抬头
	private String companyName; //公司名称
	private String taxNum; //税号

	private ActionCallBack callBack ;
	private Context context;
	/**
	 * Caller-supplied index passed back unchanged in actionCode, so the caller can tell which item
	 * the dialog was opened for.
	 */
	private int position ;

	/**
	 * Leaves context, callBack and position unset, though the click handler uses all three.
	 */
	public TicketsDetailsBDialog(Context context) {
		super(context);
	}

	public TicketsDetailsBDialog(Context context, int themeResId,ActionCallBack callBack,int position) {
		super(context, themeResId);
		this.context = context;
		this.callBack = callBack;
		this.position = position ;
	}

	public void setText(String ticketsName, String companyName, String taxNum) {
		this.ticketsName = ticketsName;
		this.companyName = companyName;
		this.taxNum = taxNum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tickets_details);

		tv_tickets_name = findViewById(R.id.tv_tickets_name);
		tv_copy_tickets_name = findViewById(R.id.tv_copy_tickets_name);
		tv_company_name = findViewById(R.id.tv_company_name);
		tv_copy_company_name = findViewById(R.id.tv_copy_company_name);
		tv_tax = findViewById(R.id.tv_tax);
		tv_copy_tax_num = findViewById(R.id.tv_copy_tax_num);
		tv_tickets_close = findViewById(R.id.tv_tickets_close);
		tv_tickets_go = findViewById(R.id.tv_tickets_go);

		tv_copy_tickets_name.setOnClickListener(onClickListener);
		tv_copy_company_name.setOnClickListener(onClickListener);
		tv_copy_tax_num.setOnClickListener(onClickListener);
		tv_tickets_close.setOnClickListener(onClickListener);
		tv_tickets_go.setOnClickListener(onClickListener);

		tv_tickets_name.setText(ticketsName);
		tv_company_name.setText(companyName);
		tv_tax.setText(taxNum);

	}

	public interface ActionCallBack {
		void actionCode(int actionId, int position);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_copy_tickets_name:
					// Copies the view's current text rather than the stored field; CopyUtils.copy
					// reports whether it succeeded.
					boolean isSuc = CopyUtils.copy(context, tv_tickets_name.getText().toString());
					if (isSuc) {
						Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "复制失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.tv_copy_company_name:
					boolean isSucc = CopyUtils.copy(context, tv_company_name.getText().toString());
					if (isSucc) {
						Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "复制失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.tv_copy_tax_num:
					boolean isSucce = CopyUtils.copy(context, tv_tax.getText().toString());
					if (isSucce) {
						Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "复制失败", Toast.LENGTH_SHORT).show();
					}
					break;
				// Close has no case of its own; it falls to default and is handled only by the
				// dismiss below.
				case R.id.tv_tickets_go:
					callBack.actionCode(COPY_TICKETS_GO, position);
					break;
				default:
					break;
			}
			// Runs after every branch, so a copy tap also closes the dialog.
			dismiss();
		}
	};
}
