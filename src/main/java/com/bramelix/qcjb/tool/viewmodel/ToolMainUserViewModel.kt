/*
 * Holds LiveData for a user profile screen and fills it from three network calls: user info, extra
 * user info and medals. requestToolUser does the most work. It publishes the avatar URL, stores
 * several link URLs in SpUtils, and builds a filtered list of about entries for display. userId
 * and nickname get starting values in init. Nothing in this class sets the week fields.
 */
package com.bramelix.qcjb.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.model.walk.ToolMainUserMoreModel
import com.garrilix.common.model.walk.ToolMedalListModel
import com.garrilix.common.model.walk.ToolWalkUserModel
import com.garrilix.common.network.NetworkRequest
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.CallbackWrapper
import unnamed.SpUtils
import unnamed.UserManager

class ToolMainUserViewModel : BaseViewModel() {

    private var aboutList = MutableLiveData<List<ToolWalkUserModel.Result.About>>()
    private var moreUserInfo = MutableLiveData<ToolMainUserMoreModel.Result>()
    private var medalResult = MutableLiveData<ToolMedalListModel.Result>()
    private val nickname = MutableLiveData<String>()
    private val weekCalories = MutableLiveData<String>()
    private val weekDistance = MutableLiveData<String>()
    private val avatarUrl = MutableLiveData<String>()
    private val weekSteps = MutableLiveData<String>()
    private val userId = MutableLiveData<String>()

    /**
     * The user id is read from UserManager once, when the instance is built, and this class never
     * updates it. nickname starts as the 游客 literal.
     */
    init {
        userId.value = "ID: " + UserManager.getInstance().getUserId()
        nickname.value = "游客"
    }

    fun getMoreUserInfo(): MutableLiveData<ToolMainUserMoreModel.Result> {
        return moreUserInfo
    }

    fun getUserId(): MutableLiveData<String> {
        return userId
    }

    fun getMedalResult(): MutableLiveData<ToolMedalListModel.Result> {
        return medalResult
    }

    fun getNickname(): MutableLiveData<String> {
        return nickname
    }

    /**
     * A null medal result is skipped, leaving medalResult unchanged.
     */
    fun requestMyMedal() {
        NetworkRequest.of(this).getMyMedal(CallbackWrapper { result ->
            result?.let { it ->
                getMedalResult().value = it
            }
        })
    }

    fun getAboutList(): MutableLiveData<List<ToolWalkUserModel.Result.About>> {
        return aboutList
    }

    fun getWeekCalories(): MutableLiveData<String> {
        return weekCalories
    }

    fun getWeekSteps(): MutableLiveData<String> {
        return weekSteps
    }

    /**
     * A null result publishes nothing and writes nothing to SpUtils.
     */
    fun requestToolUser() {
        NetworkRequest.of(this).getToolUser(CallbackWrapper { result ->
            result?.let { it ->
                getAvatarUrl().value = it.userImg
                // Also persisted under USER_HEAD_URL, so the avatar URL can be read from SpUtils
                // without this view model.
                SpUtils.putString("USER_HEAD_URL", it.userImg)
                val temp = arrayListOf<ToolWalkUserModel.Result.About>()
                for (about in it.aboutList) {
                    // Each known text maps to an SpUtils key. Most keys equal the text, but the
                    // 第三方sdk列表 entry is stored under 第三方SDK列表 and 注销账户 under 注销. Unknown texts are
                    // not stored. If two entries share a text, the later URL overwrites the
                    // earlier one.
                    when (about.text) {
                        "用户协议" -> {
                            SpUtils.putString("用户协议", about.url)
                        }
                        "隐私政策" -> {
                            SpUtils.putString("隐私政策", about.url)
                        }
                        "第三方sdk列表" -> {
                            SpUtils.putString("第三方SDK列表", about.url)
                        }
                        "应用权限说明" -> {
                            SpUtils.putString("应用权限说明", about.url)
                        }
                        "常见问题" -> {
                            SpUtils.putString("常见问题", about.url)
                        }
                        "在线客服" -> {
                            SpUtils.putString("在线客服", about.url)
                        }
                        "注销账户" -> {
                            SpUtils.putString("注销", about.url)
                        }
                    }
                    // Five texts are left out of the display list. Among them, 设置 has no SpUtils
                    // key above. For example, 用户协议, 隐私政策 and 常见问题 are both stored and shown. Any
                    // unlisted text is shown but not stored.
                    if (about.text != "在线客服" && about.text != "第三方sdk列表" && about.text != "应用权限说明" && about.text != "设置" && about.text != "注销账户"){
                        temp.add(about)
                    }
                }

                // A fresh list replaces the previous one on each call and keeps the server's
                // order.
                getAboutList().value = temp

            }
        })
    }

    fun getAvatarUrl(): MutableLiveData<String> {
        return avatarUrl
    }

    /**
     * A null result is skipped, leaving moreUserInfo unchanged.
     */
    fun requestToolUserMore() {
        NetworkRequest.of(this).getToolUserMore(CallbackWrapper { result ->
            result?.let { it ->
                getMoreUserInfo().value = it
            }
        })
    }

    fun getWeekDistance(): MutableLiveData<String> {
        return weekDistance
    }
}
