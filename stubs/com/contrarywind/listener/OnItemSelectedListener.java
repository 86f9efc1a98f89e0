// Stand-in for Android-PickerView 4.1 wheelview (com.contrarywind, not served): the wheel settled on an item.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
