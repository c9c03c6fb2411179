// Stand-in for the maker's view library: a settings row of icon, title, detail text and an optional switch.
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public class MyNameDetailView extends LinearLayout {
    // Sorted ascending, as obtainStyledAttributes requires.
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text, android.R.attr.hint, android.R.attr.checkable};

    private final ImageView icon;
    private final TextView title;
    private final TextView detail;
    private final Switch aSwitch;

    public interface onItemClickListener {
        void onItemClick(View v);

        void onChecked(boolean isChecked);
    }

    public MyNameDetailView(Context context) {
        this(context, null);
    }

    public MyNameDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);

        icon = new ImageView(context);
        addView(icon, new LayoutParams(dp(24), dp(24)));

        title = new TextView(context);
        title.setPadding(pad, 0, pad, 0);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        detail = new TextView(context);
        detail.setGravity(Gravity.END);
        addView(detail, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        aSwitch = new Switch(context);
        addView(aSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        icon.setImageDrawable(a.getDrawable(0));
        title.setText(a.getText(1));
        detail.setText(a.getText(2));
        aSwitch.setVisibility(a.getBoolean(3, false) ? VISIBLE : GONE);
        a.recycle();
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setDetail(String text) {
        detail.setText(text);
    }

    public void setSrcRes(int resId) {
        icon.setImageResource(resId);
    }

    public void setChecked(boolean checked) {
        aSwitch.setChecked(checked);
    }

    public void setOnItemClickListener(final onItemClickListener l) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onItemClick(MyNameDetailView.this);
            }
        });
        // Only a person's tap reaches here, so setChecked() never fires onChecked.
        aSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onChecked(aSwitch.isChecked());
            }
        });
    }
}
