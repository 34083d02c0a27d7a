package com.garrilix.answer.mvvm.ui.fragment

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter

fun BaseQuickAdapter<*, *>.ਊ(listener: (BaseQuickAdapter<*, *>, View, Int) -> Unit) = setOnItemClickListener { adapter, view, position -> listener(adapter, view, position) }

fun LottieAnimationView.ᣟ() = cancelAnimation()

fun LottieAnimationView.ᕼ() = isAnimating

fun LottieAnimationView.ᐂ() = playAnimation()
