package com.bramelix.qcjb.tool.ui.fragment

import android.app.Activity
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bramelix.qcjb.R
import com.bramelix.qcjb.tool.player.MusicData
import com.bumptech.glide.Glide

/**
 * 音乐播放页：播放参数 "MusicData" 的曲目，显示标题和封面，可暂停、继续；开始播放后页面结果为 RESULT_OK。
 */
class ToolMusicPlayFragment : Fragment(R.layout.tool_fragment_music_play) {
    private var player: MediaPlayer? = null
    private lateinit var tvControl: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val music = requireArguments().getSerializable("MusicData") as MusicData
        view.findViewById<TextView>(R.id.tv_music_title)!!.text = music.title
        Glide.with(this).load(music.img).placeholder(R.drawable.tool_music_cover).into(view.findViewById<ImageView>(R.id.iv_music_cover)!!)
        view.findViewById<View>(R.id.tv_music_back)!!.setOnClickListener { requireActivity().finish() }
        tvControl = view.findViewById(R.id.tv_music_control)!!
        tvControl.setOnClickListener { toggle() }
        player = MediaPlayer().apply {
            setOnPreparedListener { toggle(); requireActivity().setResult(Activity.RESULT_OK) }
            setOnCompletionListener { showState() }
            setOnErrorListener { _, _, _ -> showFail(); true }
            runCatching { setDataSource(music.url); prepareAsync() }.onFailure { showFail() }
        }
    }

    /** 暂停或继续播放 */
    private fun toggle() {
        player?.apply { if (isPlaying) pause() else start() }
        showState()
    }

    private fun showState() {
        tvControl.isEnabled = true
        tvControl.setText(if (player?.isPlaying == true) R.string.tool_music_pause else R.string.tool_music_play)
    }

    private fun showFail() {
        tvControl.isEnabled = false
        tvControl.setText(R.string.tool_music_fail)
    }

    override fun onDestroyView() {
        player?.release()
        player = null
        super.onDestroyView()
    }
}
