package com.galnero.ui

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evmetec.wxhfds.R
import com.evmetec.wxhfds.VOModel.VOSwitchResponse
import com.evmetec.wxhfds.utils.UserManager
import com.bravoza.lib.wechat.helper.DataUtil
import io.reactivex.functions.Consumer

/**
 * Shows the login entry only when the switch data has login "1" and no mobile is stored; otherwise
 * shows the stored uid. Any item that is not a VOSwitchResponse throws at the cast.
 */
class UserInfoConsumer<T>(val activity: ActivityMine):Consumer<T>{
    override fun accept(t: T) {

        val response = t as VOSwitchResponse
        // Switch info is saved before any view changes, so it is kept even if a view lookup fails.
        UserManager.saveSwitchInfo(response)
        if("1".equals(response.data.login) && TextUtils.isEmpty(DataUtil.getKey("user.mobile"))){
            (activity.findCachedViewById(R.id.ll_login) as LinearLayout).isEnabled=true
            (activity.findCachedViewById(R.id.tv_id) as TextView).visibility=View.INVISIBLE
            (activity.findCachedViewById(R.id.tv_phone) as TextView).visibility=View.INVISIBLE
            (activity.findCachedViewById(R.id.tv_vip) as TextView).visibility=View.VISIBLE
            (activity.findCachedViewById(R.id.tv_vip) as TextView).setText("登录/注册")
        }else{
            (activity.findCachedViewById(R.id.ll_login) as LinearLayout).isEnabled=false
            (activity.findCachedViewById(R.id.tv_id) as TextView).setText("ID:"+DataUtil.getKey("user.uid"))
            (activity.findCachedViewById(R.id.tv_id) as TextView).visibility=View.VISIBLE
            (activity.findCachedViewById(R.id.tv_phone) as TextView).visibility=View.VISIBLE
            (activity.findCachedViewById(R.id.tv_vip) as TextView).visibility=View.VISIBLE
        }
    }
}
