/*
 * Mirrors a paged JSON response for Gson. An envelope with code, msg and time wraps a DataBean
 * that holds the paging counters and a list of ListBean entries, and each ListBean can carry
 * ImagesBean entries. Every property is a mutable var with a default, so a field missing from the
 * JSON keeps 0, 0.0, false or null. Callers must therefore null-check data, list, images and every
 * string before use.
 */
package com.tallalia.amazingcircle.mvp.model.bean

import com.google.gson.annotations.SerializedName

class MyAuditEventBean {

    var code: Int = 0
    var data: DataBean? = null
    var msg: String? = null
    var time: String? = null

    class DataBean {

        var total: Int = 0
        var per_page: Int = 0
        var current_page: Int = 0

        /**
         * The property name isHas_more differs from the JSON key, so this annotation is what binds
         * has_more. Without it the flag would always stay false.
         */
        @SerializedName("has_more")
        var isHas_more: Boolean = false
        var list: List<ListBean>? = null

        class ListBean {
            var lastnum: String? = null
            var good_id: Int = 0
            var message_id: Int = 0
            var type: Int = 0
            var user_id: Int = 0
            var title: String? = null
            var category: Int = 0
            var state: Int = 0
            var board_state: Int = 0
            var endtime: Int = 0
            var price: Double = 0.toDouble()
            var mode: Int = 0
            var maxnum: Int = 0
            var username: String? = null
            var avatar: String? = null
            var content: String? = null
            var address: String? = null
            var labels: String? = null
            var is_identified: Int = 0
            var is_sponsor: Int = 0
            var deadtime: Int = 0
            var createtime: Int = 0
            var begintime: Int = 0
            var shareurl: String? = null
            var zancount: Int = 0
            var commentcount: Int = 0
            var table_type: String? = null
            var pay_url: String? = null

            var images: List<ImagesBean>? = null
            /**
             * The element type is a wildcard, so Gson builds untyped elements and callers must
             * cast each one themselves.
             */
            var commentlist: List<*>? = null

            class ImagesBean {
                var url: String? = null
                var width: Int = 0
                var height: Int = 0
            }
        }
    }

}
