package unnamed;

/** 提现页交给宿主的操作 */
public interface AnswerListener {
    /** 去赚钱：回到走路首页 */
    void onGoEarn();
}
