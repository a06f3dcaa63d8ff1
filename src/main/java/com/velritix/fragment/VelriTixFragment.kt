/*
 * Shows a group-buy home screen with three image carousels, a five-column button grid, a
 * timed-sale list, a recommendation list, a participant count and a countdown. initView sizes the
 * views from the screen width, and initData attaches adapters that hold the fragment's own lists
 * before it wires up refresh. Each refresh posts "pingou/index" with the stored area. The response
 * clears and refills every list, notifies the adapters and rebuilds the carousels. Click handlers
 * read those same lists by position, so the lists, adapters and banners must stay in step.
 */
package com.velritix.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.base.base.BaseFragment
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.velritix.activity.VelriTixCommodityDetailActivity
import com.velritix.activity.VelriTixCommodityListActivity
import com.velritix.adapter.VelriTixBtnAdapter
import com.velritix.adapter.VelriTixCommodityHorizontalAdapter
import com.velritix.bean.PinGouBtnsBean
import com.velritix.bean.PinGouIndexBean
import com.velritix.bean.PinGouItemsBean
import com.velritix.bean.PinGouTopBannerBean
import com.utils.GlideImageLoader
import com.utils.TaoShopHelper
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.fragment_spell_buy.view.*

class VelriTixFragment : BaseFragment() {

    // The flag is kept in the fragment arguments, so it is still there when the system recreates
    // the fragment.
    companion object {
        //showBack 为 "show" 时显示返回键
        fun newInstance(showBack: String) = VelriTixFragment().apply { arguments = Bundle().apply { putString("showBack", showBack) } }
    }

    // The adapters are created in initData and stay null until then; the safe calls on them do
    // nothing before that point.
    private var btnAdapter: VelriTixBtnAdapter? = null
    // This adapter and commodityHorizontalAdapter use the same class but are bound to different
    // lists.
    private var limitAdapter: VelriTixCommodityHorizontalAdapter? = null
    private var commodityHorizontalAdapter: VelriTixCommodityHorizontalAdapter? = null

    // This is the area id sent as "area" on every refresh; it stays an empty string until
    // transmitData sets it.
    private var getArea: String = ""

    // The adapters hold these lists by reference, so after a clear/addAll only a notify is needed;
    // click handlers index into them with the adapter position.
    private val topBannerDataList: ArrayList<PinGouTopBannerBean> = ArrayList()
    private val btnDataList: ArrayList<PinGouBtnsBean> = ArrayList()
    private val midBannerDataList: ArrayList<PinGouTopBannerBean> = ArrayList()
    private val limitDataList: ArrayList<PinGouItemsBean> = ArrayList()
    private val likeDataList: ArrayList<PinGouItemsBean> = ArrayList()
    private val bottomBannerDataList: ArrayList<PinGouTopBannerBean> = ArrayList()

    override fun getLayout(): Int = R.layout.fragment_spell_buy

    override fun transmitData(map: Map<*, *>?) {
        super.transmitData(map)
        try {
            map?.let {
                // Kotlin's toString on a null value gives the text "null", so a map without "id"
                // sends "null" as the area.
                getArea = it["id"].toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        // The back layout is shown and wired only when the argument is exactly "show"; otherwise
        // it keeps the visibility set in the layout.
        if ("show" == arguments?.getString("showBack")) {
            requireView().findViewById<View>(R.id.backLayout)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.backLayout)?.setOnClickListener { requireActivity().finish() }
        }
        //广告轮播图
        requireView().topBannerView.layoutParams = LinearLayout.LayoutParams(requireView().topBannerView.layoutParams).apply {
            // The height is half the screen width, e.g. 1080 px wide gives a 540 px high banner.
            // Copying the old params keeps the width and margins.
            height = GlobalData.getInstance().screenData.screenWidth / 2
        }

        // Button entries are laid out in five columns.
        requireView().btnRecyclerView?.layoutManager = GridLayoutManager(mContext(), 5)
        requireView().btnRecyclerView?.isFocusable = false

        // A grid with one span lays items out as a single vertical column.
        requireView().limitRecyclerView?.layoutManager = GridLayoutManager(mContext(), 1)
        requireView().limitRecyclerView?.isFocusable = false


        // The multiplication happens before the division, so 1080 px gives 7560 / 20 = 378 px.
        requireView().midBannerView?.layoutParams = LinearLayout.LayoutParams(requireView().midBannerView.layoutParams)
            .apply { height = GlobalData.getInstance().screenData.screenWidth * 7 / 20 }


        //猜你喜欢
        requireView().likeRecyclerView?.layoutManager = GridLayoutManager(mContext(), 1)
        requireView().likeRecyclerView?.isFocusable = false



        //广告轮播图
        requireView().bottomBannerView?.layoutParams = FrameLayout.LayoutParams(requireView().bottomBannerView.layoutParams)
            .apply { height = GlobalData.getInstance().screenData.screenWidth * 7 / 20 }

    }

    // The adapters are attached before refresh is set up, so the response callback notifies
    // adapters that already exist.
    override fun initData() {
        //Banne按钮
        initBtnAdapter()
        //限时秒杀
        initLimitAdapter()
        //猜你喜欢
        initLikeAdapter()

        initRefresh()
    }


    //Banne按钮
    private fun initBtnAdapter(){
        btnAdapter = VelriTixBtnAdapter(btnDataList)
        requireView().btnRecyclerView?.adapter = btnAdapter
        // The position indexes btnDataList; its label becomes the list page title, and class_id is
        // passed on as well.
        btnAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(this@VelriTixFragment.mContext(), VelriTixCommodityListActivity::class.java)
            intent.putExtra("title",btnDataList[position].label)
            intent.putExtra("class_id",btnDataList[position].class_id)
            startActivity(intent)
        }
    }

    //限时秒杀
    private fun initLimitAdapter(){
        limitAdapter = VelriTixCommodityHorizontalAdapter(limitDataList)
        requireView().limitRecyclerView?.adapter = limitAdapter
        limitAdapter?.setOnItemClickListener { _, _, position ->
            toCommodityDetail(this@VelriTixFragment.mContext(), limitDataList[position].id)
        }
    }

    //猜你喜欢
    private fun initLikeAdapter(){
        commodityHorizontalAdapter = VelriTixCommodityHorizontalAdapter(likeDataList)
        requireView().likeRecyclerView?.adapter = commodityHorizontalAdapter
        commodityHorizontalAdapter?.setOnItemClickListener { _, _, position ->
            toCommodityDetail(this@VelriTixFragment.mContext(), likeDataList[position].id)
        }
    }


    private fun initRefresh(){
        // Load-more is switched off, so only refresh events reach requestIndex.
        requireView().refreshLayout?.autoRefresh()
        requireView().refreshLayout?.setEnableLoadMore(false)
        // getArea is read on each refresh, so an area changed through transmitData takes effect on
        // the next refresh.
        requireView().refreshLayout?.setOnRefreshListener {
            requestIndex(getArea)
        }
    }


    override fun onResume() {
        super.onResume()
        // Autoplay runs only while the fragment is resumed and is stopped again in onPause.
        requireView().topBannerView?.startAutoPlay()
        requireView().midBannerView?.startAutoPlay()
        requireView().bottomBannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        requireView().topBannerView?.stopAutoPlay()
        requireView().midBannerView?.stopAutoPlay()
        requireView().bottomBannerView?.stopAutoPlay()
    }

    //设置轮播图数据
    private fun setTopBannerData(imageList: List<String>){
        // This is called on every response, so the loader, style and click listener are set again
        // each time, and start() rebuilds the carousel from the new images. An empty list is
        // passed when there are no banners.
        requireView().topBannerView?.setImageLoader(GlideImageLoader())
        requireView().topBannerView?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        requireView().topBannerView.setImages(imageList)
        requireView().topBannerView?.setIndicatorGravity(BannerConfig.CENTER)
        requireView().topBannerView.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                // imageList was built from topBannerDataList in the same order, so the clicked
                // position maps to the right entry.
                setBannerListener(mContext(),topBannerDataList[position].type,topBannerDataList[position].url)
            }
        })
        requireView().topBannerView?.start()
    }

    //设置轮播图数据
    private fun setMidBannerData(imageList: List<String>){
        requireView().midBannerView?.setImageLoader(GlideImageLoader())
        requireView().midBannerView?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        requireView().midBannerView.setImages(imageList)
        requireView().midBannerView?.setIndicatorGravity(BannerConfig.CENTER)
        requireView().midBannerView.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                setBannerListener(mContext(),midBannerDataList[position].type,midBannerDataList[position].url)
            }
        })
        requireView().midBannerView?.start()
    }

    //设置轮播图数据
    private fun setBottomBannerData(imageList: List<String>){
        requireView().bottomBannerView?.setImageLoader(GlideImageLoader())
        requireView().bottomBannerView?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        requireView().bottomBannerView.setImages(imageList)
        requireView().bottomBannerView?.setIndicatorGravity(BannerConfig.CENTER)
        requireView().bottomBannerView.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                setBannerListener(mContext(),bottomBannerDataList[position].type,bottomBannerDataList[position].url)
            }
        })
        requireView().bottomBannerView?.start()
    }




    //获取倒计时毫秒数
    private fun getCountDownNum(time: String): Long{
        // timeend is taken as seconds and converted to milliseconds left from now: an end 60 s
        // away gives 60000, and an end already passed gives a negative number. Text that is not a
        // number throws NumberFormatException.
        return time.toLong() * 1000 - System.currentTimeMillis()
    }





    //首页接口
    @SuppressLint("SetTextI18n")
    private fun requestIndex(area: String) {
        // The request carries the cached account and password together with the area.
        val map = HashMap<String,String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["area"] = area

        HttpRequest.getSingle().post("pingou/index", map, PinGouIndexBean::class.java, object :
            HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // An answer that comes after the page was left has nothing to show.
                if (view == null) return
                // The refresh is finished before errcode is checked, so the spinner stops on
                // failure too; when errcode is nonzero, every list keeps its previous contents.
                requireView().refreshLayout?.finishRefresh()
                if (result.errcode == 0) {

                    val bean = result.data as PinGouIndexBean

                    //广告轮播图
                    topBannerDataList.clear()
                    if (bean.top_banner.isNotEmpty()){
                        topBannerDataList.addAll(bean.top_banner)
                        val imageList: ArrayList<String> = arrayListOf()
                        for (index in topBannerDataList.indices){
                            // Only image strings go to the carousel; the full beans stay in the
                            // list for click handling.
                            imageList.add(topBannerDataList[index].image)
                        }
                        setTopBannerData(imageList)
                    } else setTopBannerData(arrayListOf())


                    //按钮
                    btnDataList.clear()
                    if (bean.btns.isNotEmpty()){
                        btnDataList.addAll(bean.btns)
                    }
                    // The adapter is notified even when the list is now empty, so stale buttons
                    // disappear.
                    btnAdapter?.notifyDataSetChanged()


                    //已经有多少人参与
                    requireView().numberText?.text = "已有" + bean.all_buy_number + "人参与拼购"


                    //结束时间
                    requireView().countdownView?.start(getCountDownNum(bean.timeend))


                    //限时秒杀
                    limitDataList.clear()
                    // timebuy is null-checked before isNotEmpty, unlike the other response lists.
                    if (bean.timebuy != null){
                        if (bean.timebuy.isNotEmpty()){
                            limitDataList.addAll(bean.timebuy)
                        }
                    }
                    limitAdapter?.notifyDataSetChanged()


                    //广告轮播图
                    midBannerDataList.clear()
                    // This repeats the top-banner steps for the middle carousel and its own list.
                    if (bean.mid_banner.isNotEmpty()){
                        midBannerDataList.addAll(bean.mid_banner)
                        val imageList: ArrayList<String> = arrayListOf()
                        for (index in midBannerDataList.indices){
                            imageList.add(midBannerDataList[index].image)
                        }
                        setMidBannerData(imageList)
                    } else setMidBannerData(arrayListOf())


                    //猜你喜欢
                    likeDataList.clear()
                    // The recommendation list is refilled in the same way and shown through
                    // commodityHorizontalAdapter.
                    if (bean.recommend_items.isNotEmpty()){
                        likeDataList.addAll(bean.recommend_items)
                    }
                    commodityHorizontalAdapter?.notifyDataSetChanged()


                    //广告轮播图
                    bottomBannerDataList.clear()
                    // This repeats the same steps for the bottom carousel, the last section filled
                    // from the response.
                    if (bean.bottom_banner.isNotEmpty()){
                        bottomBannerDataList.addAll(bean.bottom_banner)
                        val imageList: ArrayList<String> = arrayListOf()
                        for (index in bottomBannerDataList.indices){
                            imageList.add(bottomBannerDataList[index].image)
                        }
                        setBottomBannerData(imageList)
                    } else setBottomBannerData(arrayListOf())

                }
            }

        })

    }

    //广告类型为web时打开网页，否则跳转商品详情
    private fun setBannerListener(context: Context, type: String, url: String) {
        // A "web" type opens url in a web view with an empty title; any other type treats url as a
        // commodity id, e.g. type "goods" with url "15" opens the detail page for id 15.
        if ("web" == type) {
            TaoShopHelper.openWebView(context, "", url)
        } else {
            toCommodityDetail(context, url)
        }
    }

    //跳转商品详情
    private fun toCommodityDetail(context: Context, id: String) {
        // The detail activity gets the id under the "id" extra, whether it comes from a list item
        // or from a banner url.
        val intent = Intent(context, VelriTixCommodityDetailActivity::class.java)
        intent.putExtra("id", id)
        startActivity(intent)
    }

}
