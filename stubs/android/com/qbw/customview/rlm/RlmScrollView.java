// Stands in for the ScrollView of com.qbw.customview's refresh layout, which no registry serves: a
// plain ScrollView to put inside a RefreshLoadMoreLayout, which reads its scroll position.
package com.qbw.customview.rlm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class RlmScrollView extends ScrollView {

    public RlmScrollView(Context context) {
        super(context);
    }

    public RlmScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
