package com.garrilix.ad.msdk.presenter

typealias RewardPresenter = RewardAdPresenter
