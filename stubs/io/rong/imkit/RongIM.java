// Stand-in for RongCloud IMKit (not served): io.rong.imkit.RongIM, only the members the app calls.
// No IM server is reachable here: messages are not delivered (the send callback reports an error),
// user info is kept in a local cache, and a private chat opens the app's own conversation screen URI.
package io.rong.imkit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    /** Supplies the name and avatar for a user id (called from Kotlin as a SAM lambda). */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Taps in the conversation list; returning true consumes the event. */
    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static ConversationListBehaviorListener conversationListBehaviorListener;

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private UserInfo currentUserInfo;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Startup hook for the Application; there is no IM service to connect to. */
    public static void init(Context context, String appKey) {
    }

    /**
     * The provider is only stored here and nothing ever asks it for a user, unlike IMKit, which
     * calls it for the names and avatars of unknown users.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    /**
     * Only stored; the list fragment here shows no rows, so the listener never gets a tap.
     */
    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    /**
     * Opens the private conversation through the same rong:// URI the real kit uses
     * (rong://{package}/conversation/private?targetId=..&title=..).
     */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        if (context == null || targetUserId == null) {
            return;
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no screen handles the URI: nothing to open
        }
    }

    /** No IM connection exists here: the message is attached, then reported as not sent. */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        // With no callback nothing happens at all, whereas IMKit would still send the message.
        if (callback == null) {
            return;
        }
        // Posted to the main thread, and it never reaches onSuccess.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAttached(message);
                callback.onError(message, RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
            }
        });
    }
}
