/*
 * Hosts AnswerQYFragment inside a bare FrameLayout created in code, with no layout file.
 */
package com.garrilix.answer.mvvm.ui.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.example.library_mvvm.R
import com.garrilix.answer.mvvm.ui.fragment.AnswerQYFragment

/** 限时闯关答题页 */
class AnswerQYActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.replace_fragment_container })
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, so no second copy is stacked.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.replace_fragment_container, AnswerQYFragment()).commit()
    }
}
