// Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectListener of Android-PickerView 4.1
// (com.contrarywind:Android-PickerView, not served by the registry).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
