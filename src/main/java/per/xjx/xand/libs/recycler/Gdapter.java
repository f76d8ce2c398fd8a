/*
 * Adds page-number and page-size bookkeeping and reads the ids of the first and last items.
 */
package per.xjx.xand.libs.recycler;

/**
 *  基于分页的抽象Adapter
 * 
 * @param <T> 列表数据项类型
 */
public abstract class Gdapter<T> extends Fdapter<T> {

    private int base = 0;
    /**
     * Equals base only at construction; setBasePage leaves it as it is, so call resetPage after
     * changing the base.
     */
    private int page = base;
    private int rows = 10;

    /**
     * 设置分页起始
     * @param basePage
     */
    public void setBasePage(int basePage){base = basePage;}

    /**
     * 分页起始页
     * @return
     */
    public int getBasePage(){return base;}

    /**
     * 重置当前页
     * @return
     */
    public int resetPage(){return page = base;}

    /**
     * 分页递增
     * @return
     */
    public int nextPage(){return ++page;}

    /**
     * 每页展示多少条
     * @param row
     */
    public void setRows(int row){rows = row;}

    public int getRows(){return rows;}

    public long getTailItemId(){
        int count = getItemCount();
        // Returns 0 for an empty list, the same value an item with id 0 would give.
        return count <= 0 ? 0 :getItemId(count - 1);
    }

    public long getHeadItemId(){
        int count = getItemCount();
        return count > 0 ? getItemId(0) : 0;
    }

}
