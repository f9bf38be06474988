/*
 * Runs the home screen: it shows storage usage, sends each tap to a recovery, file-list, support,
 * feedback or settings screen, and keeps user, goods and switch data current through JSON requests
 * on every resume. Each request follows the same path: a VOUser or VOData object is serialized
 * with Gson into an OkHttp body, sent through the Retrofit ApiService on the io scheduler, and
 * handed to a consumer on the main thread. A one-time phone-state permission prompt leads to the
 * OAID SDK, either straight away or through a callback depending on the channel. A local broadcast
 * receiver refreshes the data and may upload device identifiers once.
 */
package com.galnero.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.os.StrictMode
import android.provider.Settings
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.bun.miitmdid.core.MdidSdkHelper
import com.google.gson.Gson
import com.hemai.wxhfds.R
import com.jaeger.library.StatusBarUtil
import com.evmetec.wxhfds.VOModel.VOGoodsResponse
import com.evmetec.wxhfds.VOModel.VOUserResponse
import com.evmetec.wxhfds.VOModel.VObdResp
import com.evmetec.wxhfds.api.ApiClient
import com.evmetec.wxhfds.api.ApiService
import com.evmetec.wxhfds.base.BaseActivity
import com.evmetec.wxhfds.base.BaseApplication
import com.evmetec.wxhfds.base.ErrorLogConsumer
import com.evmetec.wxhfds.utils.ChannelUtil
import com.evmetec.wxhfds.utils.StorageUtils
import com.evmetec.wxhfds.utils.UserManager
import com.evmetec.wxhfds.widget.MemoryCircleView
import com.evmetec.wxhfds.widget.RuntimeRationale
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.bravoza.lib.mvp.util.ThreadHelper
import com.bravoza.lib.updater.AndroidUpdateSDK
import com.bravoza.lib.wechat.helper.DataUtil

import common.device.brand.util.FileUtils

import java.nio.charset.StandardCharsets
import java.util.TimeZone
import java.util.UUID

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import com.blankj.utilcode.util.LogUtils

class ActivityMain : BaseActivity(), View.OnClickListener {

    /**
     * Created and registered in onCreate and unregistered in onDestroy; it stays null only if
     * onCreate never reaches the registration.
     */
    private var payReceiver: BroadcastReceiver? = null

    /**
     * Used only when the channel string compared in onCreate matches, so the permission request
     * runs from this callback rather than directly at the end of onCreate.
     */
    private val oaidCallback = object : OaidHelper.OaidCallback {
        override fun callback() {
            requestPhonePermission()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setColor(this, resources.getColor(com.evmetec.wxhfds.R.color.mainColorTop), 1)
        StatusBarUtil.setDarkMode(this)
        // The builder has no detections enabled, so this replaces the process VM policy with one
        // that checks nothing.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())

        setContentView(com.evmetec.wxhfds.R.layout.activity_main_d)

        // The same channel test appears again at the end of onCreate, so requestPhonePermission is
        // started by exactly one of the two paths.
        val cb = if ("huawei" == ChannelUtil.getChannel()) oaidCallback else null
        OaidHelper.init(this, cb)
        update()

        // Every id listed here must exist in activity_main_d, because findViewById would return
        // null and the listener call would throw.
        val ids = arrayOf(com.evmetec.wxhfds.R.id.bt_chat, com.evmetec.wxhfds.R.id.bt_friends, com.evmetec.wxhfds.R.id.bt_video, com.evmetec.wxhfds.R.id.bt_voice, com.evmetec.wxhfds.R.id.bt_file, com.evmetec.wxhfds.R.id.bt_wx_pic, com.evmetec.wxhfds.R.id.bt_all_pic, com.evmetec.wxhfds.R.id.bt_deim_pic, com.evmetec.wxhfds.R.id.rl_online, com.evmetec.wxhfds.R.id.rl_fb, com.evmetec.wxhfds.R.id.im_setting)
        for (id in ids) {
            findViewById<View>(id).setOnClickListener(this)
        }
        findViewById<TextView>(com.evmetec.wxhfds.R.id.tv_desc_phone).text = DataUtil.getKey("user.brand") ?: ""

        val file = Environment.getDataDirectory()
        val sf = StatFs(file.path)
        val blockSize = sf.blockSizeLong
        val totalBlocks = sf.blockCountLong
        // Total bytes of the data partition are block count times block size, e.g. 30,000,000
        // blocks of 4096 bytes give 122,880,000,000 bytes.
        val size = totalBlocks * blockSize
        findViewById<TextView>(com.evmetec.wxhfds.R.id.tv_desc_total).text = "总空间：" + StorageUtils.formatFileSize(size, false)

        findViewById<TextView>(com.evmetec.wxhfds.R.id.tv_desc_used).text = "已使用：" + StorageUtils.formatFileSize(StorageUtils.getTotalBytes() - StorageUtils.getAvailableBytes(), false)
        val circle = findViewById<MemoryCircleView>(com.evmetec.wxhfds.R.id.memory_view)
        //values 使用百分比
        val totalBytes = StorageUtils.getTotalBytes()
        val availableBytes = StorageUtils.getAvailableBytes()
        // Used share as a percentage, e.g. 128 GB total with 32 GB free gives 96/128*100 = 75.0,
        // which formats to "75" and animates the circle from 0 to 75 over 2000 ms.
        val values = (totalBytes - availableBytes) / totalBytes.toDouble() * 100
        circle.startAnimation(0, String.format("%.0f", values).toInt(), 2000)

        payReceiver = PayReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.hemai.wxhfds.login")
        intentFilter.addAction("com.hemai.wxhfds.baidu")
        // From API 33 the flag limits the receiver to broadcasts sent from within this app; older
        // versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(payReceiver, intentFilter)
        }
        swipeBackLayout?.setEnableGesture(false)

        if ("huawei" != ChannelUtil.getChannel()) requestPhonePermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (null != payReceiver) {
            unregisterReceiver(payReceiver)
        }
    }

    /**
     * Runs on every return to the screen, so user info, goods and switch data are fetched again
     * after any screen the user visits.
     */
    override fun onResume() {
        super.onResume()
        loadUserInfo()
        // Goods are fetched only when the user has neither feature "1" nor "2"; PayReceiver still
        // calls requestGoodsData on every broadcast without this check.
        if (!UserManager.hasFeature("1") && !UserManager.hasFeature("2")) requestGoodsData()

        VOUserResponse.VOUser().apply {
            token = DataUtil.getKey("user.token")
        }.let { user ->
            val requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(user))
            ApiClient.retrofit().create(ApiService::class.java).getMoreSwitch(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(bindToLifecycle())
                    .subscribe(SwitchResponseConsumer, ErrorLogConsumer.INSTANCE)
        }
    }

    /**
     * These extensions call private members of ActivityMain, giving PayReceiver and
     * PermissionListener one entry point for each action.
     */
    companion object {

        fun ActivityMain.refreshUserInfo() {
            loadUserInfo()
        }

        fun ActivityMain.refreshGoodsData() {
            requestGoodsData()
        }

        fun ActivityMain.initOaidSdk() {
            MdidSdkHelper.InitSdk(applicationContext, true, OaidListener(this))
        }

        /**
         * Sends device identifiers with the given product id to callbackFunc; PayReceiver calls it
         * with "2".
         */
        fun ActivityMain.uploadDeviceInfo(productId: String) {
            val vo = VObdResp.VOData().apply {
                try {
                    imei = ChannelUtil.getImei()
                    oaid = DataUtil.getKey("OAID")
                    // ANDROID_ID is hashed into a name-based UUID, so the raw id is not sent; if
                    // the read or conversion throws, the field becomes "0".
                    androidid = try {
                        UUID.nameUUIDFromBytes(
                                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).toByteArray(StandardCharsets.UTF_8)
                        ).toString()
                    } catch (e: Exception) {
                        "0"
                    }
                    type = productId
                    // An exception from any call in this outer try leaves that field and all
                    // fields after it unset, and the partly filled object is still sent.
                    mac = ChannelUtil.getMac()
                    ip = ChannelUtil.getIp()
                    ua = System.getProperty("http.agent")
                } catch (e: Exception) {
                }
            }

            val json = Gson().toJson(vo)
            val requestBody = RequestBody.create(MediaType.parse("application/json"), json)
            ApiClient.retrofit().create(ApiService::class.java).callbackFunc(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(bindToLifecycle())
                    .subscribe(UserResponseConsumer, ErrorLogConsumer.INSTANCE)
        }
    }

    /**
     * The response is saved inside ResponseMapper on the io thread, because UserResponseConsumer
     * on the main thread ignores it.
     */
    private fun loadUserInfo() {
        VOUserResponse.VOUser().apply {
            token = DataUtil.getKey("user.token")
        }.let { user ->
            val requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(user))
            ApiClient.retrofit().create(ApiService::class.java).getUserInfo(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(ResponseMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(UserResponseConsumer, ErrorLogConsumer.INSTANCE)
        }
    }

    /**
     * Same request shape as loadUserInfo with id fixed at 1.
     */
    private fun requestGoodsData() {
        VOUserResponse.VOUser().apply {
            token = DataUtil.getKey("user.token")
            id = 1
        }.let { user ->
            val requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(user))
            ApiClient.retrofit().create(ApiService::class.java).getGoodsList(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(bindToLifecycle<VOGoodsResponse>())
                    .subscribe(GoodsResponseConsumer, ErrorLogConsumer.INSTANCE)
        }
    }

    /**
     * The prompt runs at most once: the marker is saved before the permission dialog, so later
     * calls find it non-empty and skip it, as long as getKey reads back what saveKey stored.
     */
    private fun requestPhonePermission() {
        if (TextUtils.isEmpty(DataUtil.getKey("first_oaid"))) {
            DataUtil.saveKey("first_oaid", "first_oaid")
            Log.e("OpenInstall", String.format("请先调用 init(Context) 初始化"))
            AndPermission.with(this)
                    .runtime()
                    .permission(Permission.READ_PHONE_STATE)
                    .rationale(RuntimeRationale())
                    .onGranted(PermissionListener(0, this))
                    .onDenied(PermissionListener(1, this))
                    .start()
        }
    }

    /**
     * Only types 0 (granted) and 1 (denied) are created, and both start the OAID SDK, so the SDK
     * starts whatever the user chooses; any other type throws.
     */
    private class PermissionListener(private val type: Int, activity: Any) : Action<List<String>> {
        private val activity: Any

        init {
            this.activity = activity
        }

        override fun onAction(permissions: List<String>) {
            when (type) {
                0 -> {
                    activity as ActivityMain
                    activity.initOaidSdk()
                }
                1 -> {
                    activity as ActivityMain
                    activity.initOaidSdk()
                }
                else -> throw  NullPointerException()
            }
        }
    }

    /**
     * Listens for the two actions registered in onCreate; each broadcast refreshes user info and
     * goods, and an action containing "baidu" may also trigger a one-time device upload.
     */
    private inner class PayReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.d("===Receive===" + intent.action)

            if (intent.action!!.contains("baidu") && TextUtils.isEmpty(DataUtil.getKey("pay_bd_first"))) {
                val tz = TimeZone.getDefault()
                // create_time holds seconds, so it is scaled to milliseconds; a missing value
                // becomes 0, which is far more than a day before now, so the check below fails.
                val createTime = (DataUtil.getKey("create_time") ?: "0").toLong() * 1000
                val now = System.currentTimeMillis()
                // Two checks must both pass: the gap is under a day either way, and both times
                // fall on the same day number once shifted by the local offset. With a +8 h
                // offset, 23:00 local and 00:30 local the next day are 1.5 h apart but give
                // different day numbers, so nothing is uploaded.
                LogUtils.d("time0:$createTime====$now")
                // only on the same local day as the account creation time
                if ((createTime - now < DateUtils.DAY_IN_MILLIS && createTime - now > -DateUtils.DAY_IN_MILLIS) && (createTime + tz.getOffset(createTime)) / DateUtils.DAY_IN_MILLIS == (now + tz.getOffset(now)) / DateUtils.DAY_IN_MILLIS) {
                    // Saved before the upload so later broadcasts skip this branch even if the
                    // upload fails.
                    DataUtil.saveKey("pay_bd_first", "1")
                    this@ActivityMain.uploadDeviceInfo("2")
                    Log.e("OpenInstall", String.format("请先调用 init(Context) 初始化"))
                }
            }
            this@ActivityMain.apply {
                refreshUserInfo()
                refreshGoodsData()
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_online -> {
                if (UserManager.isVip()) {
                    UserManager.openSupportChat(this)
                } else {
                    showToast(getString(com.evmetec.wxhfds.R.string.str_open_vip))
                    startActivityByName(ActivityPrePay::class.java.name)
                }
            }
            R.id.rl_fb -> {
                startActivityByName(ActivityReply::class.java.name)
            }
            R.id.im_setting -> {
                startActivityByName(ActivityMine::class.java.name)
            }
            else -> {
                // Ids not listed fall back to 1, so an unexpected button opens the chat recovery
                // flow.
                val productId = when (view.id) {
                    R.id.bt_chat -> 1
                    R.id.bt_friends -> 2
                    R.id.bt_video -> 3
                    R.id.bt_voice -> 4
                    R.id.bt_wx_pic -> 5
                    R.id.bt_file -> 6
                    R.id.bt_deim_pic -> 7
                    R.id.bt_all_pic -> 8
                    else -> 1
                }
                // True when the device matches any of the six brand strings passed to
                // FileUtils.isBrand, which sends the restore screen into "PC" mode instead of
                // "MOBILE".
                val brand = FileUtils.isBrand("SAMSUNG") || FileUtils.isBrand("VIVO") || FileUtils.isBrand("MEIZU")
                        || FileUtils.isBrand("XIAOMI") || FileUtils.isBrand("ZTE") || FileUtils.isBrand("OTHER")
                // Products 1 and 2 open Activity_Restore when the user has that numbered feature
                // or the VIP switch is on, and otherwise go to the prepay screen; products 3 to 8
                // always open ActivityFile2 with a title picked from the id.
                if (productId < 3) {
                    if (UserManager.hasFeature("$productId")
                            || UserManager.isVipSwitchOn()) {
                        val intent = Intent(this, Activity_Restore::class.java)
                        val bundle = Bundle()
                        bundle.putInt("id", productId)
                        bundle.putString("restore_type", if (brand) "PC" else "MOBILE")
                        intent.putExtras(bundle)
                        startActivity(intent)
                    } else {
                        UserManager.openPrePay(this, productId)
                    }
                } else {
                    val intent = Intent(this, ActivityFile2::class.java)
                    val bundle = Bundle()
                    bundle.putInt("id", productId)
                    bundle.putString("title", when (productId) {
                        3 -> "微信视频"
                        4 -> "微信语音"
                        5 -> "微信图片"
                        6 -> "微信文档"
                        7 -> "相册图片"
                        8 -> "手机图片"
                        else -> ""
                    })
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Starts at 0, so the first press always counts as more than 2000 ms after the last and shows
     * the toast.
     */
    private var lastBackPressTime: Long = 0
    override fun onBackPressed() {
        val currentBackPressTime = System.currentTimeMillis()
        // A second press within 2000 ms exits, e.g. presses at t and t+1500 ms finish the activity
        // and end the process, while a press at t+2500 ms shows the toast again and restarts the
        // window.
        if (currentBackPressTime - lastBackPressTime > 2000) {
            Toast.makeText(this.applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
        } else {
            //退出APP
            this.finish()
            System.exit(0)
        }
    }

    private fun update() {
        try {
            // The updater starts 5000 ms after onCreate; the catch covers only posting the task,
            // not exceptions thrown later when it runs.
            ThreadHelper.postDelayed(Runnable { AndroidUpdateSDK.getInstance().init(this@ActivityMain, false,getString(R.string.update_url)) }, 5000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs in the map step of loadUserInfo on the io thread, saving the user info through
     * UserManager and passing the response on unchanged.
     */
    private object ResponseMapper : Function<VOUserResponse, VOUserResponse> {
        @Throws(Exception::class)
        override fun apply(response: VOUserResponse): VOUserResponse {
            UserManager.saveUserInfo(response)
            return response
        }
    }

    /**
     * Ends both the user-info and device-upload chains without using the response.
     */
    private object UserResponseConsumer : Consumer<VOUserResponse> {

        @Throws(Exception::class)
        override fun accept(res: VOUserResponse) {
        }
    }

    /**
     * Stores the goods list on the application instance, where other screens can read it.
     */
    private object GoodsResponseConsumer : Consumer<VOGoodsResponse> {
        override fun accept(res: VOGoodsResponse) {
            BaseApplication.instance.setGoods(res.data)
        }
    }
}
