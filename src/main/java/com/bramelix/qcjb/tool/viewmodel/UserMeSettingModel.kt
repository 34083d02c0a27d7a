package com.bramelix.qcjb.tool.viewmodel

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class UserMeSettingModel : BaseViewModel()
