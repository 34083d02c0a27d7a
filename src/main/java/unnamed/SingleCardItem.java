/*
 * Card element whose view is a new TextView on every getView call, built on the Services context,
 * so Services.start must have run first.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPElement;

/** 单视频卡片组件：显示卡片标题和作者 */
class SingleCardItem implements IDPElement {
    private final CardItem item;

    SingleCardItem(int cardType, CardItem item, DPWidgetVideoSingleCardParams params, String sourceTag) {
        this.item = item;
    }

    @Override
    public View getView() {
        TextView view = new TextView(Services.getContext());
        // Title "A" with author "B" shows "A · B"; with no author, only the title shows.
        view.setText(item.getAuthor() == null ? item.getTitle() : item.getTitle() + " · " + item.getAuthor().getName());
        return view;
    }
}
