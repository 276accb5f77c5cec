// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView of Android-PickerView 4.1
// (com.contrarywind:Android-PickerView, not served by the registry): a picker of one or two linked
// columns (the second column's items depend on the first column's choice).
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker mWheel1;
    private final NumberPicker mWheel2;
    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheel1 = addWheel();
        mWheel2 = addWheel();
        mWheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillSecond(newVal, mWheel2.getValue()));
    }

    private static String text(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = text(items.get(i));
        }
        return values;
    }

    private void fillSecond(int option1, int option2) {
        List<T> items = null;
        if (mOptions2Items != null && option1 >= 0 && option1 < mOptions2Items.size()) {
            items = mOptions2Items.get(option1);
        }
        setWheelValues(mWheel2, texts(items), option2);
    }

    /** Items of the first column and, per first-column item, the items of the second column. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        setWheelValues(mWheel1, texts(options1Items), 0);
        fillSecond(0, 0);
        mWheel2.setVisibility(options2Items == null ? android.view.View.GONE : mWheel2.getVisibility());
    }

    public void setSelectOptions(int option1, int option2) {
        if (mOptions1Items == null) {
            return;
        }
        setWheelValues(mWheel1, texts(mOptions1Items), option1);
        fillSecond(mWheel1.getValue(), option2);
    }

    @Override
    protected void onSubmit() {
        if (mPickerOptions.optionsSelectListener == null || mOptions1Items == null || mOptions1Items.isEmpty()) {
            return;
        }
        int option2 = mOptions2Items == null ? 0 : mWheel2.getValue();
        mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel1.getValue(), option2, 0, null);
    }
}
