/*
 * Holds a list of dish reviews with paging info, plus a separate ReviewItemModel stored in
 * current_user.
 */
package com.braviza.models;

import java.util.List;

public class ReviewModel {

    private List<ReviewItemModel> dish_review;
    private Page page;
    private ReviewItemModel current_user;

    public List<ReviewItemModel> getDish_review() {
        return dish_review;
    }

    public void setDish_review(List<ReviewItemModel> dish_review) {
        this.dish_review = dish_review;
    }

    /**
     * Reads the current_user field; the accessor name differs from the field name.
     */
    public ReviewItemModel getMyreview() {
        return current_user;
    }

    public void setMyreview(ReviewItemModel myreview) {
        this.current_user = myreview;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
