// Stand-in for BaseRecyclerViewAdapterHelper's SectionEntity (com.chad.library.adapter.base.entity), which no
// registry serves. Written from this project's callers only: a row that is either a header or wraps an item.
package com.chad.library.adapter.base.entity;

public class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
