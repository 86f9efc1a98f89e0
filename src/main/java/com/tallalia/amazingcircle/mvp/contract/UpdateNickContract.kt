/*
 * Each presenter method sends one value, a File for the avatar and a String for the rest, except
 * updateMarkName, which also needs to_user_id and groupId; the single updateSuccess callback
 * carries no data.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView

import java.io.File

interface UpdateNickContract {
    interface Presenter : IPresenter<View> {
        fun updateAvatar(avatar: File)
        fun updateNick(nick: String)
        fun updateTrueName(truename: String)
        fun updateCompanyPro(company_intro: String)
        fun updateCompanyName(name: String)
        fun updateCity(city: String)
        fun updateIntro(labels: String)
        fun updateJob(position: String)
        fun updateNeed(toknow: String)
        fun updateResource(tobring: String)
        fun updateMarkName(to_user_id: Int, groupId: Int, mark: String)
    }


    interface View : IView {
        fun updateSuccess()
    }
}
