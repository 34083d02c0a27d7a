package androidx.databinding;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * 手写的绑定映射（数据绑定编译器本应生成）：DataBindingUtil 在静态初始化时实例化本类。
 * 每个布局一行：布局名、布局 id、绑定实现的构造。
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final Map<Integer, BiFunction<DataBindingComponent, View, ViewDataBinding>> BINDERS = new HashMap<>();
    private static final Map<String, Integer> TAGS = new HashMap<>();

    private static void add(String name, int layoutId, BiFunction<DataBindingComponent, View, ViewDataBinding> binder) {
        BINDERS.put(layoutId, binder);
        TAGS.put("layout/" + name + "_0", layoutId);
    }

    static {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        BiFunction<DataBindingComponent, View, ViewDataBinding> binder = BINDERS.get(layoutId);
        return binder == null ? null : binder.apply(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer id = TAGS.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
