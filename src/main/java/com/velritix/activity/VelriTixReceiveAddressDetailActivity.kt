/*
 * Lets the user add a new receive address or edit a saved one, then posts it to
 * "pingou/addressadd". initData reads the "from" and "id" extras; for "edit" it loads the saved
 * address to prefill the inputs, the region ids and the default flag. Tapping the region field
 * requests the province list, whose response opens a bottom dialog with three lists; each level's
 * response preselects its first row and requests the next level, so one tap runs province, city
 * and county loads in order. The chosen names and ids live in fields shared by the dialog
 * handlers, the request callbacks and the save click, and getAreaId gates the dialog's confirm
 * button.
 */
package com.velritix.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.velritix.adapter.AddressChoiceAdapter
import com.velritix.bean.GetAreaBean
import com.velritix.bean.SyyAddressAddBean
import com.velritix.bean.SyyAddressInfoBean
import com.utils.FastClickHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_spell_buy_receive_address_detail.*

import java.util.ArrayList
import java.util.HashMap

/**
 * @Name: 拼购收货地址详情Activity
 */
class VelriTixReceiveAddressDetailActivity : BaseActivity() {

    /**
     * Rebuilt on every successful province response; the field always points at the newest dialog.
     */
    private var addressChoiceDialog: CustomDialog? = null

    /**
     * Preview label inside the dialog; null until the dialog first opens, so setAddress changes
     * nothing before that.
     */
    private var addressText: TextView? = null

    /**
     * Bound by addressChoiceDialog to the dialog's lists, each with a one-column grid.
     */
    private var provinceRecyclerView: RecyclerView? = null
    private var cityRecyclerView: RecyclerView? = null
    private var countyRecyclerView: RecyclerView? = null

    /**
     * Each adapter is built over the matching data list below, so a clear plus
     * notifyDataSetChanged empties its list on screen.
     */
    private var provinceAdapter: AddressChoiceAdapter? = null
    private var cityAdapter: AddressChoiceAdapter? = null
    private var countyAdapter: AddressChoiceAdapter? = null

    private var getTitle: String? = "新增收货地址"
    /**
     * "add" or "edit"; any other value gets the edit title but loads nothing, because only "edit"
     * triggers requestAddressInfo.
     */
    private var getFrom = "add"
    /**
     * "1" or "0", sent as is_default; it starts at "1", so a new address begins marked as default.
     */
    private var getIsDefault = "1"

    /**
     * Empty when adding, the saved address id when editing; posted as "id" either way.
     */
    private var getId: String? = ""

    /**
     * Display names of the current pick, joined with no separator for the preview and the region
     * field.
     */
    private var getProvince = ""
    private var getCity = ""
    private var getCounty = ""

    /**
     * Region ids posted as province, city and area; prefilled from the info response when editing.
     */
    private var getProvinceId = ""
    private var getCityId = ""
    private var getCountyId = ""

    /**
     * Refilled in place with clear and addAll, so the list objects handed to the adapters stay the
     * same.
     */
    private var provinceDataList = ArrayList<GetAreaBean>()
    private var cityDataList = ArrayList<GetAreaBean>()
    private var countyDataList = ArrayList<GetAreaBean>()

    /**
     * Holds the county id once a county is picked (first row by default or by tap); cleared by
     * province or city taps and by cancel, and confirm needs it non-empty.
     */
    private var getAreaId = ""

    override fun initView() {
        backLayout?.visibility = View.VISIBLE

        rightText?.visibility = View.VISIBLE
    }

    override fun setListener() {
        // Leaves without saving.
        backLayout?.setOnClickListener {
            finish()
        }

        // Checks name, phone and detail in that order; the first empty one shows its own hint as a
        // toast and stops the save.
        rightLayout?.setOnClickListener {
            if (TextUtils.isEmpty(inputUserName.text)) {
                ToastHelper.shortToast(mBaseActivity, inputUserName.hint)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(inputPhoneNumber.text)) {
                ToastHelper.shortToast(mBaseActivity, inputPhoneNumber.hint)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(inputAddressDetail.text)) {
                ToastHelper.shortToast(mBaseActivity, inputAddressDetail.hint)
                return@setOnClickListener
            }
            // getId is only ever set to a non-empty extra or "", so the non-null assertion holds
            // here.
            requestAddressAdd(
                inputUserName.text.toString(),
                inputPhoneNumber.text.toString(),
                inputAddressDetail.text.toString(),
                getIsDefault,
                getProvinceId,
                getCityId,
                getCountyId,
                getId!!
            )
        }

        // Debounced; an empty parent id with type "province" asks for the top-level list, and the
        // dialog opens only once that list comes back non-empty.
        addressName?.setOnClickListener {
            if (!FastClickHelper.isFastClick(mBaseActivity)) {
                requestGetArea("", "province")
            }
        }

        // Flips between "0" and "1"; the change is only sent on save.
        defaultLayout?.setOnClickListener {
            getIsDefault = if ("0" == getIsDefault) "1" else "0"
            setDefaultImage()
        }
    }

    override fun initData() {
        getTitle = if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            intent.getStringExtra("title")
        } else {
            "新增收货地址"
        }

        // Falls back to "add" when the extra is missing or empty.
        getFrom = if (!TextUtils.isEmpty(intent.getStringExtra("from"))) {
            intent.getStringExtra("from")!!
        } else {
            "add"
        }

        rightText?.text = "保存"

        try {
            getId = if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                intent.getStringExtra("id")
            } else {
                ""
            }
        } catch (e: Exception) {
            e.toString()
        }

        // The "from" value decides the title, so whatever came in the "title" extra is replaced
        // here.
        getTitle = if ("add" == getFrom) "新增收货地址" else "编辑收货地址"

        centerText?.text = getTitle

        // Called before any load so the initial "1" shows as open; the edit response calls it
        // again.
        setDefaultImage()

        if ("edit" == getFrom) {
            requestAddressInfo(getId!!)
        }
    }

    private fun setDefaultImage() {
        // Only the exact value "0" shows closed; any other value shows open.
        if ("0" == getIsDefault) {
            defaultImage?.setBackgroundResource(R.mipmap.spell_buy_address_closed)
        } else {
            defaultImage?.setBackgroundResource(R.mipmap.spell_buy_address_open)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addressChoiceDialog() {
        // Ids captured when the dialog opens; the province response builds the dialog before it
        // auto-selects, so these are the ids from before that chain, restored by cancel.
        val shownIds = arrayOf(getProvinceId, getCityId, getCountyId)
        addressChoiceDialog = CustomDialog(mBaseActivity, R.layout.dialog_address_choice)
        addressChoiceDialog?.setGravity(Gravity.BOTTOM)
        // Not cancelable, so only the cancel and confirm buttons close it.
        addressChoiceDialog?.setCancelable(false)
        addressChoiceDialog?.show()

        addressText = addressChoiceDialog?.getView(com.dalvorix.yunpingou.R.id.addressText) as TextView

        val rootLayout = addressChoiceDialog?.getView(com.dalvorix.yunpingou.R.id.rootLayout) as LinearLayout

        // Full screen width, with height two thirds of the width; for a 1080-pixel-wide screen the
        // dialog is 1080 by 720.
        val rootParams = LinearLayout.LayoutParams(rootLayout.layoutParams)
        rootParams.width = GlobalData.getInstance().screenData.screenWidth
        rootParams.height =
            (GlobalData.getInstance().screenData.screenWidth.toFloat() * 2 / 3).toInt()

        rootLayout.layoutParams = rootParams

        provinceRecyclerView = addressChoiceDialog?.getView(R.id.provinceRecyclerView) as RecyclerView
        cityRecyclerView = addressChoiceDialog?.getView(R.id.cityRecyclerView) as RecyclerView
        countyRecyclerView = addressChoiceDialog?.getView(R.id.countyRecyclerView) as RecyclerView

        provinceRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity, 1)
        cityRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity, 1)
        countyRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity, 1)

        provinceAdapter = AddressChoiceAdapter(provinceDataList)
        provinceRecyclerView?.adapter = provinceAdapter
        // Clears the city and county lists first so rows of the old province do not stay visible
        // while the new city request is pending.
        provinceAdapter?.setOnItemClickListener { _, _, position ->
            cityDataList.clear()
            cityAdapter?.notifyDataSetChanged()
            countyDataList.clear()
            countyAdapter?.notifyDataSetChanged()

            // Marks only the tapped row as checked.
            for (index in 0 until provinceDataList.size) {
                provinceDataList[index].setChecked(index == position)
            }
            provinceAdapter?.notifyDataSetChanged()
            getProvince = provinceDataList[position].name
            getProvinceId = provinceDataList[position].area_id

            setAddress()

            // Confirm is blocked again until the chained city and county loads set a county id.
            getAreaId = ""
            requestGetArea(provinceDataList[position].area_id, "city")
        }

        cityAdapter = AddressChoiceAdapter(cityDataList)
        cityRecyclerView?.adapter = cityAdapter
        // Same as the province tap one level down: clears counties, marks the row, and loads
        // counties for this city.
        cityAdapter?.setOnItemClickListener { _, _, position ->
            countyDataList.clear()
            countyAdapter?.notifyDataSetChanged()

            for (index in 0 until cityDataList.size) {
                cityDataList[index].setChecked(index == position)
            }
            cityAdapter?.notifyDataSetChanged()
            getCity = cityDataList[position].name
            getCityId = cityDataList[position].area_id

            setAddress()

            getAreaId = ""
            requestGetArea(cityDataList[position].area_id, "county")
        }

        countyAdapter = AddressChoiceAdapter(countyDataList)
        countyRecyclerView?.adapter = countyAdapter
        // The last level sends no request; picking a county alone makes confirm possible.
        countyAdapter?.setOnItemClickListener { _, _, position ->
            for (index in 0 until countyDataList.size) {
                countyDataList[index].setChecked(index == position)
            }
            countyAdapter?.notifyDataSetChanged()
            getCounty = countyDataList[position].name
            getCountyId = countyDataList[position].area_id

            setAddress()

            getAreaId = countyDataList[position].area_id
        }

        // Restores only the ids; the names keep the dialog's latest pick, and the region field
        // text is left unchanged.
        addressChoiceDialog?.setOnItemClickListener(R.id.cancelText, View.OnClickListener {
            addressChoiceDialog?.dismiss()
            getAreaId = ""
            getProvinceId = shownIds[0]
            getCityId = shownIds[1]
            getCountyId = shownIds[2]
        })

        // The field text is updated only on confirm. Cancel leaves the shown address alone and
        // puts back the ids it had when the dialog opened.
        addressChoiceDialog?.setOnItemClickListener(R.id.confirmText, View.OnClickListener {
            // Empty when no county has been set yet, for example while the chained loads are still
            // running.
            if (!TextUtils.isEmpty(getAreaId)) {
                addressChoiceDialog?.dismiss()
                addressName?.text = getProvince + getCity + getCounty
            } else {
                ToastHelper.shortToast(mBaseActivity, "请选择地址")
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun requestGetArea(parentId: String, type: String) {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["parent_id"] = parentId
        HttpRequest.getSingle().post("need2/getarea",
            map, GetAreaBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    // Any non-zero errcode shows the server message and changes nothing.
                    if (result.errcode == 0) {
                        // Each entry of the reply is read as a GetAreaBean.
                        val dataList = result.data as ArrayList<GetAreaBean>
                        // An empty reply does nothing; if a city has no counties, getAreaId stays
                        // "" and confirm keeps refusing.
                        if (dataList.size > 0) {
                            when (type) {
                                "province" -> {
                                    // The dialog and its adapters are created first, then the
                                    // province list they show is filled and refreshed.
                                    addressChoiceDialog()

                                    provinceDataList.clear()
                                    provinceDataList.addAll(dataList)
                                    for (index in 0 until provinceDataList.size) {
                                        provinceDataList[index].setChecked(index == 0)
                                    }
                                    provinceAdapter?.notifyDataSetChanged()

                                    // The first province is preselected, so the preview shows a
                                    // full address before the user taps anything.
                                    getProvince = provinceDataList[0].name
                                    getProvinceId = provinceDataList[0].area_id

                                    setAddress()

                                    // Starts the chain: this city response picks its first row and
                                    // asks for counties, and the county response sets getAreaId.
                                    requestGetArea(provinceDataList[0].area_id, "city")
                                }
                                "city" -> {
                                    cityDataList.clear()
                                    cityDataList.addAll(dataList)
                                    for (index in 0 until cityDataList.size) {
                                        cityDataList[index].setChecked(index == 0)
                                    }
                                    cityAdapter?.notifyDataSetChanged()

                                    getCity = cityDataList[0].name
                                    getCityId = cityDataList[0].area_id

                                    setAddress()

                                    requestGetArea(cityDataList[0].area_id, "county")
                                }
                                "county" -> {
                                    countyDataList.clear()
                                    countyDataList.addAll(dataList)
                                    for (index in 0 until countyDataList.size) {
                                        countyDataList[index].setChecked(index == 0)
                                    }
                                    countyAdapter?.notifyDataSetChanged()

                                    getCounty = countyDataList[0].name
                                    getCountyId = countyDataList[0].area_id

                                    setAddress()

                                    // Set here too, so confirm works right after opening without
                                    // any tap.
                                    getAreaId = countyDataList[0].area_id
                                }
                            }
                        }
                    } else {
                        ToastHelper.shortToast(mBaseActivity, result.errmsg)
                    }
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun setAddress() {
        // Blanked then set to the joined names; names "A", "B" and "C" give "ABC".
        addressText?.text = ""
        addressText?.text = getProvince + getCity + getCounty
    }

    private fun requestAddressAdd(
        name: String, tel: String, address: String, isDefault: String,
        province: String, city: String, area: String, id: String
    ) {
        // The progress dialog is cancelled in the callback whatever the result.
        ProgressDialogHelper.showProgressDialog(mBaseActivity, "")
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["name"] = name
        map["tel"] = tel
        map["address"] = address
        map["is_default"] = isDefault
        map["province"] = province
        map["city"] = city
        map["area"] = area
        map["id"] = id
        HttpRequest.getSingle().post("pingou/addressadd",
            map, SyyAddressAddBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    ProgressDialogHelper.cancelProgressDialog()
                    // The server message is shown on success and on failure; only errcode 0 closes
                    // the screen.
                    ToastHelper.shortToast(mBaseActivity, result.errmsg)

                    if (result.errcode == 0) {
                        finish()
                    }
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun requestAddressInfo(id: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity, "")
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["id"] = id
        HttpRequest.getSingle().post("pingou/addressinfo",
            map, SyyAddressInfoBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    ProgressDialogHelper.cancelProgressDialog()
                    if (result.errcode == 0) {
                        // On success the reply is read as a single SyyAddressInfoBean.
                        val addressInfoBean = result.data as SyyAddressInfoBean
                        inputUserName?.setText(addressInfoBean.name)
                        inputPhoneNumber?.setText(addressInfoBean.tel.toString())
                        // Shows the saved region names; the ids below are kept as strings, so a
                        // save without opening the dialog resends them.
                        addressName?.text =
                            addressInfoBean.province_name + addressInfoBean.city_name + addressInfoBean.area_name
                        getProvinceId = addressInfoBean.province.toString()
                        getCityId = addressInfoBean.city.toString()
                        getCountyId = addressInfoBean.area.toString()
                        inputAddressDetail?.setText(addressInfoBean.address)
                        // Stored through toString, and setDefaultImage treats any value but "0" as
                        // default.
                        getIsDefault = addressInfoBean.is_default.toString()
                        setDefaultImage()
                    } else {
                        ToastHelper.shortToast(mBaseActivity, result.errmsg)
                    }
                }
            })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_spell_buy_receive_address_detail
    }
}
