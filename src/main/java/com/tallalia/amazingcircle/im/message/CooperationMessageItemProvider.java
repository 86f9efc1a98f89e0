/*
 * Renders cooperation request messages in the chat list. newView inflates the card and caches its
 * child views in a ViewHolder tag. bindView fills those views, loads the group icon with Glide,
 * picks the bubble side by direction, and fills an inner ListView with the message's rights.
 * setListViewHeightBasedOnChildren then fixes that ListView's height to the sum of its rows. Taps
 * go to the constructor's listener with a received flag.
 */
package com.tallalia.amazingcircle.im.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallalia.amazingcircle.R;
import com.tallalia.amazingcircle.glide.GlideApp;
import com.tallalia.amazingcircle.ui.adapter.CooperationListViewAdapter;
import com.tallalia.amazingcircle.widget.CircleImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

/**
 * 合作申请消息
 */
@ProviderTag(
        messageContent = CooperationMessage.class,
        showProgress = false,
        showReadState = true)
public class CooperationMessageItemProvider extends IContainerItemProvider.MessageProvider<CooperationMessage> {

    private CooperationMessageClickListener mMessageClickListener;

    private static final String TAG = "CooperationMessageItemProvider";

    /**
     * Set by each newView call. bindView uses it for Glide and the inner adapter, and clears the
     * avatar while it is null.
     */
    private Context context;

    public CooperationMessageItemProvider(CooperationMessageClickListener listener) {
        mMessageClickListener = listener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_cooperation, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.civAvatar = view.findViewById(R.id.civ_avatar);
        viewHolder.tv_groupName = view.findViewById(R.id.tv_groupName);
        viewHolder.tv_number = view.findViewById(R.id.tv_number);
        viewHolder.tv_phone = view.findViewById(R.id.tv_phone);
        viewHolder.tv_name = view.findViewById(R.id.tv_name);
        viewHolder.listView = view.findViewById(R.id.listView);
        viewHolder.mLayout = view.findViewById(R.id.rc_layout);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CooperationMessage content, UIMessage message) {
        // The tag is set in newView, so bindView needs views created there.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // An empty icon clears the recycled avatar.
        if (!TextUtils.isEmpty(content.getFromGroupIcon()) && context != null) {
            GlideApp.with(context)
                    .load(content.getFromGroupIcon())
                    .into(viewHolder.civAvatar);
        } else {
            GlideApp.with(v.getContext()).clear(viewHolder.civAvatar);
            viewHolder.civAvatar.setImageDrawable(null);
        }
        viewHolder.tv_groupName.setText(content.getFromGroupName());
        // A unit suffix is appended to the member count, so 12 is shown as "12人".
        viewHolder.tv_number.setText(content.getFromGroupNum() + "人");
        viewHolder.tv_phone.setText(content.getPhone());
        viewHolder.tv_name.setText(content.getContent());
        // Both branches set a background, so a recycled view never keeps the other direction's
        // bubble.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            viewHolder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        } else {
            viewHolder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        }
        // A new adapter replaces the recycled row's old one on every bind.
        ArrayList<String> list = new ArrayList<>();
        CooperationListViewAdapter mAdapter = new CooperationListViewAdapter(context, list);
        viewHolder.listView.setAdapter(mAdapter);
        // When rights is null or empty, the list handed to the adapter stays empty.
        if (content.getRights() != null && content.getRights().size() > 0) {
            list.clear();
            list.addAll(content.getRights());
            mAdapter.notifyDataSetChanged();
        }
        // This must run after the adapter is set, because the height is measured from the
        // adapter's rows.
        setListViewHeightBasedOnChildren(viewHolder.listView);
    }

    @Override
    public Spannable getContentSummary(CooperationMessage contactMessage) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, CooperationMessage contactMessage) {
        return new SpannableString("[合作申请]");
    }

    @Override
    public void onItemClick(View view, int i, CooperationMessage contactMessage, UIMessage message) {
        // Without a listener the tap is ignored; otherwise the direction becomes isReceive.
        if (mMessageClickListener == null) return;
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            mMessageClickListener.onContactCardClick(view, contactMessage, true);
        } else {
            mMessageClickListener.onContactCardClick(view, contactMessage, false);
        }
    }

    private static class ViewHolder {
        LinearLayout mLayout;
        CircleImageView civAvatar;
        TextView tv_groupName;
        TextView tv_number;
        TextView tv_phone;
        TextView tv_name;
        ListView listView;
    }

    /**
     * Sets the list's height to its rows' measured heights plus one divider between each pair, so
     * every row shows at once. For example, 3 rows of 40 px with a 1 px divider give 40*3 +
     * 1*(3-1) = 122 px. It does nothing when the list has no adapter.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0,len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            // Passing null as the recycled view makes the adapter build a fresh row for each
            // position just to measure it.
            View listItem = listAdapter.getView(i, null, listView);
            // Both specs of 0 mean UNSPECIFIED, so each row reports the height it wants with no
            // width limit.
            listItem.measure(0, 0);  //计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }

        // The list must already have layout params, or the next assignment throws.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
