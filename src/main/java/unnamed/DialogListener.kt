package unnamed

/** 弹窗的确定 / 取消回调 */
interface DialogListener : ConfirmListener
