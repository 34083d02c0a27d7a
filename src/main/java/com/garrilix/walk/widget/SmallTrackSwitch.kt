package com.garrilix.walk.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/** 细轨道的开关 */
class SmallTrackSwitch(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs)
