/*
 * Shows music entries in two two-column grids and opens a player screen for the tapped entry.
 * initView binds the layout, applies window insets, registers the result launcher and configures
 * both grids. initData requests the list, and the observer set up in createObserver passes each
 * result to handleMusicResult. That method fills the top grid with the first four entries and the
 * bottom grid with the rest, grouped under level headers. A tap wraps the entry in MusicData,
 * hands it to ToolMusicPlayFragment and launches it through BaseReplaceFragmentActivity.
 */
package com.bramelix.qcjb.tool.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.garrilix.common.model.walk.ToolMainMusicModel
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.setup
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.bramelix.qcjb.R
import com.bramelix.qcjb.databinding.ToolFragmentMainMusicBinding
import com.bramelix.qcjb.tool.player.MusicData
import com.bramelix.qcjb.tool.ui.adapter.ToolMainBottomMusicAdapter
import com.bramelix.qcjb.tool.ui.adapter.ToolMainTopMusicAdapter
import com.bramelix.qcjb.tool.viewmodel.ToolMainMusicViewModel
import unnamed.ActivityInsetsHelper
import unnamed.ImmersiveBarHelper

class ToolMainMusicFragment : BaseDbFragment<ToolMainMusicViewModel, ToolFragmentMainMusicBinding>() {
    private val topMusicAdapter by lazy { ToolMainTopMusicAdapter() }
    private val bottomMusicAdapter by lazy { ToolMainBottomMusicAdapter() }
    /**
     * Level of the most recently inserted bottom header, compared against each entry to decide
     * when a new header row is needed.
     */
    private var lastLevel = ""
    /**
     * Stays null until initView registers it, and playMusic's safe call then launches nothing.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    inner class ClickProxy {}

    override fun layoutId(): Int = R.layout.tool_fragment_main_music

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setListener(ClickProxy())
        mDatabind.setViewModel(mViewModel)
        activity?.apply {
            ActivityInsetsHelper.setup(this)
            ImmersiveBarHelper.setTranslucentLayout(mDatabind.flTranslucent, ActivityInsetsHelper.getInset(this))
        }
        // The player screen's result comes back here rather than through onActivityResult.
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleActivityResult(result)
        }
        setupAdapters()
    }

    private fun handleActivityResult(result: ActivityResult) {
        // Only RESULT_OK is passed up to the host activity, with an empty Intent; any other code
        // leaves the host's result untouched.
        if (result.resultCode == Activity.RESULT_OK) {
            mActivity.setResult(Activity.RESULT_OK, Intent())
        }
    }

    override fun initData() { mViewModel.requestMainMusic() }

    override fun createObserver() {
        super.createObserver()
        // Tied to viewLifecycleOwner so results stop arriving once the fragment's view is
        // destroyed.
        mViewModel.getMusicResult().observe(viewLifecycleOwner, { music -> handleMusicResult(music) })
    }

    private fun handleMusicResult(music: ToolMainMusicModel.Result) {
        // The top grid holds at most four entries: with 7 entries it shows indices 0 to 3, and
        // with 3 entries it shows all three.
        if (music.ylist.size >= 4) { topMusicAdapter.setList(music.ylist.subList(0, 4)) }
        else { topMusicAdapter.setList(music.ylist) }
        val bottomMusicList = ArrayList<ToolMainMusicModel.Result.Ylist>()
        val dataList = ArrayList<ToolMainMusicModel.Result.Ylist>()
        // The bottom list takes the entries from index 4 onward. For example, 10 entries leave 6
        // here, and 4 or fewer leave it empty.
        if (music.ylist.size > 4) dataList.addAll(music.ylist.subList(4, music.ylist.size))
        // Reset here so that headers from a previous result do not suppress the first header of
        // this one.
        lastLevel = ""
        // A full-width header entry is inserted whenever the level changes
        dataList.forEach {
            // A header spans both columns of the two-column grid. Levels A, A, B give five rows:
            // header A, two items, header B, one item. lastLevel starts empty for each result, so
            // the first group always gets its header.
            if (it.level != lastLevel) { lastLevel = it.level; bottomMusicList.add(ToolMainMusicModel.Result.Ylist(level = lastLevel, spanSize = 2, itemType = 0)) }
            // Real entries are added with their own spanSize, which the bottom grid's span lookup
            // reads.
            bottomMusicList.add(it)
        }
        bottomMusicAdapter.setList(bottomMusicList)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupAdapters() {
        // No span lookup is set here, so each top item takes one of the two columns.
        mDatabind.rvTopMusic.setup(GridLayoutManager(context, 2), topMusicAdapter, false)
        with(topMusicAdapter) { setOnItemClickListener { _, _, position -> onTopItemClick(this@with, position) } }
        mDatabind.rvBottomMusic.setup(GridLayoutManager(context, 2), bottomMusicAdapter, false)
        with(bottomMusicAdapter) {
            // Each row's width comes from its spanSize, so header rows built with spanSize 2 fill
            // a whole line.
            setGridSpanSizeLookup { gridLayoutManager, _, position -> getBottomSpanSize(this@with, gridLayoutManager, position) }
            setOnItemClickListener { _, _, position -> onBottomItemClick(this@with, position) }
        }
    }

    private fun onTopItemClick(adapter: ToolMainTopMusicAdapter, position: Int) {
        // MusicData takes mb3Txt1, mb3 and mb3Img1 from the tapped entry, in that order.
        playMusic(MusicData(adapter.data[position].mb3Txt1, adapter.data[position].mb3, adapter.data[position].mb3Img1))
    }

    private fun onBottomItemClick(adapter: ToolMainBottomMusicAdapter, position: Int) {
        playMusic(MusicData(adapter.data[position].mb3Txt1, adapter.data[position].mb3, adapter.data[position].mb3Img1))
    }

    private fun getBottomSpanSize(adapter: ToolMainBottomMusicAdapter, gridLayoutManager: GridLayoutManager, position: Int): Int {
        return adapter.data[position].spanSize
    }

    private fun playMusic(musicData: MusicData) {
        var fragment: Fragment = ToolMusicPlayFragment()
        val bundle = Bundle()
        // The entry travels to the player fragment as a Serializable argument under the key
        // "MusicData".
        bundle.putSerializable("MusicData", musicData)
        fragment.arguments = bundle
        // If createIntent yields null, nothing is launched.
        val intent = BaseReplaceFragmentActivity.createIntent(fragment, mActivity) ?: return
        activityResultLauncher?.launch(intent)
    }
}
