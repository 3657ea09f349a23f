package com.braviza.models;

/**
 * Paging of a list reply: more pages follow while total != current; next is the next page_no.
 */
public class Page {

    private int total;
    private int current;
    private int next;

    public int getTotal() {
        return total;
    }

    public int getCurrent() {
        return current;
    }

    public int getNext() {
        return next;
    }
}
