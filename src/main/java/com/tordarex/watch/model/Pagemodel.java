/*
 * Paging numbers stored as Strings and returned as ints. Each getter parses its field and returns
 * 1 when the field is null or empty; for example, total "" gives 1 and "25" gives 25.
 */
package com.tordarex.watch.model;

public class Pagemodel {

    private String page_count;
    private String rows_per_page;
    private String total;
    private String page_current;

    public int getPage_count() {
        // Only null and "" get the default of 1; text such as "abc" makes Integer.parseInt throw
        // NumberFormatException.
        return page_count != null && !page_count.equals("") ? Integer.parseInt(page_count) : 1;
    }

    public int getRows_per_page() {
        return rows_per_page != null && !rows_per_page.equals("") ? Integer.parseInt(rows_per_page) : 1;
    }

    public int getTotal() {
        return total != null && !total.equals("") ? Integer.parseInt(total) : 1;
    }

    public int getPage_current() {
        return page_current != null && !page_current.equals("") ? Integer.parseInt(page_current) : 1;
    }
}
