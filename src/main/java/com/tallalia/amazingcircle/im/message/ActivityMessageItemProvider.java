/*
 * Renders activity recommendation messages in the chat list. newView inflates the card once and
 * caches its child views in a ViewHolder tag. bindView fills that holder for each message, loads
 * the cover and group icon with Glide, and picks a left or right bubble by message direction. Taps
 * go to the constructor's listener, and the conversation list shows a fixed label instead of the
 * content.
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
import com.tallalia.amazingcircle.utils.CommonUtil;
import com.tallalia.amazingcircle.widget.CircleImageView;
import com.tallalia.amazingcircle.widget.GlideRoundTransform;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 活动推荐消息
 */
@ProviderTag(
        messageContent = ActivityMessage.class,
        showProgress = false,
        showReadState = true)
public class ActivityMessageItemProvider extends IContainerItemProvider.MessageProvider<ActivityMessage> {

    /**
     * May be null, in which case onItemClick ignores taps.
     */
    private ActivityMessageClickListener mMessageClickListener;

    private static final String TAG = "ActivityMessageItemProvider";

    /**
     * Set by each newView call and used by bindView for Glide. While it is still null, bindView
     * clears the images instead of loading them.
     */
    private Context context;

    public ActivityMessageItemProvider(ActivityMessageClickListener listener) {
        mMessageClickListener = listener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_reccomend_activity, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mImage = view.findViewById(R.id.iv_bg);
        viewHolder.civAvatar = view.findViewById(R.id.civ_avatar);
        // The title id comes from the chat library's R class, not the app's, so the layout must
        // use that id for this lookup to find the view.
        viewHolder.tv_title = view.findViewById(io.rong.imkit.R.id.tv_title);
        viewHolder.tv_groupName = view.findViewById(R.id.tv_groupName);
        viewHolder.tv_time = view.findViewById(R.id.tv_time);
        viewHolder.mLayout = view.findViewById(R.id.rc_layout);
        // bindView reads this tag back, so every view it binds must come from newView.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, ActivityMessage content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // When the image URL is empty the ImageView is cleared, so a recycled view does not keep
        // a previous message's picture.
        if (!TextUtils.isEmpty(content.getEvent_imgUrl()) && context != null) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new GlideRoundTransform(context, 3));
            GlideApp.with(context)
                    .load(content.getEvent_imgUrl())
                    .apply(options)
                    .into(viewHolder.mImage);
        } else {
            // Clearing cancels any pending Glide request for this view, so a slower load for an
            // earlier message cannot fill the image after it is reset.
            GlideApp.with(v.getContext()).clear(viewHolder.mImage);
            viewHolder.mImage.setImageDrawable(null);
        }
        // Same rule as above: an empty group icon clears whatever the recycled avatar showed.
        if (!TextUtils.isEmpty(content.getFromGroupIcon()) && context != null) {
            GlideApp.with(context)
                    .load(content.getFromGroupIcon())
                    .into(viewHolder.civAvatar);
        } else {
            GlideApp.with(v.getContext()).clear(viewHolder.civAvatar);
            viewHolder.civAvatar.setImageDrawable(null);
        }
        viewHolder.tv_title.setText(content.getContent());
        viewHolder.tv_groupName.setText(content.getFromGroupName());
        // beginTime is formatted as a year-month-day string, and the time of day is dropped.
        viewHolder.tv_time.setText(CommonUtil.INSTANCE.mills2Dates2(content.getBeginTime(),"yyyy-MM-dd"));
        // Both branches set a background, so a recycled view never keeps the other direction's
        // bubble.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            viewHolder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        } else {
            viewHolder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        }
    }

    @Override
    public Spannable getContentSummary(ActivityMessage contactMessage) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, ActivityMessage contactMessage) {
        // A fixed label replaces the message text in the conversation summary.
        return new SpannableString("[社群合作]");
    }

    @Override
    public void onItemClick(View view, int i, ActivityMessage contactMessage, UIMessage message) {
        if (mMessageClickListener == null) return;
        // The direction becomes the isReceive flag: true for received messages, false for sent
        // ones.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            mMessageClickListener.onContactCardClick(view, contactMessage, true);
        } else {
            mMessageClickListener.onContactCardClick(view, contactMessage, false);
        }
    }

    /**
     * Child views are looked up once in newView and reused on every bind of the same row view.
     */
    private static class ViewHolder {
        LinearLayout mLayout;
        CircleImageView civAvatar;
        ImageView mImage;
        TextView tv_groupName;
        TextView tv_title;
        TextView tv_time;
    }
}
