// Stand-in for Hyphenate EaseUI: only the item click listener of the extend menu is used.
package com.hyphenate.easeui.widget;

import android.view.View;

public class EaseChatExtendMenu {

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }
}
