/*
 * Shows a paged list of the user's share members for one level, with the level chosen from the
 * title given to transmitData. Pull-to-refresh clears the list and loads page 1, and load-more
 * asks for the next page. The isLoadMore flag allows only one load-more request at a time. Each
 * response stops both spinners and appends any members to dataList, which the adapter displays. On
 * page 1 it also sends the member counts to the hosting activity.
 */
package com.brivotra.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseFragments;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.brivotra.activity.MyShareActivity;
import com.brivotra.adapter.MyShareFragmentAdapter;
import com.brivotra.bean.MyShareBean;
import com.brivotra.bean.MyShareItemBean;
import com.dalvorix.yunpingou.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyShareFragment extends BaseFragments {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MyShareFragmentAdapter adapter;
    private String getTitle = "";
    private String getType = "";
    private List<MyShareItemBean> dataList = new ArrayList<>();

    private int pageIndex = 1;
    private boolean isLoadMore = true;

    @Override
    public void transmitData(Map map) {
        if (map != null) {
            try {
                getTitle = map.get("title").toString();
                if (!TextUtils.isEmpty(getTitle)) {
                    if ("一级分享".equals(getTitle)) {
                        getType = "1";
                    } else {
                        getType = "2";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getResourceLayoutId() {
        return com.bralevo.R.layout.fragment_my_share;
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.refresh_layout);
        recyclerView = findView(R.id.recycler_view);
        // A grid with one column lays its rows out like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    }

    @Override
    public void initData() {
        // The adapter must exist first, because the refresh listener and the response handler both
        // notify it.
        setAdapter();
        initRefresh();
    }

    private void setAdapter() {
        adapter = new MyShareFragmentAdapter(dataList);
        recyclerView.setAdapter(adapter);
    }

    private void initRefresh() {
        // Starts the first load; the refresh it triggers runs through the onRefresh listener set
        // below.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing first stops a refresh from mixing old rows into the new page 1.
                dataList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                requestMyShare(getType);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The flag is false while a page is pending, so extra pulls are ignored; for
                // example, two quick pulls after page 2 request only page 3.
                if (isLoadMore) {
                    pageIndex++;
                    isLoadMore = false;
                    requestMyShare(getType);
                }
            }
        });
    }


    @Override
    public void onCustomClick(View v) {

    }

    private void requestMyShare(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("page", String.valueOf(pageIndex));
        map.put("pagesize", "10");
        map.put("type", type);
        HttpRequest.getSingle().post("need4/myshare", map, MyShareBean.class, new HttpCallBackListener<MyShareBean>() {
            @Override
            public void onBack(HttpResult<MyShareBean> result) {
                // This happens before errcode is checked, so an error response also releases the
                // load-more guard and stops both indicators.
                isLoadMore = true;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (result.errcode == 0) {
                    MyShareBean dataBean = result.data;
                    if (dataBean != null) {
                        if (pageIndex == 1) {
                            // The counts go to the activity's static instance only for page 1; for
                            // example, counts 3 and 5 give "一级下属：3人     二级下属:5人".
                            MyShareActivity.myShareActivity.setTeamNumber("一级下属：" + dataBean.share_one_count + "人     二级下属:" + dataBean.share_two_count + "人");
                        }
                        // A null or empty share_list leaves the displayed rows as they were.
                        if (dataBean.share_list != null && dataBean.share_list.size() > 0) {
                            dataList.addAll(dataBean.share_list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityFragmentResult(String s) {

    }
}
