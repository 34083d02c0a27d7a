/*
 * Turns a layout into its binding object by reflection: the layout's resource entry name becomes a
 * class name, which is looked up in each package of PACKAGES in turn, with the Impl suffix tried
 * first. getLayoutId works the other way, from a view tag back to a layout id through the app's
 * resources.
 */
package androidx.databinding;

import android.content.res.Resources;
import android.view.View;

import com.garrilix.common.app.AppContext;

/**
 * 手写的绑定映射（数据绑定编译器本应生成）：DataBindingUtil 在静态初始化时实例化本类。
 * 布局 xxx_yyy 的绑定是各模块 databinding 包里的 XxxYyyBindingImpl（没有 Impl 时是 XxxYyyBinding）。
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * The packages are searched in this order, and the first class that loads with a matching
     * public constructor wins. A layout whose binding exists in two packages therefore resolves to
     * the earlier package.
     */
    private static final String[] PACKAGES = {
            "com.bramelix.qcjb", "com.garrilix.answer", "com.garrilix.walk", "com.example.library_mvvm"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        StringBuilder name = new StringBuilder();
        // Each underscore-separated part gets its first letter upper-cased, so
        // tool_fragment_main_step becomes ToolFragmentMainStep.
        for (String part : view.getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        for (String pkg : PACKAGES) {
            for (String suffix : new String[] {"BindingImpl", "Binding"}) {
                try {
                    // A missing class moves on to the next candidate. So does a class without a
                    // public (DataBindingComponent, View) constructor, such as an abstract Binding
                    // base. Any other reflective failure is wrapped and thrown.
                    return (ViewDataBinding) Class.forName(pkg + ".databinding." + name + suffix)
                            .getConstructor(DataBindingComponent.class, View.class)
                            .newInstance(component, view);
                } catch (ClassNotFoundException | NoSuchMethodException e) {
                    // 下一个候选
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("binding " + name + suffix, e);
                }
            }
        }
        // Reached when no package holds a usable class for the layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only single-root layouts are handled; any other number of roots gives null.
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag, or one not in the layout/ form, gives 0.
        if (tag == null || !tag.startsWith("layout/")) return 0;
        // Drops the prefix and everything from the last underscore, so layout/fragment_log_out_0
        // gives fragment_log_out.
        String name = tag.substring("layout/".length(), tag.lastIndexOf('_'));
        Resources res = AppContext.INSTANCE.getInstance().getResources();
        // getIdentifier gives 0 when the package has no layout of that name.
        return res.getIdentifier(name, "layout", AppContext.INSTANCE.getInstance().getPackageName());
    }

    @Override
    public String convertBrIdToString(int id) {
        // No id is turned back into a name; every id gives null.
        return null;
    }
}
