/*
 * A Rong IM message content that carries one goods card under the tag "app:goods", holding the
 * card's text, image URL and two price strings. Flagged ISCOUNTED, so the IM library stores it and
 * counts it as unread.
 */
package com.tallalia.amazingcircle.im.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Goods recommendation card (商品推荐); shown by GoodsMessageItemProvider. */
@MessageTag(value = "app:goods", flag = MessageTag.ISCOUNTED)
public class GoodsMessage extends MessageContent {
    private String content;
    private String good_imgUrl;
    private String price;
    private String discost_price;

    public String getContent() { return content; }
    public String getGood_imgUrl() { return good_imgUrl; }
    public String getPrice() { return price; }
    public String getDiscost_price() { return discost_price; }
}
