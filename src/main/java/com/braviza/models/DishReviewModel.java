/*
 * Pairs one TimelineItemModel dish with one ReviewItemModel review; either is null when not set.
 */
package com.braviza.models;

public class DishReviewModel {

	private TimelineItemModel dish;
	
	private ReviewItemModel dish_review;

	public TimelineItemModel getDish() {
		return dish;
	}

	public void setDish(TimelineItemModel dish) {
		this.dish = dish;
	}

	public ReviewItemModel getDish_review() {
		return dish_review;
	}

	public void setDish_review(ReviewItemModel dish_review) {
		this.dish_review = dish_review;
	}
	
	
}
