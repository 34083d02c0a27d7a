package androidx.databinding;

/** 数据绑定编译器本应生成的组件接口：本项目没有自定义 BindingAdapter，故为空。 */
public interface DataBindingComponent {
}
