/* Stand-in for TitleBar (not served): a bar with a back arrow, a centred title and a right slot, reporting clicks to its listener. */
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private final TextView titleView;
    private OnTitleBarListener listener;

    /**
     * Only setTitle fills the title in this stub, because the TitleBar layout attributes, such as
     * the title text, are never read, while the TitleBar library applies them.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView leftView = addText("\u2039", 28, Gravity.START | Gravity.CENTER_VERTICAL);
        titleView = addText("", 17, Gravity.CENTER);
        TextView rightView = addText("", 14, Gravity.END | Gravity.CENTER_VERTICAL);
        leftView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick(v);
            }
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleClick(v);
            }
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick(v);
            }
        });
    }

    private TextView addText(String text, int sp, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(0xFF333333);
        view.setGravity(Gravity.CENTER);
        view.setPadding(40, 0, 40, 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }
}
