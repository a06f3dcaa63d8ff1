/*
 * Renders recharge options as selectable tiles, one per GetPayBean, showing the price and the
 * amount credited. The bean's checked flag, set elsewhere, decides whether a tile is drawn
 * selected or plain, so changing the selection needs the bean flags updated and the adapter
 * notified.
 */
package com.brivotra.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.brivotra.bean.GetPayBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class OnLineRechargeAdapter extends BaseQuickAdapter<GetPayBean, BaseViewHolder> {
    public OnLineRechargeAdapter(@Nullable List<GetPayBean> data) {
        super(R.layout.item_online_recharge, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetPayBean item) {
        LinearLayout rootLayout = helper.getView(R.id.root_layout);
        TextView moneyText = helper.getView(R.id.money_text);
        // The price gets a yuan sign prefix; for example, money 50 shows as ¥50.
        moneyText.setText("¥" + item.money);
        TextView balanceText = helper.getView(R.id.balance_text);
        balanceText.setText("到账" + item.balanceto + "元");
        // Both branches set the background and both text colours, so a recycled row never keeps
        // the previous item's styling.
        if (item.isChecked()){
            rootLayout.setBackgroundResource(R.drawable.rectangle_bg_main_color);
            moneyText.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            balanceText.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }else {
            rootLayout.setBackgroundResource(R.drawable.rectangle_white_bg);
            moneyText.setTextColor(ContextCompat.getColor(mContext,R.color.main_color));
            balanceText.setTextColor(ContextCompat.getColor(mContext,R.color.gray_9));
        }

    }

}
