/*
 * Opens ChatActivity with the contact of one co-sponsor row, from the dialog that was opened only
 * for viewing.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View

//跳转聊天
internal class CoSponsorReadOnlyChatClickListener(private val listener: CoSponsorItemClickListener,
                                                                   private val position: Int) : View.OnClickListener {
    /**
     * The row is read from list at click time by the stored position, so a list changed since the
     * dialog opened gives another row's contact.
     */
    override fun onClick(it: View?) {
        listener.activity.list[position].chat_user
        // bunkId and anchorId are sent as 0; the chat is opened with chat_user as id and the
        // contact's name and avatar.
        listener.activity.startActivity(Intent(listener.activity, ChatActivity::class.java)
                .putExtra("bunkId", 0)
                .putExtra("anchorId", 0)
                .putExtra("id", listener.activity.list[position].chat_user)
                .putExtra("name", listener.activity.list[position].contactname)
                .putExtra("avatar", listener.activity.list[position].headimg))
    }
}
