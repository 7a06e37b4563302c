// Stand-in for Hyphenate EaseUI: the chat title bar (back, title, right image). Back finishes the
// activity.
package com.hyphenate.easeui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

public class EaseTitleBar extends LinearLayout {

    private TextView titleView;
    private ImageView rightImage;
    private View rightLayout;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    /**
     * The attributes only reach LinearLayout in this stub, while EaseUI's title bar also reads its
     * own styled attributes from the layout, such as the title, side images and background.
     */
    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        titleView = (TextView) findViewById(R.id.ease_title);
        rightImage = (ImageView) findViewById(R.id.ease_right_image);
        rightLayout = findViewById(R.id.ease_right_layout);
        findViewById(R.id.ease_left_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightLayout.setVisibility(VISIBLE);
    }

    public View getRightLayout() {
        return rightLayout;
    }
}
