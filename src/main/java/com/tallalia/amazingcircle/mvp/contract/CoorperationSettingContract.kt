/*
 * Reads and writes cooperation settings for a message. getData returns distribution settings to
 * loadDistribution, and setData's reply arrives as a BaseBean in loadData.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.DistributionBean

interface CoorperationSettingContract {
    interface View : IView{
        fun loadDistribution(mBean: DistributionBean.DataBean)
        fun loadData(mBean: BaseBean)
    }
    interface Presenter : IPresenter<View>{
        /**
         * The first four arguments are all Ints, in the order messageId, ispromote,
         * distribution_rate, distribution_limit. rights is the only String.
         */
        fun setData(messageId: Int, ispromote: Int, distribution_rate: Int, distribution_limit: Int, rights: String)
        fun getData(messageId: Int)
    }
}
