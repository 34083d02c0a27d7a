/*
 * Shows a daily sign-in popup with a grid of reward days, a reminder switch and a claim button.
 * onCreate wires the switch to SignInRemindHelper and fills the RecyclerView adapter from
 * item.daily_gold. Before filling it, onCreate finds today's entry, stores it in selectedGold and
 * marks each entry with that day. The claim button's image depends on selectedGold.jlsp_num. A tap
 * on the button passes selectedGold to callback and closes the popup. The close icon calls
 * cancelCallback and then dismisses.
 */
package com.garrilix.walk.dialogk

import android.annotation.SuppressLint
import android.app.Activity
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.widget.GridSpacingItemDecoration
import com.garrilix.walk.R
import com.garrilix.walk.home.adapter.SignInTaskNewAdapter
import com.garrilix.walk.utils.SignInRemindHelper
import com.garrilix.walk.widget.SmallTrackSwitch
import unnamed.DensityUtils
import unnamed.Tracker

@SuppressLint("ViewConstructor")
class KNewSignInTaskDialog(
        private val activity: Activity,
        private val item: SignInDataHomeBean,
        private val callback: (SignInDataHomeBean.DailyGold) -> Unit,
        private val cancelCallback: () -> Unit
) : BaseCenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_new_sign_in_task_k
    }

    /**
     * Created on first use; the RecyclerView and setData share this same instance.
     */
    private val itemAdapter: SignInTaskNewAdapter by lazy {
        SignInTaskNewAdapter()
    }

    override fun onShow() {
        super.onShow()
        Tracker.instance.trackEvent(AppContext.instance, "signpopup-show")
    }

    /**
     * Holds the last daily_gold entry whose is_today() is true, or null if none is or the list is
     * empty.
     */
    private var selectedGold: SignInDataHomeBean.DailyGold? = null

    override fun onCreate() {
        super.onCreate()
        findViewById<SmallTrackSwitch>(R.id.reminder_sign_switch)?.let { sts ->
            sts.setShowText(false)
            // The switch starts out from the stored reminder state.
            sts.isChecked = SignInRemindHelper.instance.isRemindOn(activity)
            sts.setOnCheckedChangeListener { button, checked ->
                if (checked == SignInRemindHelper.instance.isRemindOn(activity)) return@setOnCheckedChangeListener
                if (checked) Tracker.instance.trackEvent(AppContext.instance, "homepg_signbegin_click")
                // Saves the new reminder state.
                SignInRemindHelper().saveRemind(39321, activity, checked)
                // This puts the switch back to its previous state. Setting isChecked fires this
                // listener again with !checked, and the guard above ends that call only when
                // isRemindOn still returns !checked.
                sts.isChecked = !checked
            }
        }
        // Adds a grid spacing decoration built from 4 and from 4dp and 10dp converted to pixels,
        // then attaches the shared adapter.
        findViewById<RecyclerView?>(R.id.signInRv)?.let { rv ->
            rv.addItemDecoration(
                GridSpacingItemDecoration(
                    4,
                    DensityUtils.dpToPx(4),
                    DensityUtils.dpToPx(10),
                    false
                )
            )
            rv.adapter = itemAdapter
        }
        // Stays 0 when no entry reports is_today().
        var stashDay = 0
        if (item.daily_gold.isNotEmpty()) {
            // For example, with days 1 to 7 where day 3 is today, stashDay becomes 3 and
            // selectedGold is day 3; if several match, the last one wins.
            for (gold in item.daily_gold) {
                if (gold.is_today()) {
                    stashDay = gold.day
                    selectedGold = gold
                }
            }
            for (gold in item.daily_gold) {
                // Every entry gets the same day number, which is 0 when no entry is today.
                gold.setToday(stashDay)
            }
            // The list is non-empty here, so index size-1 exists; only the last entry gets
            // itemType 1 before the list goes to the adapter.
            item.daily_gold[item.daily_gold.size - 1].itemType = 1
            itemAdapter.setData(item.daily_gold)
        }
        findViewById<ImageView?>(R.id.closeIv)?.setOnClickListener {
            Tracker.instance.trackEvent(AppContext.instance, "signpopup-close")
            cancelCallback.invoke()
            dismiss()
        }
        findViewById<ImageView?>(R.id.signInBtn)?.let { btn ->
            Tracker.instance.trackEvent(AppContext.instance, "signpopup-withdraw")
            btn.animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim)
            // A null selectedGold or a null jlsp_num counts as 0; for example, a jlsp_num of 2
            // selects the _ad image.
            if ((selectedGold?.jlsp_num ?: 0) > 0) {
                btn.setImageResource(R.mipmap.sign_in_dialog_pic_btn_ad)
            } else {
                btn.setImageResource(R.mipmap.sign_in_dialog_pic_btn)
            }
            btn.setOnClickListener {
                selectedGold?.let { gold ->
                    if (gold.is_today()) {
                        Tracker.instance.trackEvent(activity, "homepage_sign_click")
                        callback.invoke(gold)
                        dismiss()
                    }
                }
            }
        }
    }
}
