/*
 * Handles a switch-info response by saving it through UserManager and then setting up the login
 * row of ActivityMine. When the response's login flag is "1" and no user.mobile key is stored, the
 * row becomes clickable, the ID and phone views are hidden, and the vip view shows the
 * login/register label. Otherwise the row is disabled, the ID view shows the stored user.uid, and
 * the vip view stays visible with whatever text it last had.
 */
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

class UserInfoConsumer<T>(val activity: ActivityMine):Consumer<T>{
    override fun accept(t: T) {

        // An item that is not a VOSwitchResponse throws ClassCastException here, before anything
        // is saved.
        val response = t as VOSwitchResponse
        UserManager.saveSwitchInfo(response)
        if("1".equals(response.data.login) && TextUtils.isEmpty(DataUtil.getKey("user.mobile"))){
            activity.findViewById<LinearLayout>(R.id.ll_login).isEnabled=true
            activity.findViewById<TextView>(R.id.tv_id).visibility=View.INVISIBLE
            activity.findViewById<TextView>(R.id.tv_phone).visibility=View.INVISIBLE
            activity.findViewById<TextView>(R.id.tv_vip).visibility=View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_vip).setText("登录/注册")
        }else{
            activity.findViewById<LinearLayout>(R.id.ll_login).isEnabled=false
            activity.findViewById<TextView>(R.id.tv_id).setText("ID:"+DataUtil.getKey("user.uid"))
            activity.findViewById<TextView>(R.id.tv_id).visibility=View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_phone).visibility=View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_vip).visibility=View.VISIBLE
        }
    }
}
