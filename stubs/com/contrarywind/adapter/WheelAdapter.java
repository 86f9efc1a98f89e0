// Stand-in for Android-PickerView 4.1 wheelview (com.contrarywind, not served): the wheel's items.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
