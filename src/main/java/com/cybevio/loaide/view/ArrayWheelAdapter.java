package com.cybevio.loaide.view;

/** Items of a WheelView, one row per array element, shown by toString(). */
public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	int getItemsCount() {
		return items.length;
	}

	String getItem(int index) {
		return String.valueOf(items[index]);
	}
}
