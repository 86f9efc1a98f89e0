/*
 * Defines the answering flow between view and presenter. Every presenter call is keyed by a table
 * id string. The view gets back a list of next questions, navigation signals, a wait state and
 * click success or failure.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.nettybean.NextQusBean

interface AnswerContract {
    interface View : IView {
        fun clickSuccess()
        fun clickFail()
        fun loadData(mBean: List<NextQusBean.DataBean>)
        fun showNext()
        fun toThinkAndExpActivity()
        fun waitAnswer()

    }

    interface Presenter : IPresenter<View> {
        fun nextOne(table_id: String, next : Int)
        fun showNextQus(table_id: String)
        fun IsAskOver(table_id: String)
        /**
         * is_wake is an Int, not a Boolean. The question id and the answer travel as Strings.
         */
        fun answer(table_id : String, question_id : String, answer : String, is_wake : Int)

    }
}
