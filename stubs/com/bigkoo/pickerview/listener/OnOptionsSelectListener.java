// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener of Android-PickerView 4.1
// (com.contrarywind:Android-PickerView, not served by the registry).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** The chosen index of each column (0 for a column that is not shown). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
