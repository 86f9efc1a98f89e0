/*
 * Renders product recommendation messages in the chat list. newView inflates the card and caches
 * its child views in a ViewHolder tag. bindView fills them with the product image, title and two
 * prices, and picks the bubble side by message direction. Taps go to the constructor's listener
 * with the message only, without a received flag, and the conversation list shows a fixed label.
 */
package com.tallalia.amazingcircle.im.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.tallalia.amazingcircle.R;
import com.tallalia.amazingcircle.glide.GlideApp;
import com.tallalia.amazingcircle.widget.GlideRoundTransform;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 商品推荐消息
 */
@ProviderTag(
        messageContent = GoodsMessage.class,
        showProgress = false,
        showReadState = true)
public class GoodsMessageItemProvider extends IContainerItemProvider.MessageProvider<GoodsMessage> {

    /**
     * May be null, in which case onItemClick ignores taps.
     */
    private GoodsMessageClickListener shopMessageClickListener;

    private static final String TAG = "GoodsMessageItemProvider";

    /**
     * Set by each newView call; while it is null, bindView clears the image instead of loading it.
     */
    private Context context;

    public GoodsMessageItemProvider(GoodsMessageClickListener listener) {
        shopMessageClickListener = listener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_reccomend_goods, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mImage = view.findViewById(R.id.iv_bg);
        // The title id comes from the chat library's R class, not the app's.
        viewHolder.tv_title = view.findViewById(io.rong.imkit.R.id.tv_title);
        viewHolder.tv_vip_price = view.findViewById(R.id.tv_vip_price);
        viewHolder.tv_member_price = view.findViewById(R.id.tv_member_price);
        viewHolder.mLayout = view.findViewById(R.id.rc_layout);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, GoodsMessage content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // An empty URL clears the image, so a recycled view does not show an older product image.
        if (!TextUtils.isEmpty(content.getGood_imgUrl()) && context != null) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new GlideRoundTransform(context, 3));
            GlideApp.with(context)
                    .load("" + content.getGood_imgUrl())
                    .apply(options)
                    .into(viewHolder.mImage);
        } else {
            // Clearing cancels any pending Glide load for this view, so a slower earlier request
            // cannot fill the image after it is reset.
            GlideApp.with(v.getContext()).clear(viewHolder.mImage);
            viewHolder.mImage.setImageDrawable(null);
        }
        viewHolder.tv_title.setText(content.getContent());
        // The discounted price fills tv_vip_price and the plain price fills tv_member_price.
        viewHolder.tv_vip_price.setText(content.getDiscost_price());
        viewHolder.tv_member_price.setText(content.getPrice());
        // Both branches set a background, so a recycled view never keeps the other bubble.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            viewHolder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        } else {
            viewHolder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        }
    }

    @Override
    public Spannable getContentSummary(GoodsMessage contactMessage) {
        // The one-argument overload returns null; the Context overload supplies the summary label.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, GoodsMessage contactMessage) {
        // A fixed label is shown as the conversation summary, whatever the message's fields hold.
        return new SpannableString("[商品推荐]");
    }

    @Override
    public void onItemClick(View view, int i, GoodsMessage contactMessage, UIMessage message) {
        if (shopMessageClickListener == null) return;
        shopMessageClickListener.onContactCardClick(view, contactMessage);
    }


    /**
     * Child views are found once in newView and reused on each bind of the same row.
     */
    private static class ViewHolder {
        LinearLayout mLayout;
        ImageView mImage;
        TextView tv_title;
        TextView tv_vip_price;
        TextView tv_member_price;
    }
}
