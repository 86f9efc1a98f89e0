/*
 * Renders a three-level expandable list of TestBean group items. Each item type is registered with
 * its own layout. Level-0 and level-1 rows toggle the expansion of their children on tap, and
 * level-2 rows are leaves that only show their name. Each row's text gets a suffix that marks its
 * level.
 */
package com.tallalia.amazingcircle.ui.adapter;

import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tallalia.amazingcircle.R;
import com.tallalia.amazingcircle.mvp.model.bean.TestBean;
import com.orhanobut.logger.Logger;

import java.util.List;

public class TestAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;

    /**
     * Every item in data must report one of these three types, because convert casts each item by
     * its type.
     */
    public TestAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_group_first);
        addItemType(TYPE_LEVEL_1, R.layout.item_group_second);
        addItemType(TYPE_LEVEL_2, R.layout.item_group_third);
    }


    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {

        Logger.e("当前条目类型: " + helper.getItemViewType());
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                // This cast depends on type-0 items being CreatelistBean; an item with the wrong
                // type would throw ClassCastException here.
                final TestBean.DataBean.CreatelistBean bean = (TestBean.DataBean.CreatelistBean) item;
                // All three layouts are read through the same tv_level0 id, and the suffix is the
                // only visible sign of the level.
                helper.setText(R.id.tv_level0, bean.getGroupname()+".....1");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, because
                        // expanding or collapsing earlier groups shifts later rows.
                        int pos = helper.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                        if (bean.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                final TestBean.DataBean.CreatelistBean.SecondlistBean bean2 = (TestBean.DataBean.CreatelistBean.SecondlistBean) item;
                helper.setText(R.id.tv_level0, bean2.getGroupname()+".....2");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = helper.getAdapterPosition();
                        Log.d(TAG, "Level 1 item pos: " + pos);
                        if (bean2.isExpanded()) {
                            // Unlike level 0, this call passes false as the second argument, which
                            // in this adapter library turns off the expand and collapse animation.
                            collapse(pos, false);
                        } else {
                            expand(pos, false);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_2:
                final TestBean.DataBean.CreatelistBean.SecondlistBean.ThirdlistBean bean3 = (TestBean.DataBean.CreatelistBean.SecondlistBean.ThirdlistBean) item;
                helper.setText(R.id.tv_level0, bean3.getGroupname()+".....3");
                break;
        }
    }
}
