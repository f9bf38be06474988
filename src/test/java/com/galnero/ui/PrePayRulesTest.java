/*
 * Checks the pre-pay screen against goods built in memory instead of fetched. goods() makes one
 * card for each entry of `defaults` and one pay type for each id, and open() caches them and
 * starts the screen with id 1. price, icon and shown read the order button's text, a pay icon's
 * drawable resource and a view's visibility. Each case opens a new screen, so cases share only the
 * cached goods.
 */
package com.galnero.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse.VOGood;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse.VOGoods;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse.VOPayType;
import com.evmetec.wxhfds.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the pre-pay screen rests on, with the goods the app caches (BaseApplication.setGoods) set as each case's
 * setup and the screen started with the intent UserManager.openPrePay uses.
 */
@RunWith(RobolectricTestRunner.class)
public class PrePayRulesTest {

    /**
     * Card i gets id i+1, price (i+1) followed by 9.90, and market price (i+1) followed by 99. The
     * first card costs 19.90 and the second 29.90, so the button text shows which card is chosen.
     */
    static VOGoods goods(String activity, String[] defaults, String... payTypes) {
        VOGoods goods = new VOGoods();
        goods.alipay_activity = activity;
        for (int i = 0; i < defaults.length; i++) {
            VOGood good = new VOGood();
            good.id = i + 1;
            good.price = (i + 1) + "9.90";
            good.market_price = (i + 1) + "99";
            good.is_default = defaults[i];
            goods.goods_list.add(good);
        }
        for (String id : payTypes) {
            VOPayType type = new VOPayType();
            type.id = id;
            goods.pay_type.add(type);
        }
        return goods;
    }

    static ActivityPrePay open(VOGoods goods) {
        BaseApplication.instance.setGoods(goods);
        Intent intent = new Intent(AppHost.app(), ActivityPrePay.class).putExtra("id", 1);
        // Set up synchronously, the activity has bound the goods when this returns, or has already
        // finished when the goods list is empty.
        return Robolectric.buildActivity(ActivityPrePay.class, intent).setup().get();
    }

    static String price(ActivityPrePay pay) {
        return ((android.widget.Button) pay.findViewById(R.id.button)).getText().toString();
    }

    static int icon(ActivityPrePay pay, int id) {
        // getCreatedFromResId gives the drawable resource the image was set from, compared below
        // with R.drawable.check and uncheck.
        return shadowOf(((ImageView) pay.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static boolean shown(ActivityPrePay pay, int id) {
        return pay.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void goodsBindingDefaultMarksAndActivityType() {
        // both marked default: both marks shown, the second card (bound last) chosen; activity 1: the give-up dialog
        ActivityPrePay pay = open(goods("1", new String[]{"1", "1"}, "1", "2", "3", "4"));
        // With both goods marked default, both hot marks show and the card bound last wins, so the
        // price is 29.90.
        assertTrue(shown(pay, R.id.im_hot_1) && shown(pay, R.id.im_hot_2) && shown(pay, R.id.llGoods2));
        assertEquals("立即下单（￥29.90）", price(pay));
        // With activity type 1, back opens a dialog: going on keeps the screen and giving up
        // finishes it.
        pay.onBackPressed();
        Dialog giveUp = ShadowDialog.getLatestDialog();
        giveUp.findViewById(R.id.tv_go_on).performClick();
        assertFalse(giveUp.isShowing() || pay.isFinishing());
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_give_up).performClick();
        assertTrue(pay.isFinishing());

        // activity 2: the hot label on the Alipay row, back shows the red packet whose close finishes
        pay = open(goods("2", new String[]{"0", "0"}, "1", "2"));
        // With no default, the first card stays chosen at 19.90.
        assertEquals("立即下单（￥19.90）", price(pay));
        assertTrue(shown(pay, R.id.im_zfb_hot_label));
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.im_close).performClick();
        assertTrue(pay.isFinishing());

        // an empty goods list closes the screen
        assertTrue(open(goods("0", new String[0], "1")).isFinishing());
    }

    @Test
    public void clickMappingCardsAndPayRows() {
        // The clicks below override the default that goods() set on the second card.
        ActivityPrePay pay = open(goods("0", new String[]{"0", "1"}, "1", "2", "3", "4"));
        pay.findViewById(R.id.llGoods1).performClick();
        assertEquals("立即下单（￥19.90）", price(pay));
        pay.findViewById(R.id.llGoods2).performClick();
        assertEquals("立即下单（￥29.90）", price(pay));
        int[] rows = {R.id.ll_pay_ZFB, R.id.ll_pay_WX, R.id.ll_pay_code1, R.id.ll_pay_code2};
        int[] icons = {R.id.iv_pay_ZFB, R.id.iv_pay_WX, R.id.iv_pay_code1, R.id.iv_pay_code2};
        // Each pay row checks its own icon and unchecks the other three: after row r only icon r
        // shows R.drawable.check.
        for (int r = 0; r < rows.length; r++) {
            pay.findViewById(rows[r]).performClick();
            for (int i = 0; i < icons.length; i++) {
                assertEquals("row " + r + " icon " + i, i == r ? R.drawable.check : R.drawable.uncheck, icon(pay, icons[i]));
            }
        }
    }

    @Test
    public void payTypeChoiceByTheGoodsList() {
        // no Alipay: its row hidden, WeChat preselected; only the listed rows shown
        ActivityPrePay pay = open(goods("0", new String[]{"1"}, "2", "3"));
        // Only ids 2 and 3 are listed, so the first and fourth rows are hidden and the second row
        // is preselected.
        assertFalse(shown(pay, R.id.ll_pay_ZFB) || shown(pay, R.id.ll_pay_code2));
        assertTrue(shown(pay, R.id.ll_pay_WX) && shown(pay, R.id.ll_pay_code1));
        assertEquals(R.drawable.check, icon(pay, R.id.iv_pay_WX));

        // a pay type listed twice does not count; Alipay listed once is kept (no hot label without activity 2)
        pay = open(goods("0", new String[]{"1"}, "1", "4", "4"));
        // Id 4 is listed twice and its code row stays hidden, while id 1, listed once, keeps the
        // first row.
        assertTrue(shown(pay, R.id.ll_pay_ZFB));
        assertFalse(shown(pay, R.id.ll_pay_WX) || shown(pay, R.id.ll_pay_code2) || shown(pay, R.id.im_zfb_hot_label));
    }
}
