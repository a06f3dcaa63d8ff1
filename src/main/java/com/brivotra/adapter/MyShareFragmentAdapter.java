/*
 * Binds each share record to a list row: a rounded copy of one bundled head image plus the
 * record's username and its created time, shown as the raw string.
 */
package com.brivotra.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.brivotra.bean.MyShareItemBean;
import com.utils.GlideHelper;

import java.util.List;

public class MyShareFragmentAdapter extends BaseQuickAdapter<MyShareItemBean, BaseViewHolder> {
    public MyShareFragmentAdapter(@Nullable List<MyShareItemBean> data) {
        super(R.layout.item_my_share_fragment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyShareItemBean item) {
        // Every row uses the same mipmap avatar; no per-item image is read.
        GlideHelper.INSTANCE.setFilletPicture(mContext, helper.getView(R.id.image_view), R.mipmap.my_share_head_image);
        helper.setText(R.id.user_name, item.username);
        helper.setText(R.id.time_text, item.created);
    }

}
