/*
 * Adds page-number bookkeeping and first and last item id lookup for paged loading.
 */
package per.xjx.xand.libs.edapter;

public abstract class Gdapter<T> extends Fdapter<T> {
    private int base = 0;
    private int page = base;
    private int rows = 10;

    /**
     * Only changes the base; page keeps its current value until resetPage is called.
     */
    public void setBasePage(int basePage) {
        base = basePage;
    }

    public int getBasePage() {
        return base;
    }

    public int resetPage() {
        return page = base;
    }

    public int nextPage() {
        // Pre-increment returns the new page: starting from base 0, the first call returns 1.
        return ++page;
    }

    public void setRows(int row) {
        rows = row;
    }

    public int getRows() {
        return rows;
    }

    public long getTailItemId() {
        int size = getCount();
        // Passes the last index; with 3 items this asks for item 2.
        return size <= 0 ? 0 : getItemId(size - 1);
    }

    public long getHeadItemId() {
        int size = getCount();
        // An empty adapter gives 0 rather than calling getItemId.
        return size <= 0 ? 0 : getItemId(0);
    }
}
