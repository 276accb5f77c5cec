// Stand-in for com.contrarywind.interfaces.IPickerViewData of Android-PickerView 4.1 (wheelview module,
// com.contrarywind, not served by the registry): an item that gives the text the picker shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
