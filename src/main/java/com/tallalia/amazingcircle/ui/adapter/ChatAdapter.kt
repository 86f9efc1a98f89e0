/*
 * Binds each chat message row to one of two layouts by comparing the sender's userid with
 * chatUser. It then shows text, an image or an intention-letter card according to the media code.
 * A letter card is decoded from JSON in the message content, and its comma-separated picture URLs
 * feed a horizontal nested RecyclerView backed by ChatGoodsAdapter. Glide loads every picture and
 * avatar.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.ChatBean
import com.tallalia.amazingcircle.mvp.model.bean.LetterBean
import com.google.gson.Gson

/**
 * datas is the message list; avatar is drawn beside messages whose userid differs from chatUser,
 * and avatarMe beside those that match.
 */
class ChatAdapter(datas:ArrayList<ChatBean.DataBean.Chat>,layoutId:Int,val chatUser:String,val avatar:String,val avatarMe:String):BaseQuickAdapter<ChatBean.DataBean.Chat,BaseViewHolder>(layoutId,datas){
    override fun convert(helper: BaseViewHolder?, item: ChatBean.DataBean.Chat) {
       helper?.let {
           val layoutLetter = helper.getView<LinearLayout>(R.id.layout_message_letter)
           val layoutOther = helper.getView<LinearLayout>(R.id.layout_other)
           val layoutMe = helper.getView<RelativeLayout>(R.id.layout_me)

           //意向书图片地址
           var list = ArrayList<String>()
            // userid is compared as a string: userid 42 matches chatUser "42" and goes to
            // layout_me, while any other value goes to layout_other.
            if(item.userid.toString() != chatUser){//对方消息
               layoutOther.visibility = View.VISIBLE
               layoutMe.visibility = View.GONE
               val tvContent = helper.getView<TextView>(R.id.tv_content)
               val ivContent = helper.getView<ImageView>(R.id.iv_content)
               // Media codes 1, 4 and 20 are handled, and each of these branches hides the views
               // it does not use because a recycled row may still show the previous message's
               // view.
               if(item.media == 1){//文字
                   tvContent.visibility = View.VISIBLE
                   ivContent.visibility = View.GONE
                   layoutLetter.visibility = View.GONE
                   helper.setText(R.id.tv_content,item.content)
               }else if (item.media == 4){//图片
                   ivContent.visibility = View.VISIBLE
                   tvContent.visibility = View.GONE
                   layoutLetter.visibility = View.GONE
                   // For media 4 the content field itself is the image URL.
                   GlideApp.with(mContext).load(item.content).into(ivContent)

               }else if (item.media == 20){//意向书
                   ivContent.visibility = View.GONE
                   tvContent.visibility = View.GONE
                   layoutLetter.visibility = View.VISIBLE
                   // Content must be JSON matching LetterBean, and text that Gson cannot parse
                   // throws during binding.
                   val mIntentionLetter = Gson().fromJson(item.content,LetterBean::class.java)
                   // The length check matters because splitting an empty string yields one empty
                   // entry, which would become a blank thumbnail; "a.jpg,b.jpg" instead yields two
                   // URLs.
                   if(mIntentionLetter.urls.length > 0){
                       val str = mIntentionLetter.urls.split(",")
                       for (s in str){
                           list.add(s)
                       }
                   }
                   // The price is prefixed by concatenation, so 120 becomes "¥120"; tv_price and
                   // tv_msg sit in the letter card shared by both sides.
                   helper.setText(R.id.tv_price,"¥"+mIntentionLetter.price)
                   helper.setText(R.id.tv_msg,mIntentionLetter.msg)
               }
               val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
               GlideApp.with(mContext).load(""+avatar).into(ivAvatar)
           }else{
               layoutMe.visibility = View.VISIBLE
               layoutOther.visibility = View.GONE
               // The own-message side has its own content views but fills the same letter card ids
               // as the other side.
               val tvContent = helper.getView<TextView>(R.id.tv_content_me)
               val ivContent = helper.getView<ImageView>(R.id.iv_content_me)
               if(item.media == 1){
                   tvContent.visibility = View.VISIBLE
                   ivContent.visibility = View.GONE
                   layoutLetter.visibility = View.GONE
                   helper.setText(R.id.tv_content_me,item.content)
               }else if (item.media == 4){
                   ivContent.visibility = View.VISIBLE
                   tvContent.visibility = View.GONE
                   layoutLetter.visibility = View.GONE
                   GlideApp.with(mContext).load(item.content).into(ivContent)
               }else if (item.media == 20){
                   ivContent.visibility = View.GONE
                   tvContent.visibility = View.GONE
                   layoutLetter.visibility = View.VISIBLE
                   val mIntentionLetter = Gson().fromJson(item.content,LetterBean::class.java)
                   if(mIntentionLetter.urls.length > 0){
                       val str = mIntentionLetter.urls.split(",")
                       for (s in str){
                           list.add(s)
                       }
                   }
                   helper.setText(R.id.tv_price,"¥"+mIntentionLetter.price)
                   helper.setText(R.id.tv_msg,mIntentionLetter.msg)
               }
               val ivAvatarMe = helper.getView<ImageView>(R.id.iv_avatar_me)
               GlideApp.with(mContext).load(avatarMe).into(ivAvatarMe)
           }
           // A new layout manager and ChatGoodsAdapter are built on every bind from this row's
           // list, which is empty unless the message is a letter, so thumbnails never carry over
           // from another row.
           val linearLayoutManager = LinearLayoutManager(mContext)
           val mAdapter= ChatGoodsAdapter(list,R.layout.item_chat_goods)
           val recycle: RecyclerView = helper.getView(R.id.recycle)
           linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
           recycle.layoutManager = linearLayoutManager
           recycle.itemAnimator = DefaultItemAnimator()
           recycle.setHasFixedSize(true)
           recycle.adapter = mAdapter
       }

    }

}
