/*
 * Hosts MessageAuthFragment in a FrameLayout with a fixed id. The fragment is added only on first
 * creation; after recreation the fragment manager restores it into the same id.
 */
package com.garrilix.walk.auth.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.walk.auth.fragment.MessageAuthFragment

/** 短信认证页 */
class MessageAuthActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = FrameLayout(this).apply { id = android.R.id.custom }
        setContentView(content)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(content.id, MessageAuthFragment()).commitNow()
    }
}
