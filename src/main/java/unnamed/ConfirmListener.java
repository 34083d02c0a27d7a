/*
 * Dialog callback with one method for confirm and one for cancel.
 */
package unnamed;

/** 弹窗确认、取消回调 */
public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
