package com.garrilix.walk.home.view.binder

import com.airbnb.lottie.LottieAnimationView

/** 停止动画 */
fun LottieAnimationView.ᣟ() = cancelAnimation()

/** 播放动画 */
fun LottieAnimationView.ൠ() = playAnimation()
