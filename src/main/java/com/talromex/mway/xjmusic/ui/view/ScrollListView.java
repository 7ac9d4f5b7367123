/*
 * Sizes the list to its full content on request. setListViewHeightBasedOnChildren measures each
 * row from the adapter and sets the sum, plus the dividers, as the layout height. Call it after
 * the adapter is set and again whenever its data change.
 */
package com.talromex.mway.xjmusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for use inside a ScrollView: setListViewHeightBasedOnChildren makes it as tall as
 * all its rows.
 */
public class ScrollListView extends ListView {

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListViewHeightBasedOnChildren() {
        ListAdapter adapter = getAdapter();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (adapter == null || params == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, this);
            // Zero specs are UNSPECIFIED, so each row takes its natural height.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        // Example: 3 rows of 40 px with 1 px dividers give 120 + 2 = 122; an empty adapter gives
        // 0.
        params.height = height + getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        setLayoutParams(params);
    }
}
