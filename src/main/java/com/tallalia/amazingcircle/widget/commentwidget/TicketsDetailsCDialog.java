/*
 * Dialog that shows an email address, a company name and a tax number and lets the user submit
 * them. Values come in through setText before the first show, and isTicketing hides the submit
 * button. On submit the current view text is checked for company name, tax number, email presence
 * and email format; the first failure shows a toast and leaves the dialog open. Only a full pass
 * calls ActionCallBack with COPY_TICKETS_GO, the position and the three strings, then dismisses.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.amazingcircle.R;
import com.tallalia.amazingcircle.utils.CopyUtils;

/**
 * 开票信息
 */
public class TicketsDetailsCDialog extends Dialog{
	public static int COPY_TICKETS_GO = 5 ;
	private TextView tv_tickets_name;
	private TextView tv_company_name;
	private TextView tv_tax;
	private TextView tv_tickets_close;
	private TextView tv_tickets_go;

	private String ticketsName; //邮箱地址
	private String companyName; //公司名称
	private String taxNum; //税号

	private boolean isTicketing;

	private ActionCallBack callBack ;
	private Context context;
	private int position ;

	public TicketsDetailsCDialog(Context context) {
		super(context);
	}

	public TicketsDetailsCDialog(Context context, int themeResId,ActionCallBack callBack,int position) {
		super(context, themeResId);
		this.context = context;
		this.callBack = callBack;
		this.position = position ;
	}

	public void setText(boolean isTicketing,String ticketsName, String companyName, String taxNum) {
		this.ticketsName = ticketsName;
		this.companyName = companyName;
		this.taxNum = taxNum;
		this.isTicketing = isTicketing;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tickets_c_details);

		tv_tickets_name = findViewById(R.id.tv_tickets_name);
		tv_company_name = findViewById(R.id.tv_company_name);
		tv_tax = findViewById(R.id.tv_tax);
		tv_tickets_close = findViewById(R.id.tv_tickets_close);
		tv_tickets_go = findViewById(R.id.tv_tickets_go);

		tv_tickets_close.setOnClickListener(onClickListener);
		tv_tickets_go.setOnClickListener(onClickListener);

		tv_tickets_name.setText(ticketsName);
		tv_company_name.setText(companyName);
		tv_tax.setText(taxNum);
		// When isTicketing is true, no submit action is reachable, only close.
		if(isTicketing){
			tv_tickets_go.setVisibility(View.GONE);
		}

	}

	public interface ActionCallBack {
		void actionCode(int actionId, int position,String ticketsName,
						String companyName, String taxNum);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_tickets_close:
					break;
				case R.id.tv_tickets_go:

					// Checks run in this order and stop at the first failure; for example, an
					// empty company name and a bad email show only the company message.
					if(TextUtils.isEmpty(tv_company_name.getText().toString())){
						Toast.makeText(context,"请填写公司名称",Toast.LENGTH_SHORT).show();
						return;
					}
					if(TextUtils.isEmpty(tv_tax.getText().toString())){
						Toast.makeText(context,"请填写公司税号",Toast.LENGTH_SHORT).show();
						return;
					}
					if(TextUtils.isEmpty(tv_tickets_name.getText().toString())){
						Toast.makeText(context,"请填写邮箱地址",Toast.LENGTH_SHORT).show();
						return;
					}
					// The format check runs after the emptiness check, so an empty address gets
					// the fill-in message, not the format one.
					if(!CopyUtils.isEmail(tv_tickets_name.getText().toString())){
						Toast.makeText(context,"请填写正确的邮箱格式",Toast.LENGTH_SHORT).show();
						return;
					}


					// Sends the views' current text, not the fields given to setText.
					callBack.actionCode(COPY_TICKETS_GO, position,tv_tickets_name.getText().toString(),
							tv_company_name.getText().toString(),tv_tax.getText().toString());
					break;
				default:
					break;
			}
			// Reached by close and by a passing submit; a failed check returned above and keeps
			// the dialog up.
			dismiss();
		}
	};
}
