/*
 * Drives an explore session identified by a String table_id, which nearly every Presenter request
 * takes; setRemind is the exception. View callbacks receive question, push and history beans from
 * the nettybean package. Several callbacks take nullable arguments, so implementations must handle
 * null for those. Presenter is bound to this View through IPresenter.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.nettybean.HistoryBean
import com.tallalia.amazingcircle.mvp.model.nettybean.NextQusBean
import com.tallalia.amazingcircle.mvp.model.nettybean.PushQusBean

interface ExploreContract {

    interface View : IView {

        // 加载数据
        fun loadData(mBean: NextQusBean.DataBean)

        //启动新的界面
        fun toThinkAndExpActivity()

        //等待对方进入下一节
        fun waitOthersToNext(next: Int)

        fun isNext()

        //加载参数
        fun setTitleAndContent(title: String?, content: String?)

        fun pushQuestion(pushQusBean: PushQusBean)

        /**
         * The question_id and answer strings come with the PushQusBean, so the view does not have
         * to read them back out of the bean.
         */
        fun pushAnswer(question_id: String, answer: String, pushQusBean: PushQusBean)

        fun clickFail()

        fun waitAnswer()

        //加载回答历史
        fun loadHistory(list: List<HistoryBean.DataBean>?)

        /**
         * mBean is nullable here, unlike loadData, so a success may arrive without a bean.
         */
        fun askSuccess(mBean: NextQusBean.DataBean?)

    }

    interface Presenter : IPresenter<View> {

        fun ownerInfo(table_id: String)

        fun nextQus(table_id: String)

        /**
         * Question and answer travel as strings, and is_wake is a separate integer argument.
         */
        fun answer(table_id: String, question_id: String, answer: String, is_wake: Int)

        fun setRemind(type: Int, value: Int)

        /**
         * next has the same Int type that waitOthersToNext receives, so a value shown while
         * waiting can be passed straight back here.
         */
        fun joinNextExplore(table_id: String, next: Int)

        fun seeSelfQus(table_id: String)

        fun ask(table_id: String, question: String)

        fun library(table_id: String)

    }

}
