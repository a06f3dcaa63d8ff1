/*
 * Builds a shop home screen entirely from the cached user info returned by
 * UserDataCache.getSingle().getUserInfo(): a banner pager, a scrolling bulletin, a module grid, a
 * table of recommendation tiles and a product list with a header row. onCreate registers a
 * receiver and calls initView, which finds the views and then runs bindData for the first time.
 * bindData runs again whenever an "update_login_data" broadcast arrives, and it rebuilds each
 * adapter and table row from the cache. Grid and tile clicks branch on string codes to open web
 * pages, other activities, a balance dialog, the dialer or a share chooser, and some web URLs
 * carry an MD5 sign built from the account, a device sign and a key. The receiver is registered in
 * onCreate and unregistered in onDestroy, and banner cycling starts in onResume and pauses in
 * onStop.
 */
package com.bralevo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bralevo.R;
import com.brivotra.activity.FeedBackActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyListView;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.ad.AdHelper;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Acctmodule;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.Productrec;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.brivotra.activity.VoucherCenterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.GlideHelper;
import com.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The context used throughout for Intents, adapters and the window manager is not declared here,
 * so it comes from BaseActivity.
 */
public class ShopActivity extends BaseActivity {
    /**
     * Bulletin text view. Each bind sets its text, calls init with the window manager and then
     * startScroll, in that order.
     */
    private MyText textView;
    private MyViewPagerBanners myViewPagerBanners;
    private MyGridView myGridView;
    private MyListView myListView;
    private TableLayout tableLayout;
    /**
     * Each bindData call replaces this with a new adapter over the current cached product list.
     */
    private ListViewAdapter listViewAdapter;
    private EditText searchEdit;
    private View unReadImg;


    /**
     * Only the "update_login_data" action triggers a rebind, and any other action delivered here
     * is ignored. The rebind re-reads every section from the cache, so the screen shows the
     * refreshed login data.
     */
    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_login_data".equals(intent.getAction())){
                bindData();
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        // This registration is paired with unregisterReceiver in onDestroy. Unregistering a
        // receiver that was never registered throws IllegalArgumentException, so the two must stay
        // together.
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("update_login_data");
        registerReceiver(updateBroadcastReceiver, intentFilter1);

        // initView has to run before the search box is used below, because it assigns searchEdit.
        // It also performs the first bindData.
        initView();
        unReadImg=findViewById(R.id.unread);
        searchEdit.setText(UserDataCache.getSingle().getUserInfo().app.appname);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same cached module list that bindData gives to the grid
                // adapter. The grid has no header, so no offset is applied.
                com.bralevo.data.bean.Module data = UserDataCache.getSingle().getUserInfo().module.get(position);
                String page = data.moduleselect;

                // The account is encoded on every click, but only the "cdr" and "feedescribe"
                // branches use it.
                String account = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().getAccount());
                // The code in moduleselect is compared without regard to case. A value that
                // matches no branch makes the click do nothing.
                if ("url".equalsIgnoreCase(page)) {
                    Intent intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("title",data.name);
                    intent.putExtra("url",data.url);
                    startActivity(intent);
                } else if ("voucher".equalsIgnoreCase(page)) {
                    startActivity(new Intent(context, VoucherCenterActivity.class));
                } else if ("voucherweb".equalsIgnoreCase(page)) {
                    Intent intent1=new Intent(context, WebViewActivity.class);
                    intent1.putExtra("title",data.name);
                    intent1.putExtra("url",UserDataCache.getSingle().getUserInfo().app.client_pay_url);
                    startActivity(intent1);
                } else if ("balance".equalsIgnoreCase(page)) {
                    showBalance(context);
                } else if ("lottery".equalsIgnoreCase(page)) {
                    startActivity(new Intent(context, LotteryActivity.class));
                }
                else if ("shoponline".equalsIgnoreCase(page)) {
                    Intent intent1=new Intent(context, WebViewActivity.class);
                    intent1.putExtra("title",data.name);
                    // The shop URL from the app config is used when present. When it is null or
                    // "", TextUtils.isEmpty returns true and the module's own url is used instead.
                    String shopUrl = UserDataCache.getSingle().getUserInfo().app.client_shop_url;
                    if(TextUtils.isEmpty(shopUrl)){
                        intent1.putExtra("url",data.url);
                    }else{
                        intent1.putExtra("url",shopUrl);
                    }
                    startActivity(intent1);
                }
                else if ("hotcall".equalsIgnoreCase(page)) {
                    Intent intent = new Intent();
                    // ACTION_DIAL only opens the dialer with the number filled in. It places no
                    // call and needs no call permission.
                    intent.setAction(Intent.ACTION_DIAL);
                    Uri data1 = Uri.parse("tel:"+ UserDataCache.getSingle().getUserInfo().app.hotcall);
                    intent.setData(data1);
                    //开启该Intent的Activity
                    startActivity(intent);
                }
                else if ("brilliantrec".equalsIgnoreCase(page)) {
                    startActivity(new Intent(context, FindMoreActivity.class));
                }
                else if ("adminlogin".equalsIgnoreCase(page)) {
                    startActivity(new Intent(context, ManagerStoreLoginActivity.class));
                }
                else if ("cdr".equalsIgnoreCase(page)) {
                    Intent intent1=new Intent(context, WebViewActivity.class);

                    // Example: with account "abc", device sign "D1" and manager key "K", the sign
                    // is the MD5 of "abc,D1,K". The URL carries the same device sign, the account
                    // and the app id, so the receiving side has the values it needs to check the
                    // sign.
                    String sign = EncryptionUtil.md5Encode(account + "," + GlobalData.getInstance().deviceData.getUniqueSign() + "," +
                            GlobalData.getInstance().appInfoUtil.getMain_manager_key());
                    // The path is appended directly to getApiDomain(), so that domain string is
                    // expected to end with its own separator.
                    String url = HttpRequest.getSingle().getApiDomain() + "sync/cdr/k/"+GlobalData.getInstance().deviceData.getUniqueSign()+"/username/" + account + "/aid/" + GlobalData.getInstance().appInfoUtil.getAppId() + "/sign/" + sign;
                    intent1.putExtra("title",data.name);
                    intent1.putExtra("url",url);
                    startActivity(intent1);
                }
                else if ("openvip".equalsIgnoreCase(page)) {
                    startActivity(new Intent(context, VipActivity.class));
                }
                else if ("friendrecommend".equalsIgnoreCase(page)) {
                    // Sends plain-text recommend_msg from the app config through a system chooser.
                    // The subject and the chooser title are fixed strings.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, UserDataCache.getSingle().getUserInfo().app.recommend_msg );
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, "推荐好友"));
                }
                else if ("feedescribe".equalsIgnoreCase(page)) {
                    Intent intent1=new Intent(context, WebViewActivity.class);

                    // Unlike "cdr", this sign uses getAppKey() instead of the main manager key. It
                    // also uses the sm/index path with a short /u/ segment for the account.
                    String sign = EncryptionUtil.md5Encode(account + "," + GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getAppKey());
                    String url = HttpRequest.getSingle().getApiDomain() + "sm/index/k/" + GlobalData.getInstance().deviceData.getUniqueSign() + "/u/" + account + "/sign/" + sign;
                    intent1.putExtra("title",data.name);
                    intent1.putExtra("url",url);
                    startActivity(intent1);
                }
                else if ("feedback".equalsIgnoreCase(page)) {
                    startActivity(new Intent(context, FeedBackActivity.class));
                }

                else if ("setwhere".equalsIgnoreCase(page)) {
                   // Area-code editing is delegated to a static helper on SettingsTabActivity,
                   // which is given this activity's context.
                   SettingsTabActivity.showUpdateAreaCode(context);
                }
                else if ("mzacctnear".equalsIgnoreCase(page)) {
                    Intent intent1 = new Intent(context, BusinessListActivity.class);
                    // Opens the business list with type "0". A recommendation tile of type "3"
                    // opens the same screen with type "1".
                    intent1.putExtra(BusinessListActivity.KEY_TYPE, "0");
                    startActivity(intent1);
                }
            }
        });
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //头部有特殊处理
                if (position == 0) return;
                // Position 0 is the "猜你喜欢" header added in initView, so product rows are shifted
                // by one. Tapping position 3, for example, opens productrec.get(2).
                Productrec productrec = UserDataCache.getSingle().getUserInfo().productrec.get(position-1);

                // The sign is the MD5 of "id,mainManagerKey", taken here through
                // AppInfoUtil.getInstance(). The host URL comes from GlobalData's appInfoUtil, and
                // the path starts with "/".
                String sign = EncryptionUtil.md5Encode(productrec.id  + "," + AppInfoUtil.getInstance().getMain_manager_key());
                String url = GlobalData.getInstance().appInfoUtil.getHostUrl() + "/sync/productdetails/pid/" + productrec.id + "/sign/" + sign;
                Intent intent=new Intent(context,WebViewActivity.class);
                intent.putExtra("title","商品详情");
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        findViewById(R.id.shop_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        searchEdit = (EditText) findViewById(R.id.shop_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.shop_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        myViewPagerBanners = (MyViewPagerBanners) findViewById(R.id.ad_view);
        // Copies the banner's existing params into LinearLayout params, so the banner's parent is
        // expected to be a LinearLayout. Width is the screen width and height is a third of the
        // screen height: on a 1080x1920 screen that gives 1080x640.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(myViewPagerBanners.getLayoutParams());
        layout.width = GlobalData.getInstance().screenData.getScreenWidth();
        layout.height = GlobalData.getInstance().screenData.getScreenHeight() / 3;
        myViewPagerBanners.setLayoutParams(layout);
        textView = (MyText) findViewById(R.id.ad_text);
        myGridView = (MyGridView) findViewById(R.id.shop_gv);
        tableLayout = (TableLayout) findViewById(R.id.tl_recommend);

        myListView = (MyListView) findViewById(R.id.shop_listview);
        // A header row built in code, with its padding given in pixels.
        TextView tv = new TextView(context);
        AbsListView.LayoutParams textViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(textViewLayoutParams);
        tv.setText("猜你喜欢");
        tv.setTextSize(18);
        tv.setPadding(12, 12, 12, 12);
        // The header is added before bindData calls setAdapter. Before Android 4.4, addHeaderView
        // throws if it is called after setAdapter, so this order must be kept.
        myListView.addHeaderView(tv);
        bindData();
    }

    /**
     * Rebuilds every data-driven section from the cache and can run more than once. The banner,
     * module, acctmodule and productrec lists are iterated or indexed directly, so they are
     * expected to be non-null.
     */
    private void bindData() {
        List<String> imageurls = new ArrayList<>();
        List<Banner> banners = UserDataCache.getSingle().getUserInfo().banner;
        for (Banner bannerBean : banners) {
            imageurls.add(bannerBean.ico);
        }
        // A banner click does not use the image URL snapshot. It looks up the banner's url in the
        // cache at click time, using the clicked position.
        myViewPagerBanners.setImageResources(imageurls, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                Intent intent=new Intent(context,WebViewActivity.class);
                intent.putExtra("title","商家推荐");
                intent.putExtra("url",UserDataCache.getSingle().getUserInfo().banner.get(position).url);
                startActivity(intent);
            }
        });
        textView.setText(UserDataCache.getSingle().getUserInfo().app.bulletin);
        Log.i("data===", "===led2===" + UserDataCache.getSingle().getUserInfo().app.bulletin);
        textView.init(context.getWindowManager());
        textView.startScroll();
        List<com.bralevo.data.bean.Module> data = UserDataCache.getSingle().getUserInfo().module;
        SimpleGridViewAdapter simpleGridViewAdapter = new SimpleGridViewAdapter(this, data);
        myGridView.setAdapter(simpleGridViewAdapter);
        // The table is cleared first so that a rebind from the broadcast does not stack a second
        // set of tiles.
        tableLayout.removeAllViews();
        //table有两个一块添加
        List<Acctmodule> list = UserDataCache.getSingle().getUserInfo().acctmodule;
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        TableRow tableRow = null;
        // Layout rule: index 0 fills a row by itself, each odd index starts a new row, and each
        // even index above 0 joins the row started by the index before it. For six items the rows
        // are [0], [1,2], [3,4], [5].
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                tableRow = new TableRow(this);
                //设置行填充父窗体宽度
                tableRow.setLayoutParams(layoutParams);
                //第一行特殊处理，一排全部占满
                View recommendItem = LayoutInflater.from(this).inflate(R.layout.shop_recommend_item, null);
                TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                layoutParams1.weight = 1;
                // A span of 2 lets the first tile cover both columns used by the two-tile rows
                // below it.
                layoutParams1.span = 2;
                layoutParams1.setMargins(1, 1, 1, 1);
                recommendItem.setLayoutParams(layoutParams1);
                bindData(recommendItem, i);
                tableRow.addView(recommendItem);
                tableLayout.addView(tableRow);
            } else {
                //奇数下标新起一行
                if (i % 2 > 0) {
                    tableRow = new TableRow(this);
                    //设置行填充父窗体宽度
                    tableRow.setLayoutParams(layoutParams);
                    addTableRow(tableRow, i);
                    tableLayout.addView(tableRow);
                } else {
                    //偶数下标添加到上一行
                    if (tableRow != null)
                        addTableRow(tableRow, i);
                }
            }
        }
        listViewAdapter = new ListViewAdapter(context, UserDataCache.getSingle().getUserInfo().productrec);
        myListView.setAdapter(listViewAdapter);
    }

    /**
     * Inflates one tile, adds it to the given row with equal weight and a 1-pixel right and bottom
     * margin, then fills it from the cache for index i.
     */
    private void addTableRow(TableRow tableRow, int i) {
        View recommendItem = LayoutInflater.from(this).inflate(R.layout.shop_recommend_item, null);
        TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams1.weight = 1;
        layoutParams1.setMargins(0, 0, 1, 1);
        recommendItem.setLayoutParams(layoutParams1);
        tableRow.addView(recommendItem, layoutParams1);
        bindData(recommendItem, i);
    }

    /**
     * Fills a tile from acctmodule.get(i) in the cache, so i must be within that list's range.
     * Only the full-width tile at index 0 gets a fixed image size, 160x72 dp converted to pixels,
     * and its image's parent is expected to be a LinearLayout.
     */
    private void bindData(View recommendItem, int i) {
        Acctmodule acctmodule = UserDataCache.getSingle().getUserInfo().acctmodule.get(i);

        TextView titleTextView = (TextView) recommendItem.findViewById(R.id.shop_recommend_title);
        ImageView imageView = (ImageView) recommendItem.findViewById(R.id.shop_recommend_img);
        TextView describeTextView = (TextView) recommendItem.findViewById(R.id.shop_recommend_des);
        if (i == 0) {
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(imageView.getLayoutParams());
            layoutParams2.height = ScreenUtility.getInstance().dip2px(72);
            layoutParams2.width = ScreenUtility.getInstance().dip2px(160);
            imageView.setLayoutParams(layoutParams2);
        }

        bindColor(titleTextView, acctmodule.type);
        titleTextView.setText(acctmodule.title);
        ImageLoader.getInstance().displayImage(acctmodule.img, imageView);
        describeTextView.setText(acctmodule.keywords);
        recommendItem.setOnClickListener(new AcctmoduleOnClickListener(acctmodule));
    }

    /**
     * Maps type codes "1" to "5" to fixed ARGB title colours. Any other code keeps the colour set
     * by the layout. Tiles are freshly inflated on every bind, so no colour carries over from an
     * earlier bind.
     */
    private void bindColor(TextView titleTextView, String type) {
        if ("1".equals(type)) {
            titleTextView.setTextColor(0xFFFE525D);
        } else if ("2".equals(type)) {
            titleTextView.setTextColor(0xFFFF6C00);
        } else if ("3".equals(type)) {
            titleTextView.setTextColor(0xFFF88092);
        } else if ("4".equals(type)) {
            titleTextView.setTextColor(0xFF6BBD00);
        } else if ("5".equals(type)) {
            titleTextView.setTextColor(0xFF1EC18E);
        }
    }

    /**
     * 用户推荐点击事件
     */
    private class AcctmoduleOnClickListener implements View.OnClickListener {
        /**
         * The tile's data item. Clicks branch on the same type codes that bindColor uses, so a
         * tile's title colour and its destination follow the same code, and other codes do
         * nothing.
         */
        private Acctmodule data;

        AcctmoduleOnClickListener(Acctmodule acctmodule) {
            this.data = acctmodule;
        }

        @Override
        public void onClick(View v) {
            if ("1".equals(data.type)) {//商家详情
                Intent intent = new Intent(context, BusinessHomePageActivity.class);
                // The business id comes from the user info's platform value, not from the tapped
                // tile.
                intent.putExtra("businessId", UserDataCache.getSingle().getUserInfo().platform);
                startActivity(intent);
            } else if ("2".equals(data.type)) {//商家动态
                Intent intent=new Intent(context,BusinessDynamicActivity.class);
                startActivity(intent);
            } else if ("3".equals(data.type)) {//商家列表
                Intent intent = new Intent(context, BusinessListActivity.class);
                intent.putExtra(BusinessListActivity.KEY_TYPE, "1");
                startActivity(intent);
            } else if ("4".equals(data.type)) {//领取优惠券
                startActivity(new Intent(context, ReceiveCouponActivity.class));
            } else if ("5".equals(data.type)) {//抽奖
                startActivity(new Intent(context, LotteryActivity.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner cycling restarts on every resume and is paused again in onStop. AdHelper.showAd
        // is also called on every resume.
        myViewPagerBanners.startImageCycle();
        AdHelper.showAd(this);
    }

    @Override
    public void onBackPressed() {
        // Back sends the app to the home screen instead of finishing this activity. When no home
        // activity resolves, the default back handling runs.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        myViewPagerBanners.pushImageCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateBroadcastReceiver);
    }

    /**
     * 余额信息
     */
    @SuppressLint("SetTextI18n")
    public static void showBalance(final Context context) {
        // The dialog is created first and held in a final local so that the button listeners can
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_balance_view, null);
        TextView tvAccount = view.findViewById(R.id.tvAccount);
        TextView tvBalance = view.findViewById(R.id.tvBalance);
        TextView tvGold = view.findViewById(R.id.tvGold);
        TextView tvVip = view.findViewById(R.id.tvVip);
        TextView tvTimeout = view.findViewById(R.id.tvTimeout);
        tvAccount.setText("账户：" + UserDataCache.getSingle().getAccount());
        tvBalance.setText("余额：" + (UserDataCache.getSingle().getUserInfo().balance));
        tvGold.setText("云币:"+ (UserDataCache.getSingle().getUserInfo().total_money_gold));
        tvTimeout.setText("有效期：" + UserDataCache.getSingle().getUserInfo().expdate);
        view.findViewById(R.id.btnRecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the voucher screen before dismissing, so recharging always leaves the
                // dialog closed.
                context.startActivity(new Intent(context, VoucherCenterActivity.class));
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btnGoldExchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Binds cached product recommendations into list rows. The context and list fields used in
     * getView come from BaseAdapter.
     */
    public static class ListViewAdapter extends BaseAdapter<Productrec> {

        public ListViewAdapter(Context context, List<Productrec> productrecs) {
            super(context, productrecs);
        }

        @SuppressLint("CheckResult")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, so every field below is set again on each bind to
            // avoid showing stale values.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_productrec_item, null);
            }
            ImageView imageView = (ImageView) ViewHolder.getViewID(convertView, com.dalvorix.yunpingou.R.id.imageView);
            TextView titleTextView = (TextView) ViewHolder.getViewID(convertView, R.id.titleTextView);
            TextView describeTextView = (TextView) ViewHolder.getViewID(convertView, R.id.describeTextView);
            TextView priceTextView = (TextView) ViewHolder.getViewID(convertView, R.id.priceTextView);
            TextView balanceDeductionText = (TextView) ViewHolder.getViewID(convertView, R.id.balanceDeductionText);
            TextView selfPriceText = (TextView) ViewHolder.getViewID(convertView, R.id.selfPriceText);
            TextView oldPriceTextView = (TextView) ViewHolder.getViewID(convertView, R.id.marketPriceText);
            TextView distanceTextView = (TextView) ViewHolder.getViewID(convertView, R.id.distanceTextView);

            // The same shop icon is shown as the placeholder while loading and when loading fails.
            RequestOptions roundedCorners = new RequestOptions().placeholder(R.drawable.shop_ico).error(R.drawable.shop_ico);
            GlideHelper.INSTANCE.loadImage(context,imageView, list.get(position).product_thumb,roundedCorners);
            titleTextView.setText(list.get(position).name);
            describeTextView.setText(list.get(position).dec);
            priceTextView.setText("¥" + list.get(position).max_price);
            balanceDeductionText.setText("余额抵扣：¥" + list.get(position).call_price);
            selfPriceText.setText("自购赚：¥" + list.get(position).self_price);
            // setFlags replaces all paint flags with strike-through plus anti-alias, marking the
            // market price as the struck-out old price. It is applied on every bind, so recycled
            // rows keep the style.
            oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            oldPriceTextView.setText("¥" + list.get(position).market_value);
            // When distance is null or empty the text is cleared rather than left alone, so a
            // recycled row does not keep the previous product's distance.
            if (!TextUtils.isEmpty(list.get(position).distance)) {
                distanceTextView.setText(list.get(position).distance);

            } else {
                distanceTextView.setText("");
            }
            return convertView;
        }
    }
}
