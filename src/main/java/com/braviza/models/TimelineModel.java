/*
 * Holds a list of TimelineItemModel dishes together with one Page of paging info, each null until
 * set.
 */
package com.braviza.models;

import java.util.List;

public class TimelineModel {

	private List<TimelineItemModel> dish;
	
	private Page page;

	public List<TimelineItemModel> getDish() {
		return dish;
	}

	public void setDish(List<TimelineItemModel> dish) {
		this.dish = dish;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	
}
