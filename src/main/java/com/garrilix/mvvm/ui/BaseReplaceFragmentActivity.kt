/*
 * Shows any Fragment instance in one generic activity. createIntent stores the fragment in a
 * static map under a new integer key and puts only that key in the Intent. onCreate then takes the
 * fragment out by that key and places it in a full-screen FrameLayout. start and the alias helpers
 * all build their intent through createIntent.
 */
package com.garrilix.mvvm.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.example.library_mvvm.R
import com.garrilix.common.app.AppContext

/**
 * 承载任意 Fragment 的页面。
 */
open class BaseReplaceFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.replace_fragment_container })
        // After recreation the fragment manager restores the fragment itself, and its map entry is
        // already gone, so no lookup is done.
        if (savedInstanceState != null) return
        // remove takes the entry out, so each key is used once. A missing extra reads as -1; when
        // no fragment is found for the key, the activity finishes.
        val fragment = pending.remove(intent.getIntExtra(KEY_FRAGMENT, -1))
        if (fragment == null) {
            finish()
            return
        }
        supportFragmentManager.beginTransaction().replace(R.id.replace_fragment_container, fragment).commit()
    }

    companion object {
        private const val KEY_FRAGMENT = "replace_fragment"
        /**
         * An entry stays here until an activity carrying its key reaches onCreate.
         */
        private val pending = HashMap<Int, Fragment>()
        private var nextKey = 0

        fun createIntent(fragment: Fragment, activity: Activity?): Intent {
            // Without an activity the application context starts the screen, and Android requires
            // FLAG_ACTIVITY_NEW_TASK for that, which is added below.
            val context: Context = activity ?: AppContext.instance
            val key = nextKey++
            pending[key] = fragment
            return Intent(context, BaseReplaceFragmentActivity::class.java).putExtra(KEY_FRAGMENT, key)
                .apply { if (activity == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        }

        fun create(fragment: Fragment, activity: Activity?): Intent = createIntent(fragment, activity)

        fun start(fragment: Fragment, activity: Activity?) {
            (activity ?: AppContext.instance).startActivity(createIntent(fragment, activity))
        }

        fun startFragment(fragment: Fragment, fragmentActivityClass: Activity?) = start(fragment, fragmentActivityClass)

        fun replaceFragment(fragment: Fragment, activity: Activity?) = start(fragment, activity)
    }
}
