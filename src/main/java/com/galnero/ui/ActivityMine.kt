/*
 * Shows the personal-center screen: user id, level and brand from DataUtil, plus rows that open
 * orders, feedback, help, support, agreement pages or the pre-pay screen. onCreate routes every
 * row to the one onClick and registers a LoginReceiver, which onDestroy unregisters. Each
 * onResume, and each login broadcast through reloadUserInfo, runs loadUserInfo; its reply is
 * stored by ResponseMapper, after which showUserInfo fills the views and sends a getMoreSwitch
 * request handled by UserInfoConsumer. Both requests are bound to the activity lifecycle and send
 * errors to ErrorLogConsumer.
 */
package com.galnero.ui

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.evmetec.wxhfds.R
import com.evmetec.wxhfds.VOModel.VOBase
import com.evmetec.wxhfds.VOModel.VOUserResponse
import com.evmetec.wxhfds.api.ApiClient
import com.evmetec.wxhfds.api.ApiService
import com.evmetec.wxhfds.base.BaseActivity
import com.evmetec.wxhfds.base.BaseApplication
import com.evmetec.wxhfds.base.ErrorLogConsumer
import com.evmetec.wxhfds.ui.fragment.Activity_Login
import com.evmetec.wxhfds.utils.UserManager
import com.bravoza.lib.wechat.helper.DataUtil

import io.reactivex.android.schedulers.AndroidSchedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class ActivityMine : BaseActivity(), View.OnClickListener {

    /**
     * Set in initBody. It stays null if onCreate never reaches initBody, and onDestroy then skips
     * unregistering.
     */
    private var receiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_d)
        initTitle()
        initBody()
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_title)?.text = "个人中心"
        findViewById<TextView>(R.id.tv_version)?.text = "版本号：v1.1.0"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerReceiver in initBody, so login broadcasts stop reaching this instance
        // once it is destroyed.
        receiver?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * Runs on every return to the foreground, not only the first start, so the header is refetched
     * each time the screen is shown.
     */
    override fun onResume() {
        super.onResume()
        loadUserInfo()
    }

    /**
     * 初始化布局
     */
    private fun initBody() {
        // A disabled view does not dispatch clicks, so although ll_login gets the listener below,
        // its onClick branch runs only while the view is enabled.
        findViewById<LinearLayout>(R.id.ll_login).isEnabled = false

        // These rows share this activity as listener, and onClick tells them apart by id. Each id
        // must exist in activity_mine_d, because a missing view makes setOnClickListener throw.
        val viewIds = intArrayOf(
            R.id.return_index,
            R.id.ll_login,
            R.id.rl_order,
            R.id.rl_fb,
            R.id.rl_online,
            R.id.rl_help,
            R.id.rl_qq,
            R.id.rl_user,
            R.id.rl_privacy
        )
        for (viewId in viewIds) {
            findViewById<View>(viewId).setOnClickListener(this)
        }
        receiver = LoginReceiver(this)
        val filter = IntentFilter("com.hemai.wxhfds.login")
        registerReceiver(receiver, filter)
    }

    /**
     * Three rows are gated: rl_order checks UserManager.isVip(), while rl_online and rl_qq check
     * isVipUser(). A user who fails the check gets the open-VIP toast and is sent to
     * ActivityPrePay.
     */
    override fun onClick(view: View) {
        when (view.id) {
            com.hemai.wxhfds.R.id.return_index -> {
                finish()
            }
            com.hemai.wxhfds.R.id.ll_login -> {
                startActivityByName(Activity_Login::class.java.name)
            }
            com.hemai.wxhfds.R.id.rl_order -> {
                if (UserManager.isVip()) {
                    startActivityByName(Activity_OrderList::class.java.name)
                } else {
                    showToast(getString(R.string.str_open_vip))
                    startActivityByName(ActivityPrePay::class.java.name)
                }
            }
            com.hemai.wxhfds.R.id.rl_fb -> {
                startActivityByName(ActivityReply::class.java.name)
            }
            com.hemai.wxhfds.R.id.rl_online -> {
                if (UserManager.isVipUser()) {
                    UserManager.openSupportChat(this)
                } else {
                    showToast(getString(R.string.str_open_vip))
                    startActivityByName(ActivityPrePay::class.java.name)
                }
            }
            com.hemai.wxhfds.R.id.rl_help -> {
                startActivityByName(Activity_Help::class.java.name)
            }
            com.hemai.wxhfds.R.id.rl_qq -> {
                if (UserManager.isVipUser()) {
                    val clipboard = BaseApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("Label", DataUtil.getKey("user.qq"))
                    clipboard.setPrimaryClip(mClipData)
                    showToast("客服QQ已复制到剪贴版")
                } else {
                    showToast(getString(R.string.str_open_vip))
                    startActivityByName(ActivityPrePay::class.java.name)
                }
            }
            com.hemai.wxhfds.R.id.rl_user -> {
                openWebPage(AgreementUrls.userAgreementUrl)
            }
            com.hemai.wxhfds.R.id.rl_privacy -> {
                openWebPage(AgreementUrls.privacyPolicyUrl)
            }
        }
    }

    /**
     * Both agreement rows use this, passing the page address in an extras bundle under the key
     * "url".
     */
    private fun openWebPage(url: String) {
        val intent = Intent(this, H5Activity::class.java)
        val bundle = Bundle()
        bundle.putString("url", url)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Posts a VOUser whose only set field is the stored "user.token", serialised by Gson as
     * application/json. The request and ResponseMapper's save both run on io threads, and the
     * chain switches to the main thread only for showUserInfo, which ignores the reply value and
     * reads DataUtil keys. A failure reaches ErrorLogConsumer, and the views keep their old text.
     */
    private fun loadUserInfo() {

        val vo: VOBase = VOUserResponse.VOUser()
        vo.token = DataUtil.getKey("user.token")
        val json = Gson().toJson(vo)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), json)

        ApiClient.getRetrofit().create(ApiService::class.java).getUserInfo(body)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map(ResponseMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindToLifecycle())
            .subscribe( { _ ->
                showUserInfo(this)
            }, ErrorLogConsumer.INSTANCE)

    }

    /**
     * Public entry point for LoginReceiver, because loadUserInfo is private.
     */
    fun reloadUserInfo() {
        loadUserInfo()
    }

    companion object {
        /**
         * Lives in the companion, so it takes the activity explicitly. It sets text views and so
         * must run on the main thread. It then posts the same token-only body to getMoreSwitch.
         */
        fun showUserInfo(activity: ActivityMine) {
            activity.findViewById<TextView>(R.id.tv_id).text = "ID：" + DataUtil.getKey("user.uid")
            activity.findViewById<TextView>(R.id.tv_vip).text = "等级：" + DataUtil.getKey("user.level_txt")
            activity.findViewById<TextView>(R.id.tv_phone).text = "型号：" + DataUtil.getKey("user.brand")

            val vo: VOBase = VOUserResponse.VOUser()
            vo.token = DataUtil.getKey("user.token")
            val json = Gson().toJson(vo)
            val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), json)

            // Bound to the activity lifecycle so the request is disposed with it
            ApiClient.getRetrofit().create(ApiService::class.java).getMoreSwitch(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(activity.bindToLifecycle())
                .subscribe( UserInfoConsumer(activity), ErrorLogConsumer.INSTANCE)

        }
    }
}
