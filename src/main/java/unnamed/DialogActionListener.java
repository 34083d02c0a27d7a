package unnamed;

/** 弹窗按钮回调 */
public interface DialogActionListener extends ConfirmListener {
}
