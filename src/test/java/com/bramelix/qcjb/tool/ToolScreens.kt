/*
 * Helpers shared by the tool screen tests. They host a fragment the same way the app does, find
 * its popups, read and click views, and run the main looper after each action so that posted work
 * finishes before assertions.
 */
package com.bramelix.qcjb.tool

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.core.BasePopupView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Opens tool screens the app's way (BaseReplaceFragmentActivity) and finds the popups they show. */
object ToolScreens {

    /**
     * Hosts the given instance through createIntent and returns that same instance, so callers can
     * read its binding directly once the looper has drained.
     */
    fun <T : Fragment> open(fragment: T): T {
        Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, BaseReplaceFragmentActivity.createIntent(fragment, null)).setup()
        idle()
        return fragment
    }

    /** the fragment hosted by the activity that [from] started last */
    fun openedFragment(from: Activity): Fragment? {
        // The started intent is consumed here, so a second call with no new start returns null.
        val next = shadowOf(from).nextStartedActivity ?: return null
        val activity = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, next).setup().get()
        idle()
        return activity.supportFragmentManager.fragments.firstOrNull()
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id)!!.text.toString()

    /**
     * The looper is drained after the click so that work posted by click listeners has run.
     */
    fun click(root: View, id: Int) = root.findViewById<View>(id)!!.performClick().also { idle() }

    /**
     * Runs the tasks already due on the main looper without advancing the clock, so delayed work
     * stays queued.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** the popup shown over [activity], if any */
    fun popup(activity: Activity): BasePopupView? {
        val decor = activity.window.decorView as ViewGroup
        // Popups are added as children of the decor view, and the last such child is taken as the
        // topmost.
        return (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<BasePopupView>().lastOrNull()
    }
}
