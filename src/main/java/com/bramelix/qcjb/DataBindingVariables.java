/*
 * Integer ids that setVariable and notifyPropertyChanged use to name binding variables.
 * runningFlag shares 0 with _all rather than having an id of its own.
 */
package com.bramelix.qcjb;

/** 绑定变量 id（数据绑定编译器的 BR）。LiveData 的变化以 _all 到达。 */
public class DataBindingVariables {
    public static final int _all = 0;
    public static final int runningFlag = _all;
    public static final int viewModel = 1;
    public static final int fragment = 2;
    public static final int listener = 3;
    public static final int clickHandler = 4;
}
