// Stand-in for com.bigkoo.pickerview.builder.OptionsPickerBuilder of Android-PickerView 4.1
// (com.contrarywind:Android-PickerView, not served by the registry): collects the settings of an
// OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final PickerOptions mPickerOptions = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mPickerOptions.context = context;
        mPickerOptions.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        mPickerOptions.textContentTitle = text;
        return this;
    }

    /** Color of the two lines around the chosen row. */
    public OptionsPickerBuilder setDividerColor(int color) {
        mPickerOptions.dividerColor = color;
        return this;
    }

    /** Background of the wheels (and the whole panel). */
    public OptionsPickerBuilder setBgColor(int color) {
        mPickerOptions.bgColorWheel = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        mPickerOptions.textColorCancel = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        mPickerOptions.textColorConfirm = color;
        return this;
    }

    /** Color of the chosen item's text. */
    public OptionsPickerBuilder setTextColorCenter(int color) {
        mPickerOptions.textColorCenter = color;
        return this;
    }

    /** Item text size in sp. */
    public OptionsPickerBuilder setContentTextSize(int size) {
        mPickerOptions.textSizeContent = size;
        return this;
    }

    /** Whether a tap outside the panel closes it. */
    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        mPickerOptions.cancelable = cancelable;
        return this;
    }

    /** The view the picker is shown over (the activity content when not set). */
    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        mPickerOptions.decorView = decorView;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mPickerOptions);
    }
}
