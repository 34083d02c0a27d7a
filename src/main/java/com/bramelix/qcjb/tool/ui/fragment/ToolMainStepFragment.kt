/*
 * Shows the day's step count, calories and progress toward stored targets, a banner list, and
 * switches that add or remove calendar reminders for water and drug rows. initData restores both
 * switch states, seeds the reminder tables in the background, requests the banner and checks the
 * activity-recognition permission, which leads to bindStepService. Once bound, a coroutine polls
 * the step service every 5 s, writes the result to SpUtils and refreshes the view model. A
 * reminder tap sets switchMode, then ensureCalendarPermission runs toggleSwitch before
 * applyNotifySwitch, because the second reads the waterIntroSwitch or drugIntroSwitch flag that
 * the first sets.
 */
package com.bramelix.qcjb.tool.ui.fragment

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garrilix.common.app.AppContext
import com.garrilix.common.app.AppKT
import com.garrilix.common.dialog.CommonDialog
import com.garrilix.common.model.walk.ToolMainBannerModel
import com.garrilix.common.utils.StepFormatUtils
import com.garrilix.common.utils.ToastUtils
import com.garrilix.common.utils.calendarutil.CalendarDrugNotifyUtil
import com.garrilix.common.utils.calendarutil.CalendarDwNotifyUtil
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.room.manager.DatabaseManager
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.XPopup
import com.today.step.lib.RunUtil
import com.today.step.lib.StepServiceManager
import com.today.step.lib.StepServiceProxy
import com.today.step.lib.TodayStepService
import com.bramelix.qcjb.R
import com.bramelix.qcjb.databinding.ToolFragmentMainStepBinding
import com.bramelix.qcjb.tool.dialog.MovingTargetDialog
import com.bramelix.qcjb.tool.viewmodel.ToolMainStepViewModel
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.BannerItem
import unnamed.DialogListener
import unnamed.DrugReminder
import unnamed.ImageLoader
import unnamed.ImmersiveBarHelper
import unnamed.ActivityInsetsHelper
import unnamed.Logger
import unnamed.SpUtils
import unnamed.WaterReminder

//运动首页
class ToolMainStepFragment : BaseDbFragment<ToolMainStepViewModel, ToolFragmentMainStepBinding>() {

    /**
     * 步数
     */
    private var todaySteps = 0

    /**
     * 1吃药 0喝水
     */
    private var switchMode = 0

    //提醒状态--false关闭
    private var waterIntroSwitch = false

    //提醒状态--false关闭
    private var drugIntroSwitch = false

    //计步 服务
    private var stepService: StepServiceProxy? = null

    //计步 服务连接，视图销毁时解绑
    private var stepConnection: ServiceConnection? = null

    //***********获取网络数据***********
    private val bannerList = ArrayList<BannerItem>()

    // 创建一个字符串来保存步数信息
    private var stepListText = ""

    //喝水
    private var waterList: List<WaterReminder> = ArrayList ()

    //用药
    private var drugList: List<DrugReminder> = ArrayList ()

    /**
     * Binds the click proxy and view model into the layout, then uses
     * ActivityInsetsHelper.getTopInset as the top padding of frameLayout; both steps are skipped
     * when the fragment has no activity.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setListener(ClickProxy())
        mDatabind.setViewModel(mViewModel)
        activity?.let {
            ActivityInsetsHelper.setup(it)
            mDatabind.frameLayout.let { frameLayout ->
                ImmersiveBarHelper.applyTopPadding(frameLayout, ActivityInsetsHelper.getTopInset(it))
            }
        }
    }

    //点击事件
    inner class ClickProxy {
        //开启运动状态
        fun openSportsTypePage() {
            // Each open*Page method passes a new fragment instance and the host activity to
            // BaseReplaceFragmentActivity.startFragment; none of this fragment's state goes with
            // it.
            BaseReplaceFragmentActivity.startFragment(ToolSportsTypeFragment(), activity)
        }

        //喝水提醒
        fun openWaterNotifyPage() {
            BaseReplaceFragmentActivity.startFragment(ToolDWNotifyFragment(), activity)
        }

        //BMI计算
        fun openBmiPage() {
            BaseReplaceFragmentActivity.startFragment(ToolBMICalculatorFragment(), activity)
        }

        // 用药提醒
        fun openDrugNotifyPage() {
            BaseReplaceFragmentActivity.startFragment(ToolDrugNotifyFragment(), activity)
        }

        //移动目标
        fun onMovingTargetClick() {
            // The dialog's confirm callback calls updateStepDisplay, so new targets and the
            // progress bar show at once without waiting for the next poll.
            showMovingTargetDialog()
        }

        //设置日历事件(用药提醒)
        fun selectMedicineMode() {
            // Nothing happens until the reminder rows are loaded.
            if (drugList.isEmpty()) return
            // switchMode has to be set before ensureCalendarPermission. Both the direct path and
            // the calendar permission callback call toggleSwitch and applyNotifySwitch, and both
            // read switchMode to pick a branch: 1 chooses the drug branch.
            switchMode = 1
            ensureCalendarPermission()
        }

        //设置日历事件(喝水提醒)
        fun selectWaterMode() {
            // This guard works like the drug one. A tap made before loadWaterDatabase has filled
            // waterList is ignored, so the water switch never flips while it has no rows to
            // schedule.
            if (waterList.isEmpty()) return
            switchMode = 0
            // switchMode 0 sends toggleSwitch and applyNotifySwitch down the water branch.
            ensureCalendarPermission()
        }


        //今日步数
        fun openStepTrend() {
            BaseReplaceFragmentActivity.startFragment(
                fragment = ToolStepTrendFragment(),
                fragmentActivityClass = activity
            )
        }
    }


    /**
     * Banner results go to handleBanner. Changes to notifyStepLiveData reach the step service as
     * another startService intent that carries the new enableNotification value. The stepService
     * check means this happens only after bindStepService has connected, so the toggle never
     * starts the service on its own.
     */
    override fun createObserver() {
        super.createObserver()
        mViewModel.bannerResult.observe(viewLifecycleOwner) { bannerModel ->
            handleBanner(bannerModel)
        }
        // 设置页切换通知栏步数：交给已启动的计步服务
        AppKT.notifyStepLiveData.observe(viewLifecycleOwner) { show ->
            if (stepService != null) mActivity.startService(Intent(mActivity, TodayStepService::class.java).putExtra("enableNotification", show))
        }
    }

    /**
     * The stored IS_SWITCH_* flags set the selected state of both switches. The two load calls
     * return at once because their work runs in GlobalScope coroutines, so waterList and drugList
     * can still be empty when the user first taps. The permission check comes last and either
     * binds the step service or shows the explanation dialog.
     */
    override fun initData() {
        mDatabind.tvHint.isSelected =
            SpUtils.getBoolean("IS_SWITCH_WATER") // 水杯提醒
        mDatabind.tvTip.isSelected =
            SpUtils.getBoolean("IS_SWITCH_MEDICINE") // 用药提醒
        /**
         * 每次开启的时候，先将数据库里的数据拿出来
         * */
        //拿到喝水数据
        loadWaterDatabase()
        //拿到用药数据
        loadMedicineDatabase()
        mViewModel.requestMainBanner()
        //判断是否存在运动步数 权限
        checkActivityPermission()
    }

    /**
     * The display is refreshed from the stored KEY_DAY_STEP value. A return to this screen
     * therefore shows the last saved count even before the service has connected or polled again.
     */
    override fun onResume() {
        super.onResume()
        updateStepDisplay()
    }

    override fun layoutId(): Int {
        return R.layout.tool_fragment_main_step
    }

    /**
     * Unbinds the connection saved in bindStepService and clears the field, so a later call does
     * nothing. The polling loop runs in viewLifecycleOwner.lifecycleScope and is cancelled
     * together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stepConnection?.let { mActivity.unbindService(it) }
        stepConnection = null
    }

    /**
     * 日历事件权限请求
     */
    val calendarPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permission ->
        //保留申请成功的
        val grantedList =
            permission.filter { it.value }

        // RequestMultiplePermissions returns a map of permission to granted flag, and these lines
        // collect the granted keys. For example, if READ_CALENDAR is granted and WRITE_CALENDAR is
        // refused, 1 of 2 permissions passes and the warning is shown.
        val grantedPermission: ArrayList<String> = ArrayList()
        for (it in grantedList) {
            grantedPermission.add(it.key)
        }
        // A result counts as success only when every requested permission was granted. An empty
        // result map (a cancelled request) does not.
        if (permission.isNotEmpty() && grantedPermission.size == permission.size) {
            //全部申请成功
            toggleSwitch()
            // This uses the same toggle-then-apply order as ensureCalendarPermission. switchMode
            // was already set by the tap that opened the dialog.
            applyNotifySwitch()
        } else {
            ToastUtils.showWarning("缺少读写日历权限，无法开启提醒哦~")
        }
    }

    /**
     * 运动步数权限请求
     */
    val activityPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permission ->
            //保留申请成功的
            val grantedList =
                permission.filter { it.value }

            val grantedPermission: ArrayList<String> = ArrayList()
            for (it in grantedList) {
                grantedPermission.add(it.key)
            }
            // Only ACTIVITY_RECOGNITION is requested, so success means that single entry came back
            // granted. Only then does binding start.
            if (permission.isNotEmpty() && grantedPermission.size == permission.size) {
                //全部申请成功
                bindStepService()
            } else {
                ToastUtils.showWarning("为了能正常读取步数信息,需要授权使用哦")
            }
        }

    //轮播图返回数据

    private fun handleBanner(result: ToolMainBannerModel.Result) {
        // An empty result leaves the banner that is already shown in place.
        if (result.lList.isNotEmpty()) {
            bannerList.clear()
            val itemCount = result.lList.size
            for (index in 0.until(itemCount)) {
                val bannerItem = BannerItem()
                bannerItem.imgUrl = result.lList[index].imgUrl
                bannerItem.htmlUrl = result.lList[index].htmlUrl
                // bannerList is cleared first, so each result replaces the items; click and image
                // callbacks index into it by position.
                bannerList.add(bannerItem)
            }
            // Each non-empty result calls initBanner again, which registers the listeners again
            // and sets the data again.
            initBanner()
        }
    }

    private fun initBanner() {
        val banner = mDatabind.banner
        // position indexes bannerList, which handleBanner filled in the same order as
        // result.lList. Each tap opens that item's htmlUrl in WebViewActivity.
        banner.setOnItemClickListener { _, _, _, position ->
            WebViewActivity.open(
                activity,
                bannerList[position].htmlUrl, "健康贴士", true
            )
        }
        banner.loadImage { _, _, view, position ->
            activity?.let {
                // Images load only while the fragment has an activity. The view is cast to
                // ImageView before it is handed to ImageLoader.
                val listBean: BannerItem = bannerList[position]
                val url: String? = listBean.imgUrl
                ImageLoader.loadImage(
                    it,
                    url,
                    view as ImageView,
                    12
                )
            }
        }
        // Autoplay is on only with two or more items; a single banner stays still.
        banner.setAutoPlayAble(bannerList.size > 1)
        banner.setBannerData(bannerList)
    }


    /**
     * Sends the step count as a string, along with the distance that RunUtil.getDistanceByStep
     * derives from it and that StepFormatUtils.formatNumTwoAuto formats. It runs after every poll,
     * using todaySteps rather than the stored value.
     */
    private fun updateStepViewModel() {
        mViewModel.requestRecordNumber(
            todaySteps.toString(),
            StepFormatUtils.formatNumTwoAuto(RunUtil.getDistanceByStep(todaySteps).toDouble())
        )
    }

    //刷新步数、卡路里和目标显示
    private fun updateStepDisplay() {
        // Reads the stored count rather than todaySteps, so this also works from onResume before
        // the service has delivered anything.
        val calculatedStep: Int = SpUtils.getInt("KEY_DAY_STEP")

        //步数
        mViewModel.stepsText.value = calculatedStep.toString()

        //卡路里
        val bmrCalorie = RunUtil.getCalorieByStep(calculatedStep).toInt()
        // The calorie value from RunUtil.getCalorieByStep is cut to an Int, so any fraction is
        // dropped.
        mViewModel.caloriesText.value = bmrCalorie.toString()

        //目标步数
        val stepValue = SpUtils.getInt("KEY_DAY_TARGET_STEP", 6000)
        // 6000 steps and 223 kcal are given as the default arguments for the two target reads.
        mViewModel.stepTargetText.value = "目标：$stepValue" + "步"

        //目标卡路里千卡
        val calorieValue = SpUtils.getInt("KEY_DAY_TARGET_CALORIE", 223)
        mViewModel.calorieTargetText.value = "目标：$calorieValue" + "千卡"
        //进度条
        var ratio = (calculatedStep * 100 / stepValue).toFloat()
        // The percentage uses integer division before the conversion to Float. For example, 4500 *
        // 100 / 6000 gives 75, and 5999 steps gives 99, not 99.98. 6500 steps gives 108, which is
        // capped here to 100.
        if (ratio >= 100) ratio = 100f
        mDatabind.progressBar.progress = ratio
        mViewModel.percentText.value = ratio.toInt().toString()
    }

    /**
     * 设置开关 2.5S内不可点击
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun setSwitchClickable() {
        // Runs on the main dispatcher so the toasts and switchEnabled updates touch the UI;
        // switchEnabled stays false for 2500 ms, then returns to true. It is not tied to the
        // fragment lifecycle, so it completes even if the screen is left.
        GlobalScope.launch(Dispatchers.Main) {
            ToastUtils.showToast("设置中，请稍后")
            mViewModel.switchEnabled.value = false
            delay(2500)
            ToastUtils.showToast("设置成功")
            mViewModel.switchEnabled.value = true
        }
    }

    /**
     * 是否打开设置日历配置界面
     */
    private fun showCalendarPermissionDialog() {

        // A confirmation dialog comes before the system prompt. Confirming requests both
        // READ_CALENDAR and WRITE_CALENDAR, while ensureCalendarPermission only checks
        // WRITE_CALENDAR.
        CommonDialog(mActivity).apply {
            setListener(object : DialogListener {
                override fun onConfirm() {
                    val permissionArray = arrayOf(
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR
                    )
                    calendarPermissionLauncher.launch(permissionArray)
                }

                override fun onCancel() {
                    // Cancelling leaves the switch and the stored flag as they were.
                    ToastUtils.showWarning("需要授权读写日历权限，才能设置提醒哦")
                }
            })
            setTitle("是否确认开启权限？")
            setContent("为了能给您设置提醒，请允许读写日历权限")
            show()
        }


    }

    //移动目标弹窗
    private fun showMovingTargetDialog() {
        // The dialog is built with mActivity and shown through an XPopup builder. Its cancel
        // callback is empty.
        XPopup.Builder(context).asCustom(MovingTargetDialog(mActivity, object : DialogListener {
            override fun onConfirm() {
                //更新显示
                updateStepDisplay()
            }

            override fun onCancel() {
            }
        })
        ).show()
    }

    //计步器
    private fun bindStepService() {
        //初始化STEP组件
        StepServiceManager.initService(AppContext.app)
        // The same intent both starts and binds the service. The starting value of the
        // notification extra is read from the "显示通知栏步数" key, with true given as the default. An
        // exception from startService is caught with nothing done, so bindService is still
        // attempted.
        val stepIntent = Intent(mActivity, TodayStepService::class.java).putExtra("enableNotification", SpUtils.getBoolean("显示通知栏步数", true))
        try {
            mActivity.startService(stepIntent)
        } catch (e: Exception) {
        }
        mActivity.bindService(
            stepIntent,
            object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    // asInterface wraps the binder in the StepServiceProxy interface. A non-null
                    // stepService also enables the notification observer in createObserver.
                    stepService = StepServiceProxy.Stub.asInterface(service)
                    //手机 步数
                    val phoneStepEnabled = SpUtils.getBoolean("手机计步", true)
                    if (phoneStepEnabled) {
                        // lifecycleScope runs on the main dispatcher, so each pass writes the view
                        // model and the progress bar from the main thread. No loop starts if
                        // "手机计步" is false when the service connects.
                        viewLifecycleOwner.lifecycleScope.launch {
                            // 每5秒执行一次
                            var count = 0
                            // Effectively unbounded: at one pass per 5 s the counter would take
                            // decades to reach Int.MAX_VALUE. The loop ends only when it is
                            // cancelled, either with the view's lifecycle or by the switch check
                            // below.
                            while (count < Int.MAX_VALUE) {
                                count++
                                try {
                                    // 获取服务对象
                                    stepService?.let {
                                        // 更新界面
                                        todaySteps =
                                            it.stepCount + AppContext.STEP_OFFSET  // 计步数据
                                        // 获取步数列表
                                        stepListText = it.stepListByStartDateAndDays
                                        // The count, which includes AppContext.STEP_OFFSET, is
                                        // stored before updateStepDisplay runs because that method
                                        // reads KEY_DAY_STEP rather than todaySteps.
                                        SpUtils.putInt("KEY_DAY_STEP",todaySteps)
                                        SpUtils.putString("KEY_DAY_INFO_STEP_LIST",stepListText)
                                        updateStepDisplay()
                                        updateStepViewModel()
                                        Logger.log("weekStepList", "$todaySteps,$stepListText")
                                    }
                                } catch (e: RemoteException) {
                                    // A RemoteException during one pass is printed, and the loop
                                    // still waits and polls again.
                                    e.printStackTrace()
                                }
                                // 暂停5秒
                                delay(5000)
                                // The "手机计步" flag is read again after every pause. Once it turns
                                // false, this coroutine is cancelled, which ends this loop.
                                val phoneStepEnabled = SpUtils.getBoolean("手机计步", true)
                                if (!phoneStepEnabled){
                                    //取消协程
                                    cancel()
                                }
                            }
                        }
                    }
                }

                override fun onServiceDisconnected(name: ComponentName) {
                }
            }.also { stepConnection = it }, Context.BIND_AUTO_CREATE
        )
    }

    /**
     * 拿到数据库数据
     */
    private fun loadWaterDatabase() {
        //拿到数据库数据
        GlobalScope.launch {
            try {
                // Runs on GlobalScope's default dispatcher, off the main thread. Eight default
                // rows are inserted, all with notify 0, only when the table is empty; a non-empty
                // table ends the coroutine with waterList already set.
                waterList = DatabaseManager.waterDb().dao().queryAll()
                //判断是否有数据了
                if (waterList.isNotEmpty()) return@launch
                //如果长度为0 默认插入8条
                DatabaseManager.waterDb().dao()
                    .insert(WaterReminder("第一杯水", "06:30", 0))
                DatabaseManager.waterDb().dao()
                    .insert(WaterReminder("第二杯水", "08:30", 0))
                DatabaseManager.waterDb().dao()
                    .insert(WaterReminder("第三杯水", "11:00", 0))
                DatabaseManager.waterDb().dao()
                    .insert(WaterReminder("第四杯水", "12:50", 0))
                DatabaseManager.waterDb().dao()
                    .insert(WaterReminder("第五杯水", "15:00", 0))
                DatabaseManager.waterDb().dao()
                    .insert(WaterReminder("第六杯水", "17:30", 0))
                DatabaseManager.waterDb().dao()
                    .insert(WaterReminder("第七杯水", "19:30", 0))
                DatabaseManager.waterDb().dao()
                    .insert(WaterReminder("第八杯水", "22:00", 0))
                // After the inserts and a 100 ms pause, the second query replaces waterList with
                // the rows as stored.
                delay(100)
            } catch (e: Exception) {
                e.printStackTrace()
                // If the query or any insert fails, the coroutine stops without a second query,
                // and waterList keeps whatever was last assigned to it.
                return@launch
            }
            try {
                //再查询一次
                waterList = DatabaseManager.waterDb().dao().queryAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun loadMedicineDatabase() {
        //拿到数据库数据
        GlobalScope.launch {
            try {
                // This follows the same seed-then-requery pattern as loadWaterDatabase, with three
                // default drug rows in place of eight.
                drugList = DatabaseManager.drugDb().dao().getAll()
                //判断是否有数据了
                if (drugList.isNotEmpty()) return@launch
                //如果长度为0 默认插入n条
                DatabaseManager.drugDb().dao()
                    .insert(DrugReminder("第一次", "08:00", 0))
                DatabaseManager.drugDb().dao()
                    .insert(DrugReminder("第二次", "12:00", 0))
                DatabaseManager.drugDb().dao()
                    .insert(DrugReminder("第三次", "20:00", 0))
                delay(100)
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure here leaves drugList as last assigned, so an empty list keeps the drug
                // switch tap ignored.
                return@launch
            }
            try {
                //再查询一次
                drugList = DatabaseManager.drugDb().dao().getAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 步数权限
     */
    private fun checkActivityPermission() {
        //运动权限
        if (ContextCompat.checkSelfPermission(
                mActivity,
                Manifest.permission.ACTIVITY_RECOGNITION
            ) == PackageManager.PERMISSION_DENIED &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        ) {
            // The runtime check applies only from Android Q (API 29) upward, where
            // ACTIVITY_RECOGNITION is a runtime permission. On older versions the else branch
            // binds the service directly.
            showActivityRecognitionDialog()
        } else {
            bindStepService()
        }
    }

    private fun showActivityRecognitionDialog() {
        CommonDialog(mActivity).apply {
            setListener(object : DialogListener {
                override fun onConfirm() {
                    // The SDK check is repeated here because this callback can run on its own, and
                    // the permission constant exists only from Q upward.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        activityPermissionLauncher.launch(
                            arrayOf(
                                Manifest.permission.ACTIVITY_RECOGNITION
                            )
                        )
                    }
                }

                override fun onCancel() {
                    // After a cancel the service is not bound, so steps are not polled until
                    // initData runs again.
                    ToastUtils.showWarning("为了能正常读取步数信息,需要授权使用哦")
                }
            })
            setTitle("是否确认开启权限？")
            setContent("为了能正常读取步数信息，请先打开手机的健身运动权限")
            show()
        }
    }

    /**
     * 选中日历事件的 点击事件
     */
    private fun ensureCalendarPermission() {
        // When WRITE_CALENDAR is already granted, the switch changes at once with no dialog.
        if (ContextCompat.checkSelfPermission(
                mActivity,
                Manifest.permission.WRITE_CALENDAR
            ) == PackageManager.PERMISSION_DENIED
        ) {
            //读取被拒
            //展示日历授权
            showCalendarPermissionDialog()
        } else {
            //切换开关并设置提醒
            toggleSwitch()
            applyNotifySwitch()
        }
    }

    // 切换开关
    private fun toggleSwitch() {

        // switchMode 0 flips the water switch and any other value flips the drug switch. The new
        // selected state is saved under IS_SWITCH_* and copied into the matching *IntroSwitch
        // field, which is the field applyNotifySwitch reads.
        if (switchMode == 0) { //水
            mDatabind.tvHint.isSelected = !mDatabind.tvHint.isSelected
            SpUtils.putBoolean(
                "IS_SWITCH_WATER",
                mDatabind.tvHint.isSelected
            ) // 水杯提醒
            waterIntroSwitch = mDatabind.tvHint.isSelected
        } else {
            // The drug branch mirrors the water branch, using tvTip, IS_SWITCH_MEDICINE and
            // drugIntroSwitch.
            mDatabind.tvTip.isSelected = !mDatabind.tvTip.isSelected
            SpUtils.putBoolean(
                "IS_SWITCH_MEDICINE",
                mDatabind.tvTip.isSelected
            ) // 用药提醒
            drugIntroSwitch = mDatabind.tvTip.isSelected
        }
    }


    /**
     * 设置提醒日历
     */
    private fun applyNotifySwitch() {
        if (switchMode == 0) { //喝水
            // waterList is filled asynchronously by loadWaterDatabase. The switch taps wait for it,
            // so an empty list here means there is nothing to set.
            if (waterList.isEmpty()) return
            // For each row, a calendar event at reminder.time is added or removed, notify is set
            // to 1 or 0, and the row is written back in its own GlobalScope coroutine, so the
            // writes finish after the loop does.
            if (waterIntroSwitch) {
                //增加
                for (index in 0.until(waterList.size)) {
                    val reminder = waterList[index]
                    CalendarDwNotifyUtil(mActivity,reminder.time).addNotify(false)
                    // reminder is the same object as waterList[index], so the update below
                    // stores notify = 1.
                    reminder.notify = 1
                    GlobalScope.launch {
                        // The index is captured by the coroutine, so each launch updates the row
                        // it was started for.
                        DatabaseManager.waterDb().dao().update(waterList[index])
                    }
                }
            } else {
                //取消
                for (index in 0.until(waterList.size)) {
                    val reminder = waterList[index]
                    CalendarDwNotifyUtil(mActivity,reminder.time).removeNotify(false)
                    reminder.notify = 0
                    GlobalScope.launch {
                        DatabaseManager.waterDb().dao().update(waterList[index])
                    }
                }
            }
            // The 2.5 s lock on the switch starts only after every row has been handled.
            setSwitchClickable()
        } else {  //用药
            if (drugList.isEmpty()) return
            if (drugIntroSwitch) {
                // "DRUG_KEEP_DAY" is read with 5 as the default argument and passed to every
                // addNotify call in the loop.
                val dayValue = SpUtils.getInt("DRUG_KEEP_DAY", 5)
                //增加
                for (index in 0.until(drugList.size)) {
                    val reminder = drugList[index]
                    CalendarDrugNotifyUtil(mActivity,reminder.time).addNotify(dayValue,false)
                    reminder.notify = 1
                    GlobalScope.launch {
                        DatabaseManager.drugDb().dao().update(drugList[index])
                    }
                }
            } else { //取消日历
                for (index in 0.until(drugList.size)) {
                    val reminder = drugList[index]
                    // Removal takes no day count, unlike the add branch.
                    CalendarDrugNotifyUtil(mActivity,reminder.time).removeNotify(false)
                    reminder.notify = 0
                    GlobalScope.launch {
                        DatabaseManager.drugDb().dao().update(drugList[index])
                    }
                }
            }
            // The drug branch ends with the same 2.5 s switch lock as the water branch.
            setSwitchClickable()
        }
    }

}
