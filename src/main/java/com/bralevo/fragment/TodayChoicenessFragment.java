/*
 * Builds a scrolling home page with a banner carousel, a scrolling text line, a button grid, a
 * strip of full-width images, a horizontal recommend row, a countdown-timed featured item and an
 * item grid that grows when more is loaded. initView finds the views and wires the adapters, and
 * initData then builds the button grid and starts a refresh. Each refresh resets paging and calls
 * requestGetMain, which clears and refills every list and notifies its adapter. Each load-more
 * appends a further page to the item grid through requestLikeData. Banner, button and image-strip
 * taps share one routing scheme: click_class picks the kind of target and click_param supplies the
 * detail, leading to a commodity list, a commodity detail, an in-app or system web view, or
 * another activity.
 */
package com.bralevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bralevo.activity.adapter.RecommendListAdapterTwo;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.BannerBean;
import com.bralevo.data.bean.GetMainBean;
import com.bralevo.data.bean.TopBtnBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.dalvorix.yunpingou.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velritix.activity.VelriTixActivity;
import com.taokeshop.activity.CommodityDetailsActivity;
import com.taokeshop.activity.CommodityListActivity;
import com.taokeshop.bean.ItemBean;
import com.taokeshop.bean.ItemsBean;
import com.utils.CommodityImageHelper;
import com.utils.GlideHelper;
import com.utils.LogHelper;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TodayChoicenessFragment extends BaseFragment implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    /**
     * Scrolling text line; in requestGetMain it gets the led text, then init with the window
     * manager, then startScroll.
     */
    private MyText textView;
    private MyGridView btnView;
    /**
     * Carousel built from the banner pictures; it cycles between onResume and onStop and is
     * restarted after each successful load.
     */
    private MyViewPagerBanners banners;
    private RecyclerView recyclerView;
    private MyGridView gridView;
    /**
     * btn图片
     */
    private ImageView group_one, group_two, group_three, group_four;
    /**
     * 限时推荐
     */
    private CountdownView countdownView;
    /**
     * Views of the limited-time item block, filled by refreshLimitGoods from limitGoods.
     */
    private ImageView limit_master_img;
    private TextView limit_title, limit_recommend_msg, limit_old_price, limit_sales, limit_goods_coupons;
    private TextView commodityEarnPrice;
    /**
     * Container for the image strip, emptied and rebuilt from main_banner on every successful
     * getmain response.
     */
    private LinearLayout llMainBanner;
    private LinearLayout limitLayout;
    private Context context;

    private CommonAdapter<TopBtnBean> btnAdapter;
    /**
     * Backs the button grid, and the grid's item click indexes it by the tapped position, so it
     * must match what the adapter shows.
     */
    private List<TopBtnBean> btnList = new ArrayList<>();
    private RecommendListAdapterTwo recommendAdapter;
    /**
     * Recommend row data; its last element also serves as the limited-time item and as the target
     * of a tap on limitLayout.
     */
    private List<ItemBean> recommendList = new ArrayList<>();
    private CommonAdapter<ItemBean> itemsAdapter;
    /**
     * Filled from getmain on refresh and extended by each requestLikeData page.
     */
    private List<ItemBean> itemsList = new ArrayList<>();
    /**
     * Set only when getmain returns at least one recommend item, so an empty response leaves the
     * previous item in place.
     */
    private ItemBean limitGoods;
    /**
     * Kept as a field so the carousel's click callback can look up the tapped entry by position
     * after the response is handled.
     */
    private List<BannerBean> bannerList = new ArrayList<>();

    /**
     * Reset to 2 on each refresh, and load-more increments it before requesting, so the first load
     * after a refresh asks for page 3 and the next for page 4.
     */
    private int pageIndex = 2;

    @Override
    public int getResourceLayoutId() {
        return com.bralevo.R.layout.fragment_today_choiceness_layout;
    }

    @Override
    public void initView() {
        context = getActivity();

        // This id comes from the app module's R class, while the other views here use
        // com.bralevo.R.
        refreshLayout = findView(R.id.refresh_layout);
        ImageView tvJd = findView(com.bralevo.R.id.iv_jump_to_jd);
        ImageView tvPdd = findView(com.bralevo.R.id.iv_jump_to_pdd);
        // Each of the two shortcut images opens the commodity list with its label as title, an
        // empty tag and a fixed cid ("99" or "100").
        tvJd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toCommodityList("京东", "", "99");
            }
        });
        tvPdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toCommodityList("拼多多", "", "100");
            }
        });

        textView = findView(com.bralevo.R.id.led_text);
        btnView = findView(com.bralevo.R.id.tao_shop_btn);
        // Focus is turned off on the nested grids and the recommend list, so filling them with
        // data does not let them take focus inside the page.
        btnView.setFocusable(false);
        banners = findView(com.bralevo.R.id.ad_view);
        // Copies the banner's existing layout params, then sets the width to the screen width and
        // the height to half of it. For example, a 1080 px wide screen gives a 1080 by 540 banner.
        // The LinearLayout params type assumes the parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(banners.getLayoutParams());
        params.width = GlobalData.getInstance().screenData.getScreenWidth();
        params.height = GlobalData.getInstance().screenData.getScreenWidth() / 2;
        banners.setLayoutParams(params);
        recyclerView = findView(com.bralevo.R.id.recommend_list);
        // Horizontal and not reversed, so the recommend row scrolls sideways in list order.
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setFocusable(false);
        gridView = findView(com.bralevo.R.id.like_list);
        gridView.setFocusable(false);
        group_one = findView(com.bralevo.R.id.tao_shop_group_one);
        group_two = findView(com.bralevo.R.id.tao_shop_group_two);
        group_three = findView(com.bralevo.R.id.tao_shop_group_three);
        group_four = findView(com.bralevo.R.id.tao_shop_group_four);
        countdownView = findView(com.bralevo.R.id.count_down_view);
        limit_master_img = findView(com.bralevo.R.id.limit_master_img);
        limit_title = findView(com.bralevo.R.id.limit_title);
        limit_recommend_msg = findView(com.bralevo.R.id.limit_recommend_msg);
        limit_old_price = findView(com.bralevo.R.id.limit_old_price);
        limit_sales = findView(com.bralevo.R.id.limit_sales);
        limit_goods_coupons = findView(com.bralevo.R.id.limit_goods_coupons);
        commodityEarnPrice = findView(com.bralevo.R.id.commodityEarnPrice);
        llMainBanner = findView(com.bralevo.R.id.ll_main_banner);

        limitLayout = findView(com.bralevo.R.id.limit);

        recommendAdapter = new RecommendListAdapterTwo(context, recommendList);
        recyclerView.setAdapter(recommendAdapter);

        // Each grid cell shows the image, the title with the free-mail image added by
        // CommodityImageHelper, the old price with the item-type image, the sales count, the earn
        // amount taken from self_price and the coupon price.
        itemsAdapter = new CommonAdapter<ItemBean>(getActivity(), itemsList, com.bralevo.R.layout.item_commodity_grid) {
            @Override
            public void convert(ViewHolder holder, ItemBean bean) {
                ImageView imageView = holder.getView(com.bralevo.R.id.gridCommodityImage);
                Glide.with(context).load(bean.getMaster_image()).into(imageView);
                TextView gridCommodityTitle = holder.getView(com.bralevo.R.id.gridCommodityTitle);
                gridCommodityTitle.setText(CommodityImageHelper.INSTANCE.setCommodityFreeMailImage(context, bean.getTitle()));
                TextView gridCommodityOldPrice = holder.getView(com.bralevo.R.id.gridCommodityOldPrice);
                gridCommodityOldPrice.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(context, bean.getItem_type(), "¥" + bean.getOld_price()));
                holder.setText(com.bralevo.R.id.gridCommoditySaleNumber, "销量" + bean.getSales());
                holder.setText(com.bralevo.R.id.gridCommodityEarnPrice, "赚：¥" + bean.getSelf_price());
                holder.setText(com.bralevo.R.id.gridCommodityCouponPrice, "¥" + bean.getCoupon_price());
            }
        };
        gridView.setAdapter(itemsAdapter);

        // Listeners are attached only after every view above is found and both adapters exist,
        // since setListener uses all of them.
        setListener();
    }

    /**
     * Creates the button grid adapter and routes taps on its items. It must run before any getmain
     * response arrives, because that callback notifies btnAdapter.
     */
    private void initBtnAdapter() {
        btnAdapter = new CommonAdapter<TopBtnBean>(context, btnList, com.bralevo.R.layout.item_btn, true) {
            // The two-argument convert is left empty; binding happens in the three-argument
            // override below.
            @Override
            public void convert(ViewHolder holder, TopBtnBean bean) {

            }

            @Override
            public void convert(ViewHolder holder, TopBtnBean bean, int position) {
                // The superclass convert runs first, then this method sets the button's image and
                // label.
                super.convert(holder, bean, position);
                ImageView imageView = holder.getView(com.bralevo.R.id.item_btn_image);
                Glide.with(context).load(bean.getBtn_img()).into(imageView);
                holder.setText(com.bralevo.R.id.item_btn_name, bean.getBtn_label());
            }
        };
        btnView.setAdapter(btnAdapter);
        btnView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped button's click_class, click_param and label by position from
                // btnList.
                String getClickClass = btnList.get(position).getClick_class();
                String getClickParam = btnList.get(position).getClick_param();
                String getTitle = btnList.get(position).getBtn_label();
                LogHelper.INSTANCE.i("data===", "===getClickClass===" + getClickClass);
                LogHelper.INSTANCE.i("data===", "===getClickParam===" + getClickParam);
                // Maps click_class to a code from 0 to 4. Any value not listed leaves -1, which
                // matches no case in the next switch, so the tap does nothing.
                int value = -1;
                switch (getClickClass) {
                    case "view":
                        value = 0;
                        break;
                    case "url":
                        value = 1;
                        break;
                    case "webview":
                        value = 2;
                        break;
                    case "systemurl":
                        value = 3;
                        break;
                    case "groupbuy":
                        value = 4;
                        break;
                }
                switch (value) {
                    case 0:
                        // A "view" target encodes its kind as a prefix and its value after the
                        // first '#'. For example, "itemdetail#123" splits into
                        // ["itemdetail","123"] and opens the detail for item "123".
                        // "itemlist_class#5" opens a list with cid "5", "itemlist_tag#abc" opens a
                        // list with tag "abc", and any other prefix does nothing.
                        if (getClickParam.startsWith("itemlist_class")) {
                            toCommodityList(getTitle, "", getClickParam.split("#")[1]);
                        } else if (getClickParam.startsWith("itemdetail")) {
                            toCommodityDetail(getClickParam.split("#")[1]);
                        } else if (getClickParam.startsWith("itemlist_tag")) {
                            toCommodityList(getTitle, getClickParam.split("#")[1], "");
                        }
                        break;
                    // "url" and "webview" both open click_param in the in-app web view, titled
                    // with the label.
                    case 1:
                    case 2:
                        TaoShopHelper.INSTANCE.openWebView(context, getTitle, getClickParam);
                        break;
                    case 3:
                        // "systemurl" hands click_param to openSystemWebView, using the base
                        // fragment's mContext.
                        TaoShopHelper.INSTANCE.openSystemWebView(mContext, getClickParam);
                        break;
                    case 4:
                        // "groupbuy" ignores click_param and starts VelriTixActivity with "show".
                        VelriTixActivity.Companion.startActivity(context, "show");
                        break;

                }
            }
        });
    }

    /**
     * Requests a refresh at once and enables load-more. The listeners attached below turn each
     * refresh into a page reset plus requestGetMain, and each load-more into a page increment plus
     * requestLikeData.
     */
    private void initRefresh() {
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                // Only resets the page counter; the item grid itself is replaced inside the
                // getmain callback.
                pageIndex = 2;
                requestGetMain();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request, so the value sent is the page being asked for.
                pageIndex++;
                requestLikeData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 开始自动翻页
        banners.startImageCycle();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止翻页
        banners.pushImageCycle();
    }

    /**
     * 监听事件
     */
    private void setListener() {
        group_one.setOnClickListener(this);
        group_two.setOnClickListener(this);
        group_three.setOnClickListener(this);
        group_four.setOnClickListener(this);
        limitLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toCommodityDetail(itemsList.get(position).getItem_id());
            }
        });
        recommendAdapter.setListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toCommodityDetail(recommendList.get(position).getItem_id());
            }
        });
    }

    /**
     * Needs the views and adapters from initView. The button adapter is built before the refresh
     * starts because the getmain callback notifies it.
     */
    @Override
    public void initData() {
        initBtnAdapter();
        initRefresh();
    }

    /**
     * Posts to getmain with no parameters and parses the response as GetMainBean. The callback
     * acts only when the result is an HttpResultNew, the fragment is still attached to an activity
     * and what equals 1. It then stops both the refresh and load-more indicators before checking
     * errcode, so a failed response also ends the spinner.
     */
    private void requestGetMain() {
        HttpUtils.post(getString(com.bralevo.R.string.diy4), getString(com.bralevo.R.string.diy5), "http://shop.example//api/getmain", null, context, GetMainBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel model) {
                if (model instanceof HttpResultNew && getActivity() != null) {
                    HttpResultNew hrn = (HttpResultNew) model;
                    if (hrn.what == 1) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Errcode 200 with data rebuilds every section; any other errcode shows
                        // the server message as a toast.
                        if (hrn.getErrcode() == 200) {
                            if (hrn.getData() != null) {
                                GetMainBean data = (GetMainBean) hrn.getData();
                                // Cleared and refilled rather than replaced, so the carousel's
                                // click callback, which reads this field, sees the current
                                // entries. A null banner list leaves it empty.
                                bannerList.clear();
                                if (data.getBanner() != null) bannerList.addAll(data.getBanner());

                                // Collects only the picture URLs, in the same order as bannerList,
                                // so a carousel position maps straight to its bannerList entry.
                                List<String> list = new ArrayList<>();
                                if (bannerList != null && bannerList.size() > 0) {
                                    for (BannerBean bean : bannerList) {
                                        list.add(bean.getPic());
                                    }
                                }

                                // With pictures, the carousel gets them plus a click listener and
                                // restarts cycling. With none, it gets the empty list and no
                                // listener.
                                if (list.size() != 0) {
                                    banners.setImageResources(list, new MyViewPagerBanners.PagerBannersListener() {
                                        @Override
                                        public void onImageClick(int position, View imageView) {
                                            // Uses the same routing as the button grid, reading
                                            // the entry at the tapped carousel position from
                                            // bannerList.
                                            String getClickClass = bannerList.get(position).getClick_class();
                                            String getClickParam = bannerList.get(position).getClick_param();
                                            String getTitle = bannerList.get(position).getLabel();
                                            LogHelper.INSTANCE.i("data===", "===getClickClass===" + getClickClass);
                                            LogHelper.INSTANCE.i("data===", "===getClickParam===" + getClickParam);
                                            int value = -1;
                                            switch (getClickClass) {
                                                case "view":
                                                    value = 0;
                                                    break;
                                                case "url":
                                                    value = 1;
                                                    break;
                                                case "webview":
                                                    value = 2;
                                                    break;
                                                case "systemurl":
                                                    value = 3;
                                                    break;
                                                case "groupbuy":
                                                    value = 4;
                                                    break;
                                            }
                                            switch (value) {
                                                case 0:
                                                    if (getClickParam.startsWith("itemlist_class")) {
                                                        toCommodityList(getTitle, "", getClickParam.split("#")[1]);
                                                    } else if (getClickParam.startsWith("itemdetail")) {
                                                        toCommodityDetail(getClickParam.split("#")[1]);
                                                    } else if (getClickParam.startsWith("itemlist_tag")) {
                                                        toCommodityList(getTitle, getClickParam.split("#")[1], "");
                                                    }
                                                    break;
                                                case 1:
                                                case 2:
                                                    TaoShopHelper.INSTANCE.openWebView(context, getTitle, getClickParam);
                                                    break;
                                                case 3:
                                                    TaoShopHelper.INSTANCE.openSystemWebView(mContext, getClickParam);
                                                    break;
                                                case 4:
                                                    VelriTixActivity.Companion.startActivity(context, "show");
                                                    break;

                                            }
                                        }
                                    });
                                    banners.startImageCycle();
                                } else {
                                    banners.setImageResources(list, null);
                                }

                                // getActivity() cannot be null here because the outer check
                                // requires it, so the window manager lookup succeeds.
                                textView.setText(data.getLed());
                                //初始化窗口管理器
                                textView.init(getActivity().getWindowManager());
                                textView.startScroll();
                                // A null or empty top_btn leaves the button grid empty after the
                                // notify.
                                btnList.clear();
                                if (data.getTop_btn() != null && data.getTop_btn().size() > 0) {
                                    btnList.addAll(data.getTop_btn());
                                }
                                btnAdapter.notifyDataSetChanged();
                                // Old images are removed first so repeated refreshes do not stack
                                // copies of the strip.
                                llMainBanner.removeAllViews();
                                if (data.main_banner != null && data.main_banner.size() != 0) {
                                    for (int i = 0; i < data.main_banner.size(); i++) {
                                        ImageView view = new ImageView(mContext);
                                        // Each image spans the full width and wraps its height;
                                        // setAdjustViewBounds lets the height follow the image's
                                        // aspect ratio.
                                        ViewGroup.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        view.setLayoutParams(ps);
                                        view.setAdjustViewBounds(true);
                                        Glide.with(mContext).load(data.main_banner.get(i).img).into(view);

                                        // Read into locals inside the loop, so each image's click
                                        // listener captures its own entry's values.
                                        String getClickClass = data.main_banner.get(i).getClick_class();
                                        String getClickParam = data.main_banner.get(i).getClick_param();
                                        String getTitle = data.main_banner.get(i).getLabel();

                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Routes with the same click_class and click_param
                                                // scheme as the carousel and button grid.
                                                LogHelper.INSTANCE.i("data===", "===getClickClass===" + getClickClass);
                                                LogHelper.INSTANCE.i("data===", "===getClickParam===" + getClickParam);
                                                int value = -1;
                                                switch (getClickClass) {
                                                    case "view":
                                                        value = 0;
                                                        break;
                                                    case "url":
                                                        value = 1;
                                                        break;
                                                    case "webview":
                                                        value = 2;
                                                        break;
                                                    case "systemurl":
                                                        value = 3;
                                                        break;
                                                    case "groupbuy":
                                                        value = 4;
                                                        break;
                                                }
                                                switch (value) {
                                                    case 0:
                                                        if (getClickParam.startsWith("itemlist_class")) {
                                                            toCommodityList(getTitle, "", getClickParam.split("#")[1]);
                                                        } else if (getClickParam.startsWith("itemdetail")) {
                                                            toCommodityDetail(getClickParam.split("#")[1]);
                                                        } else if (getClickParam.startsWith("itemlist_tag")) {
                                                            toCommodityList(getTitle, getClickParam.split("#")[1], "");
                                                        }
                                                        break;
                                                    case 1:
                                                    case 2:
                                                        TaoShopHelper.INSTANCE.openWebView(context, getTitle, getClickParam);
                                                        break;
                                                    case 3:
                                                        TaoShopHelper.INSTANCE.openSystemWebView(mContext, getClickParam);
                                                        break;
                                                    case 4:
                                                        VelriTixActivity.Companion.startActivity(context, "show");
                                                        break;

                                                }
                                            }
                                        });

                                        llMainBanner.addView(view);
                                    }

                                }

                                // The grid restarts from the items in this response; later pages
                                // are appended by requestLikeData.
                                itemsList.clear();
                                if (data.getItems() != null && data.getItems().size() > 0) {
                                    itemsList.addAll(data.getItems());
                                }
                                itemsAdapter.notifyDataSetChanged();

                                // The last recommend item becomes the limited-time item. For
                                // example, with 5 items the one at index 4 is used. When the list
                                // is empty, refreshLimitGoods is not called, so the countdown is
                                // not restarted.
                                recommendList.clear();
                                if (data.getRecommend_items() != null && data.getRecommend_items().size() > 0) {
                                    recommendList.addAll(data.getRecommend_items());
                                    limitGoods = recommendList.get(recommendList.size() - 1);
                                    refreshLimitGoods();
                                }
                                recommendAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastHelper.INSTANCE.shortToast(context, hrn.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    /**
     * Asks for one page of 10 items with cid "0" and empty query, sort and tag, at page pageIndex.
     * The URL is the tk_url string resource followed by "api/items".
     */
    private void requestLikeData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("q", "");
        map.put("sort_field", "");
        map.put("sort_direction", "");
        map.put("cid", "0");
        map.put("pagesize", "10");
        map.put("page", String.valueOf(pageIndex));
        map.put("tag", "");
        HttpUtils.post(getString(com.bralevo.R.string.diy4), getString(com.bralevo.R.string.diy5), getString(com.bralevo.R.string.tk_url) + "api/items", map, context, ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel model) {
                if (model instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) model;
                    if (hrn.what == 1) {
                        // Both indicators are stopped before errcode is checked, so load-more ends
                        // even on a failed response.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (hrn.getErrcode() == 200) {
                            if (hrn.getData() != null) {
                                ItemsBean data = (ItemsBean) hrn.getData();
                                // Appends to the existing list instead of replacing it; a null
                                // item list adds nothing, but the adapter is still notified.
                                if (data.getItem() != null) {
                                    itemsList.addAll(data.getItem());
                                }
                                itemsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastHelper.INSTANCE.shortToast(context, hrn.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    @SuppressLint("SetTextI18n")
    private void refreshLimitGoods() {
        // The countdown starts before the null check, so the timer runs to midnight even when no
        // limited-time item has been set.
        countdownView.start(getCountDownNum());
        if (limitGoods != null) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(com.bralevo.R.drawable.home_product_default);
            GlideHelper.INSTANCE.loadImage(context, limit_master_img, limitGoods.getMaster_image(), requestOptions);
            limit_title.setText(limitGoods.getTitle());
            limit_recommend_msg.setText(limitGoods.getRecommend_msg());
            // The old price carries the item-type image from CommodityImageHelper, as in the grid
            // cells.
            limit_old_price.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(context, limitGoods.getItem_type(), "¥" + limitGoods.getOld_price()));
            commodityEarnPrice.setText("赚：¥" + limitGoods.getSelf_price());
            limit_sales.setText("月销 " + limitGoods.getSales());
            limit_goods_coupons.setText("¥" + limitGoods.getCoupon_price());
        }
    }

    /**
     * Tells the registered views apart by identity. Each group image maps to an index from 0 to 3
     * for setGroupListener.
     */
    @Override
    public void onClick(View v) {
        if (v == group_one) {
            setGroupListener(0);
        }
        if (v == group_two) {
            setGroupListener(1);
        }
        if (v == group_three) {
            setGroupListener(2);
        }
        if (v == group_four) {
            setGroupListener(3);
        }

        // Opens the last recommend item, the same one shown as limitGoods after a non-empty
        // response. The emptiness check keeps get(size() - 1) from failing before any data
        // arrives.
        if (v == limitLayout && !recommendList.isEmpty()) {
            toCommodityDetail(recommendList.get(recommendList.size() - 1).getItem_id());
        }
    }

    /**
     * Indexes 0 to 2 open a commodity list by tag ("9k9", "chosen", "popular") with an empty cid;
     * index 3 sends the sign-day request instead.
     */
    private void setGroupListener(int index) {
        switch (index) {
            case 0:
                toCommodityList("9.9包邮", "9k9", "");
                break;
            case 1:
                toCommodityList("聚划算", "chosen", "");
                break;
            case 2:
                toCommodityList("排行榜", "popular", "");
                break;
            case 3:
                requestSignDay();
                break;
        }
    }

    /**
     * Posts the cached account and password to need3/signday and toasts result.errmsg from
     * whatever result comes back.
     */
    public void requestSignDay() {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need3/signday", map, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                ToastHelper.INSTANCE.shortToast(mContext, result.errmsg);
            }
        });
    }

    /**
     * 获取限时秒降倒计时时间
     */
    public long getCountDownNum() {
        // Moves the date forward one day, then zeroes the hour, minute, second and millisecond to
        // get the next local midnight. The result is the milliseconds left until then. For
        // example, at 22:30:00.000 it returns 5,400,000 (1.5 hours). Calendar.add carries the day
        // into the next month or year as needed.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long endTime = calendar.getTimeInMillis();
        long startTime = System.currentTimeMillis();
        return endTime - startTime;
    }

    /**
     * The detail screen receives the item id under "item_id".
     */
    private void toCommodityDetail(String itemId) {
        Intent intent = new Intent(context, CommodityDetailsActivity.class);
        intent.putExtra("item_id", itemId);
        startActivity(intent);
    }

    /**
     * Callers pass an empty string for whichever of tag or cid they do not use, so both extras are
     * always present.
     */
    private void toCommodityList(String title, String tag, String cid) {
        Intent intent = new Intent(context, CommodityListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tag", tag);
        intent.putExtra("cid", cid);
        startActivity(intent);
    }

    @Override
    public void onActivityFragmentResult(String stringExtra) {

    }
}
