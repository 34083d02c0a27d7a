package com.garrilix.answer.fragment

/** 千关闯关答题页 */
typealias AnswerIdiomNewFragment = com.garrilix.answer.mvvm.ui.fragment.AnswerIdiomThousandFragment
