/*
 * Wraps a single TimelineItemModel in a field named dish.
 */
package com.braviza.models;

public class DishModel {

	private TimelineItemModel dish;

	public TimelineItemModel getDish() {
		return dish;
	}

	public void setDish(TimelineItemModel dish) {
		this.dish = dish;
	}

}
