/*
 * Callback for a tap on a comment, receiving the non-null comment bean and a comment text.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

import androidx.annotation.NonNull;

import com.tallalia.amazingcircle.mvp.model.bean.HomeBaseBean;

public interface OnCommentUserClickListener {
	void onCommentClicked(@NonNull HomeBaseBean.CommentlistBean commentBean, final CharSequence comment);
}
