/* Stand-in for the application framework, which is not served: one page of entities. */
package com.bratalin.database;

import java.util.List;

public class FastPage<E> {
    private final List<E> list;
    private final int totalRow;

    public FastPage(List<E> list, int totalRow) {
        this.list = list;
        this.totalRow = totalRow;
    }

    public List<E> getList() {
        return list;
    }

    public int getTotalRow() {
        return totalRow;
    }
}
