/*
 * Builds the shipping form in code: lines with the buyer's details, a courier Spinner filled from
 * the list given to setText, a tracking-number field and a two-button row. setText must be called
 * before the dialog is first shown, because onCreate reads name, phone, address and companies once
 * to build the views. On 确认发货 the form is checked. When it is valid, the callback gets the
 * constructor's position, the buyer name, the chosen courier's name and id, and the trimmed
 * number. Invalid input shows a toast and leaves the dialog open.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.tallalia.amazingcircle.widget.linkage.LinkAgeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 发货: shows the buyer's name, phone and address, lets the seller pick a courier and enter the
 * tracking number; 确认发货 calls DeliverGoodsCallBack.actionDeliver.
 */
public class DeliverGoodsDialog extends Dialog {

    public interface DeliverGoodsCallBack {
        void actionDeliver(int position, String name, String company, int choseCompanyId, String ydh);
    }

    private final DeliverGoodsCallBack callBack;
    private final int position;
    /**
     * These start empty rather than null, so if setText was never called the labels end after
     * "收货人：" instead of showing the word null.
     */
    private String name = "";
    private String phone = "";
    private String address = "";
    private final List<LinkAgeInfo> companies = new ArrayList<>();

    public DeliverGoodsDialog(Context context, int themeResId, DeliverGoodsCallBack callBack, int position) {
        super(context, themeResId);
        this.callBack = callBack;
        this.position = position;
    }

    /** The buyer and the couriers to choose from; call before show(). */
    public void setText(String name, String phone, String address, List<LinkAgeInfo> companies) {
        this.name = name == null ? "" : name;
        this.phone = phone == null ? "" : phone;
        this.address = address == null ? "" : address;
        // The entries are copied into this dialog's own list, so later changes to the caller's
        // list do not reach the spinner; a null list leaves it empty.
        this.companies.clear();
        if (companies != null) {
            this.companies.addAll(companies);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout card = DialogLayouts.card(context);
        int dark = Color.parseColor("#222222");
        card.addView(DialogLayouts.text(context, "发货", 17, dark));
        card.addView(DialogLayouts.text(context, "收货人：" + name + "  " + phone, 14, dark));
        card.addView(DialogLayouts.text(context, "收货地址：" + address, 14, dark));

        final Spinner spinner = new Spinner(context);
        // ArrayAdapter shows each LinkAgeInfo through its toString().
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, companies));
        card.addView(spinner);

        final EditText etYdh = new EditText(context);
        etYdh.setHint("请输入快递单号");
        etYdh.setSingleLine(true);
        card.addView(etYdh);

        card.addView(DialogLayouts.buttonRow(context, new String[]{"取消", "确认发货"}, new DialogLayouts.OnButton() {
            @Override
            public void onButton(int index) {
                // Index 0 is 取消, which closes the dialog without calling back.
                if (index == 0) {
                    dismiss();
                    return;
                }
                Object chosen = spinner.getSelectedItem();
                // getSelectedItem() is null when the courier list is empty, so this check also
                // catches the case of no couriers.
                if (!(chosen instanceof LinkAgeInfo)) {
                    Toast.makeText(getContext(), "请选择快递公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The number is trimmed, so a number made only of spaces is rejected as empty.
                String ydh = etYdh.getText().toString().trim();
                if (TextUtils.isEmpty(ydh)) {
                    Toast.makeText(getContext(), "请输入快递单号", Toast.LENGTH_SHORT).show();
                    return;
                }
                LinkAgeInfo company = (LinkAgeInfo) chosen;
                // The second argument is the buyer name given to setText, not the courier's name.
                callBack.actionDeliver(position, name, company.getName(), company.getId(), ydh);
                dismiss();
            }
        }));
        setContentView(card);
    }
}
