/*
 * Shows a payment screen with up to two goods cards and up to four pay channels, lets the user
 * pick one of each, and posts an order to the server. onCreate reads extras, then takes the goods
 * cached in BaseApplication and either binds them at once or fetches them with loadGoods, which
 * caches and binds the reply. bindGoods fills the cards, preselects the default card and a
 * channel, and shows only the channel rows the server lists. goodsIndex and payType hold the
 * shared selection that updatePriceAndVip and both submit methods read. handlePayResult routes a
 * pay reply by its pay_type to the Alipay client, a delayed WeChat step or a QR code dialog.
 */
package com.galnero.ui

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.facebook.stetho.common.LogUtil
import com.google.gson.Gson
import com.maning.mndialoglibrary.view.MNHudProgressWheel
import com.evmetec.wxhfds.R
import com.evmetec.wxhfds.VOModel.VOGoodsResponse.VOGood
import com.evmetec.wxhfds.VOModel.VOGoodsResponse.VOGoods
import com.evmetec.wxhfds.VOModel.VOGoodsResponse.VOPayType
import com.evmetec.wxhfds.VOModel.VOPayResponse
import com.evmetec.wxhfds.VOModel.VOPayResponse.VOPay
import com.evmetec.wxhfds.VOModel.VOUserResponse.VOUser
import com.evmetec.wxhfds.api.ApiClient
import com.evmetec.wxhfds.api.ApiService
import com.evmetec.wxhfds.base.BaseActivity
import com.evmetec.wxhfds.base.BaseApplication
import com.evmetec.wxhfds.base.ErrorLogConsumer
import com.evmetec.wxhfds.ui.fragment.Activity_Login
import com.evmetec.wxhfds.utils.DialogUtils
import com.bravoza.lib.mvp.util.ThreadHelper
import com.bravoza.lib.wechat.helper.DataUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import payment.alipay.client.AliPayClient

class ActivityPrePay : BaseActivity() {
    /**
     * Parsed from alipay_activity: 0 lets back close the screen, 1 and 2 pick a back dialog, and 2
     * also shows the Alipay hot label.
     */
    private var activityType: Int = 0
    /**
     * Replaced in onCreate by the BaseApplication cache, so it may be null before bindGoods runs.
     */
    private var goods: VOGoods? = VOGoods()
    /**
     * Index into goods_list of the chosen card, set to 0 or 1 by selectGoods; it is used with
     * get(), so it must be below the list size.
     */
    private var goodsIndex: Int = 0
    private var goodsList: List<VOGood>? = ArrayList()
    /**
     * -1 means no channel chosen; 1 to 4 match the pay_type ids "1" to "4" and the ZFB, WX, code1
     * and code2 rows.
     */
    private var payType: Int = -1
    /**
     * Sent as the user id in loadGoods; onCreate overwrites it with the "id" extra, which reads as
     * 0 when extras exist without that key.
     */
    private var productId: Int = 1

    /**
     * Needs this.goods set first; with null goods it shows a toast and closes the screen instead
     * of binding.
     */
    private fun bindGoods() {
        val currentGoods = this.goods ?: run {
            showToast("数据异常，重新加载")
            finish()
            return
        }

        // parseInt throws NumberFormatException on non-numeric text; only a null value yields 0.
        this.activityType = if (currentGoods.alipay_activity != null)
            Integer.parseInt(currentGoods.alipay_activity)
        else 0

        this.goodsList = currentGoods.goods_list

        // An empty list closes the screen; a null list skips both card branches and
        // updatePriceAndVip, leaving the cards unfilled.
        if (this.goodsList != null && this.goodsList!!.size == 0) {
            findViewById<LinearLayout>(R.id.ll_pay)?.visibility = View.VISIBLE
            finish()
            return
        } else {
            findViewById<LinearLayout>(R.id.ll_pay)?.visibility = View.VISIBLE
        }

        // Only sizes 1 and 2 fill cards, so a list of three or more fills none; market_price is
        // drawn with strike-through beside the real price.
        if (this.goodsList != null && this.goodsList!!.size == 2) {
            var good = this.goodsList!!.get(0)

            findViewById<TextView>(R.id.price1).setText(good.price)
            findViewById<TextView>(R.id.desc1).setText(good.describe)

            findViewById<TextView>(R.id.price2).text = "￥" + good.market_price
            findViewById<TextView>(R.id.price2).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            // If both goods are default, the second call runs last and leaves goodsIndex at 1.
            bindGoodsItem(findViewById<ImageView>(R.id.im_hot_1), 0, good)

            good = this.goodsList!!.get(1)

            findViewById<TextView>(R.id.price3).setText(good.price)
            findViewById<TextView>(R.id.desc2).setText(good.describe)

            findViewById<TextView>(R.id.price4).text = "￥" + good.market_price
            findViewById<TextView>(R.id.price4).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            bindGoodsItem(findViewById<ImageView>(R.id.im_hot_2), 1, good)
        } else if (this.goodsList != null && this.goodsList!!.size == 1) {
            val good = this.goodsList!!.get(0)

            findViewById<TextView>(R.id.price1).setText(good.price)
            findViewById<TextView>(R.id.desc1).setText(good.describe)

            findViewById<TextView>(R.id.price2).text = "￥" + good.market_price
            findViewById<TextView>(R.id.price2).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            // With one good the second card is removed from the layout, so goodsIndex can only
            // become 0.
            findViewById<LinearLayout>(R.id.llGoods2).visibility = View.GONE

            bindGoodsItem(findViewById<ImageView>(R.id.im_hot_1), 0, good)
        }

        // Sets the button price from goodsIndex, which stays 0 unless a default card selected
        // index 1.
        updatePriceAndVip()

        // Shown here first; the branch below may hide it again when WeChat is not listed.
        findViewById<LinearLayout>(R.id.ll_pay_WX).visibility = View.VISIBLE

        val payTypes = this.goods?.pay_type

        // With four or more channels the layout is left as is and Alipay is preselected
        if ((if (payTypes != null) payTypes.size else 0) >= 4) {
            this.payType = 1
        } else {
            // A channel counts only when its id appears exactly once in the list
            val aliPay: VOPayType? = payTypes?.singleOrNull { it?.id == "1" }

            // payType is set directly, so the check icons are not redrawn as selectPayType would
            // do; with ids ["1","2"] Alipay is preselected and its row shown.
            if (aliPay != null) {
                this.payType = 1
                findViewById<LinearLayout>(R.id.ll_pay_ZFB).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.im_zfb_hot_label).visibility = if (this.activityType == 2) View.VISIBLE else View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_pay_ZFB).visibility = View.GONE
                // Without Alipay, WeChat becomes the preselected channel when it is offered; else none is.
                selectPayType(if (payTypes?.singleOrNull { it?.id == "2" } != null) 2 else -1)
            }

            // With ids ["2","2"] singleOrNull returns null for the duplicate, so the WeChat row is
            // hidden.
            val wxPay: VOPayType? = payTypes?.singleOrNull { it?.id == "2" }

            findViewById<LinearLayout>(R.id.ll_pay_WX).visibility = if (wxPay == null) View.GONE else View.VISIBLE

            val code1Pay: VOPayType? = payTypes?.singleOrNull { it?.id == "3" }

            findViewById<LinearLayout>(R.id.ll_pay_code1).visibility = if (code1Pay == null) View.GONE else View.VISIBLE

            val code2Pay: VOPayType? = payTypes?.singleOrNull { it?.id == "4" }

            findViewById<LinearLayout>(R.id.ll_pay_code2).visibility = if (code2Pay == null) View.GONE else View.VISIBLE
        }
    }

    /**
     * Only stores the value; callers must run bindGoods to show it.
     */
    fun setGoods(currentGoods: VOGoods?) {
        this.goods = currentGoods
    }

    /**
     * Asks for the goods using the stored token and productId. The result is also cached in
     * BaseApplication, so a later onCreate binds from the cache instead of calling again.
     */
    private fun loadGoods() {
        // The request body is this VOUser as JSON: the saved token plus productId as id.
        val user: VOUser = VOUser()
        user.token = DataUtil.getKey("user.token")
        user.id = productId

        val requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(user))

        // The reply is handled on the main thread; an error only goes to ErrorLogConsumer, so the
        // views stay unbound.
        ApiClient.getRetrofit().create(ApiService::class.javaObjectType)
                .getGoodsList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindToLifecycle()).subscribe({ response ->
                    setGoods(response.data)
                    // Cached so that the next onCreate finds goods and skips this request.
                    BaseApplication.instance.setGoods(response.data)
                    bindGoods()
                }, ErrorLogConsumer.INSTANCE)
    }

    /**
     * Non-default goods get INVISIBLE rather than GONE, so the badge keeps its space in the
     * layout.
     */
    private fun bindGoodsItem(imageView: ImageView, index: Int, good: VOGood) {
        if (good.is_default == "1") {
            imageView.visibility = View.VISIBLE
            selectGoods(index)
        } else {
            imageView.visibility = View.INVISIBLE
        }
    }

    /**
     * Sends the app broadcast tagged "login", then closes this screen.
     */
    private fun exitToLogin() {
        BaseApplication.instance.sendAppBroadcast("login")
        finish()
    }

    /**
     * Sends the app broadcast tagged "baidu", then closes this screen.
     */
    private fun exitToBaidu() {
        BaseApplication.instance.sendAppBroadcast("baidu")
        finish()
    }

    /**
     * Routes by request.pay_type, not by this.payType; values outside 1 to 4 do nothing, but the
     * pay button is re-enabled in every case, undoing the disable done before the request.
     */
    private fun handlePayResult(request: VOPay, result: VOPayResponse) {
        when (request.pay_type) {
            1 -> AliPayClient.getInstance(this).pay(result.data.paystring, PayResultListener(this))
            2 -> {
                // The appid is saved before PayResultRunnable is posted, 300 ms later.
                DataUtil.saveKey("wechat.appid", result.data.appid)
                ThreadHelper.postDelayed(PayResultRunnable(this, result), 300)
            }
            3 -> showQrPayDialog(request, result)
            4 -> showQrPayDialog(request, result)
        }
        findViewById<Button>(R.id.button)?.isEnabled = true
    }

    /**
     * The QR image is loaded from pay_url and GlideProgressListener hides the wheel when it
     * arrives; the negative button dismisses and runs exitToLogin, while the positive one only
     * dismisses.
     */
    private fun showQrPayDialog(request: VOPay, result: VOPayResponse) {
        if (request.pay_type == 3 || request.pay_type == 4) {
            val dialogView = View.inflate(this, R.layout.image_view, null)
            val qrImage = dialogView.findViewById<ImageView>(R.id.image)
            val progressWheel = dialogView.findViewById<MNHudProgressWheel>(R.id.progress)
            Glide.with(this).load(result.data.pay_url).listener(GlideProgressListener(progressWheel)).into(qrImage)
            AlertDialog.Builder(this)
                    .setTitle("请扫码支付")
                    .setView(dialogView)
                    .setNegativeButton("支付完成") { dialog, _ ->
                        dialog.dismiss()
                        exitToLogin()
                    }
                    .setPositiveButton("关闭", DismissListener)
                    .create()
                    .show()
        }
    }

    /**
     * Passes the prepay fields of result.data to JPay, with WxPayCallback receiving the outcome.
     */
    private fun startWxPay(result: VOPayResponse) {
        val data: VOPay = result.data

        com.jpay.wxpay.JPay.getIntance(this).toWxPay(data.appid, data.mch_id, data.prepay_id, data.noncestr, data.timestamp, data.sign, WxPayCallback(this))
    }

    /**
     * The default back handling is never called, so types 1 and 2 keep the screen open behind
     * their dialog, and any other type ignores the back key.
     */
    override fun onBackPressed() {
        when (this.activityType) {
            0 -> finish()
            1 -> {
                val giveUpView = View.inflate(this, R.layout.dialog_good_tip, null)
                val giveUpDialog = DialogUtils.createCenteredDialog(giveUpView, this)
                // Type 1's dialog cannot be dismissed by an outside touch; only its two views
                // close it.
                giveUpDialog.setCanceledOnTouchOutside(false)
                giveUpView.findViewById<View>(R.id.tv_give_up).setOnClickListener(DismissAndFinishListener(this, giveUpDialog))
                giveUpView.findViewById<View>(R.id.tv_go_on).setOnClickListener(DismissDialogListener(giveUpDialog))
            }
            2 -> {
                val redPacketView = View.inflate(this, R.layout.dialog_good_hb, null)
                val redPacketDialog = DialogUtils.createCenteredDialog(redPacketView, this)
                redPacketDialog.setCanceledOnTouchOutside(true)
                // The same listener class tells its views apart by the first argument: 0 for
                // im_use, 1 for im_close.
                redPacketView.findViewById<View>(R.id.im_use).setOnClickListener(DialogClickListener(0, this, redPacketDialog))
                redPacketView.findViewById<View>(R.id.im_close).setOnClickListener(DialogClickListener(1, this, redPacketDialog))
            }
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_pre_pay)

        // Swipe-to-close is disabled, so the screen is left only through onBackPressed or the
        // flows that finish it.
        this.swipeBackLayout?.setEnableGesture(false)

        (findViewById<View>(R.id.title) as TextView).text = "支付"

        val extras = getIntent().getExtras()
        if (extras != null) {
            this.productId = extras.getInt("id")
            // This value is replaced a few lines below by the application cache, even when the
            // cache is null.
            this.goods = extras.getSerializable("model") as VOGoods?
        }

        // ClickHandler index 0 runs onBackPressed and index 1 runs submitOrder; the
        // PrePayClickListener indices 0 to 5 follow the order of the two cards and four channel
        // rows.
        findViewById<ImageView>(R.id.return_index)?.setOnClickListener(ClickHandler(0, this))
        findViewById<Button>(R.id.button)?.setOnClickListener(ClickHandler(1, this))
        findViewById<LinearLayout>(R.id.llGoods1)?.setOnClickListener(PrePayClickListener(0, this))
        findViewById<LinearLayout>(R.id.llGoods2).setOnClickListener(PrePayClickListener(1, this))
        findViewById<LinearLayout>(R.id.ll_pay_ZFB).setOnClickListener(PrePayClickListener(2, this))
        findViewById<LinearLayout>(R.id.ll_pay_WX).setOnClickListener(PrePayClickListener(3, this))
        findViewById<LinearLayout>(R.id.ll_pay_code1).setOnClickListener(PrePayClickListener(4, this))
        findViewById<LinearLayout>(R.id.ll_pay_code2).setOnClickListener(PrePayClickListener(5, this))

        // Only the cache decides between binding now and loading from the server.
        this.goods = BaseApplication.instance.getGoods()

        if (goods != null) {
            bindGoods()
        } else {
            loadGoods()
        }

        findViewById<TextView>(R.id.tv_id).text = "ID：" + DataUtil.getKey("user.uid")
        findViewById<TextView>(R.id.tv_vip).text = "等级：" + DataUtil.getKey("user.level_txt")
    }

    /**
     * index is the goods card index, 0 or 1. It drives the card backgrounds and the price shown.
     */
    private fun selectGoods(index: Int) {
        // Example: index 1 gives llGoods2 the selected shape, llGoods1 the unselected one, and the
        // button shows goods_list[1].price.
        this.goodsIndex = index
        findViewById<LinearLayout>(R.id.llGoods1)?.setBackgroundResource(if (index == 0) R.drawable.shape_goods_select else R.drawable.shape_goods_unselect)
        findViewById<LinearLayout>(R.id.llGoods2)?.setBackgroundResource(if (index == 1) R.drawable.shape_goods_select else R.drawable.shape_goods_unselect)
        updatePriceAndVip()
    }

    /**
     * Clears all four check icons, then checks the one for payType; -1 or any other value leaves
     * all four unchecked.
     */
    private fun selectPayType(payType: Int) {
        this.payType = payType
        findViewById<ImageView>(R.id.iv_pay_ZFB).setImageResource(R.drawable.uncheck)
        findViewById<ImageView>(R.id.iv_pay_WX).setImageResource(R.drawable.uncheck)
        findViewById<ImageView>(R.id.iv_pay_code1).setImageResource(R.drawable.uncheck)
        findViewById<ImageView>(R.id.iv_pay_code2).setImageResource(R.drawable.uncheck)
        when (payType) {
            1 -> findViewById<ImageView>(R.id.iv_pay_ZFB).setImageResource(R.drawable.check)
            2 -> findViewById<ImageView>(R.id.iv_pay_WX).setImageResource(R.drawable.check)
            3 -> findViewById<ImageView>(R.id.iv_pay_code1).setImageResource(R.drawable.check)
            4 -> findViewById<ImageView>(R.id.iv_pay_code2).setImageResource(R.drawable.check)
        }
    }

    /**
     * Differs from submitOrder: it always sends pay_type 1 whatever payType holds, skips the login
     * check and the loading dialog, and uses the Alipay consumers.
     */
    private fun submitAlipayOrder() {
        if (findViewById<CheckBox>(R.id.checkbox).isChecked()) {
            if (this.payType == -1) {
                showToast("请选择支付方式！")
                return
            } else if (this.goodsIndex == -1) {
                showToast("请选择好商品！")
                return
            }
            // Disabled to block repeat taps while the request runs; handlePayResult is where it is
            // enabled again.
            findViewById<Button>(R.id.button)?.isEnabled = false
            val payRequest = VOPay()
            payRequest.use_ticket = DataUtil.getKey("hb_used")
            payRequest.pay_type = 1

            // A null or empty goods list falls back to goods_id 1; otherwise goodsIndex must lie
            // inside the list.
            if (goods?.goods_list != null && goods?.goods_list!!.size > 0) {
                payRequest.goods_id = goods?.goods_list!!.get(goodsIndex).id
            } else {
                payRequest.goods_id = 1
            }

            val requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    Gson().toJson(payRequest))
            ApiClient.getRetrofit().create(ApiService::class.javaObjectType)
                    .pay(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(PayResponseMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(bindToLifecycle())
                    .subscribe(AlipayOrderSuccessConsumer(this, payRequest), AlipayOrderErrorConsumer(this))
            return
        }
        showToast("请同意'用户协议和隐私条款'")
    }

    /**
     * Checks run in order: the agreement checkbox, a chosen channel, a chosen card, then the login
     * gate; only when all pass is the button disabled and the order sent.
     */
    private fun submitOrder() {
        if (findViewById<CheckBox>(R.id.checkbox).isChecked()) {
            if (this.payType == -1) {
                showToast("请选择支付方式！")
                return
            } else if (this.goodsIndex == -1) {
                showToast("请选择好商品！")
                return
            } else if ("1" == DataUtil.getKey("switch.login")
                    && (TextUtils.isEmpty(DataUtil.getKey("user.exit")) || "1" == DataUtil.getKey("user.exit"))) {
                // When switch.login is "1" and user.exit is empty or "1", the login screen opens
                // and no order is sent; the button stays enabled.
                startActivityByName(Activity_Login::class.java.getName())
                return
            }

            findViewById<Button>(R.id.button)?.isEnabled = false

            if (this.payType == 3 || this.payType == 4) {
                // Only the QR channels show a loading dialog before the request.
                showLoadingDialog("")
            }

            val payRequest = VOPay()
            payRequest.use_ticket = DataUtil.getKey("hb_used")
            // Unlike submitAlipayOrder, the selected channel is sent, so the reply's pay_type
            // matches the row the user checked.
            payRequest.pay_type = this.payType
            if (this.goods?.goods_list != null && this.goods?.goods_list!!.size > 0) {
                payRequest.goods_id = this.goods?.goods_list!!.get(this.goodsIndex).id
            } else {
                payRequest.goods_id = 1
            }

            val requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    Gson().toJson(payRequest))

            ApiClient.getRetrofit().create(ApiService::class.javaObjectType)
                    .pay(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(PayResponseMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(bindToLifecycle())
                    .subscribe(OrderSuccessConsumer(this, payRequest), OrderErrorConsumer(this))

            return
        }
        showToast("请同意'用户协议和隐私条款'")
    }

    /**
     * Reads goods_list[goodsIndex], so an index past the end throws. super_privilege "0" selects
     * the _21/_22 images, while any other number or a missing value selects _11/_12, because null
     * is not equal to 0.
     */
    private fun updatePriceAndVip() {
        if (this.goods == null || this.goods?.goods_list == null) return

        val good = this.goods!!.goods_list!![goodsIndex]

        val price = good?.price

        val superPrivilege: Int? = if (good?.super_privilege != null) Integer.parseInt(good.super_privilege!!) else null

        findViewById<Button>(R.id.button)?.text = "立即下单（￥" + price + "）"

        LogUtil.d("====pay==", "pay=====" + superPrivilege)

        findViewById<ImageView>(R.id.im_vip_change1).setImageResource(if (superPrivilege != 0) R.mipmap.icd_pay_vip_11 else R.mipmap.icd_pay_vip_21)
        findViewById<ImageView>(R.id.im_vip_change2).setImageResource(if (superPrivilege != 0) R.mipmap.icd_pay_vip_12 else R.mipmap.icd_pay_vip_22)
    }

    /**
     * Static wrappers that let classes outside the activity, such as ClickHandler, reach its
     * private methods through an instance.
     */
    companion object {
        @JvmStatic
        fun selectPayType(prePayActivity: ActivityPrePay, type: Int) {
            prePayActivity.selectPayType(type)
        }

        @JvmStatic
        fun selectGoods(prePayActivity: ActivityPrePay, index: Int) {
            prePayActivity.selectGoods(index)
        }

        @JvmStatic
        fun exitToBaidu(prePayActivity: ActivityPrePay) {
            prePayActivity.exitToBaidu()
        }

        @JvmStatic
        fun exitToLogin(prePayActivity: ActivityPrePay) {
            prePayActivity.exitToLogin()
        }

        @JvmStatic
        fun onGoodsLoaded(prePayActivity: ActivityPrePay) {
            prePayActivity.bindGoods()
        }

        @JvmStatic
        fun reloadGoods(prePayActivity: ActivityPrePay) {
            prePayActivity.loadGoods()
        }

        @JvmStatic
        fun submitAlipayOrder(prePayActivity: ActivityPrePay) {
            prePayActivity.submitAlipayOrder()
        }

        @JvmStatic
        fun submitOrder(prePayActivity: ActivityPrePay) {
            prePayActivity.submitOrder()
        }

        @JvmStatic
        fun handlePayResult(prePayActivity: ActivityPrePay, request: VOPay, result: VOPayResponse) {
            prePayActivity.handlePayResult(request, result)
        }

        @JvmStatic
        fun startWxPay(prePayActivity: ActivityPrePay, result: VOPayResponse) {
            prePayActivity.startWxPay(result)
        }
    }
}
