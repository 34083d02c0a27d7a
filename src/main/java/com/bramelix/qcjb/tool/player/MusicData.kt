package com.bramelix.qcjb.tool.player

import java.io.Serializable

/** 要播放的曲目：标题、音频地址、封面地址 */
class MusicData(val title: String, val url: String, val img: String) : Serializable
