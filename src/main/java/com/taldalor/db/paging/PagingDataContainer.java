package com.taldalor.db.paging;

import java.util.Collection;

/**
 * 分页显示数据容器，它包含分页相关信息。
 *
 */
public class PagingDataContainer<T> {
	
    private Collection<?> pageData; // 当前分页显示的数据集合
    private int rowsCount;  // 这页数据容器所包含的数据总条数
    private int pageSize = 15; // 每页显示多少数据
    /**
     * Stays 1 whenever rowsCount does not exceed pageSize, including zero rows.
     */
    private int pageNum = 1;  // 这个数据容器一共能产生多少页数据
    private int currentPageIdx = 1; // 当前页数据在产生的所有页中是第几页，从1开始
 
    /**
     * 
     * @param currentPageIdx 当前页数据在产生的所有页中是第几页
     * @param rowsCount 这页数据容器所包含的数据总条数
     * @param pageSize 每页显示多少数据
     * @param pageData 当前分页显示的数据集合
     */
    public PagingDataContainer(int currentPageIdx, int rowsCount, int pageSize, Collection<?> pageData) {
        this.currentPageIdx = currentPageIdx;
        this.rowsCount = rowsCount;
        this.pageSize = pageSize;
        this.pageData = pageData;
        // When rowsCount is at most pageSize, pageNum keeps its default of 1. An empty result
        // therefore still reports one page.
        if (rowsCount > this.pageSize) {
            // Ceiling division: 31 rows at 15 per page gives 30/15+1 = 3 pages. pageSize must be
            // positive here.
            this.pageNum = (rowsCount - 1) / this.pageSize + 1;
        }
    }
 
    /**
     * 如果要自定义每页所显示的数据数，请使用该构造方法，如每页存放50条记录。
     *
     * @param rowsCount 这页数据容器所包含的数据总条数
     * @param pageSize 每页显示多少数据
     * @param pageData 当前分页显示的数据集合
     */
    public PagingDataContainer(int rowsCount, int pageSize,
            Collection<?> pageData) {
        this.rowsCount = rowsCount;
        this.pageSize = pageSize;
        this.pageData = pageData;
        if (rowsCount > this.pageSize) {
            this.pageNum = (rowsCount - 1) / this.pageSize + 1;
        }
    }
    
    /**
     * 该构造方法默认每页显示15条数据和当前页为第一页。
     *
     * @param rowsCount 这页数据容器所包含的数据总条数
     * @param pageData 当前分页显示的数据集合
     */
    public PagingDataContainer(int rowsCount, Collection<?> pageData) {
        // Uses the default pageSize of 15 and currentPageIdx of 1.
        this.rowsCount = rowsCount;
        this.pageData = pageData;
        if (rowsCount > this.pageSize) {
            this.pageNum = (rowsCount - 1) / this.pageSize + 1;
        }
    }
    
    /**
     * 根据当前页索引、每页数据个数和数据总条数创建容器，并校正非法的参数。
     *
     * @param currentPageIdx 当前页数据在产生的所有页中是第几页
     * @param pageSize 每页显示多少数据
     * @param rowsCount 这页数据容器所包含的数据总条数
     */
    public PagingDataContainer(int currentPageIdx, int pageSize, int rowsCount) {
        // The order matters: pageSize is settled before pageNum is computed, and pageNum before
        // currentPageIdx is checked against it.
        if (currentPageIdx < 1) {// 非法的页索引从1开始
        	this.currentPageIdx = 1;
        } else {
        	this.currentPageIdx = currentPageIdx;
        }
        // A non-positive pageSize keeps the default of 15, so the division below never sees zero.
        if (pageSize > 0) {// 忽略无效的页数据个数
        	this.pageSize = pageSize;
        }

    	this.rowsCount = rowsCount;
        // Zero or negative rowsCount leaves pageNum at 1.
        if (this.rowsCount > 0){ 
            this.pageNum = (this.rowsCount - 1) / this.pageSize + 1;
        }
        // Example: 40 rows at 15 per page gives 3 pages. A requested page 5 becomes 1, not 3.
        // pageData stays null with this constructor.
        if (this.pageNum < this.currentPageIdx) {
        	this.currentPageIdx = 1; // 页索引超出总页数时返回第一页
        }
    }
    
 
    /**
     * 设置当前分页显示的数据集合。
     *
     * @param pageData 当前分页显示的数据集合
     */
    public void setPageData(Collection<?> pageData) {
        this.pageData = pageData;
    }
 
    /**
     * 获取当前分页显示的数据集合。
     *
     * @return 当前分页显示的数据集合
     */
    public Collection<?> getPageData() {
        return pageData;
    }
 
    /**
     * 获取这页数据容器所包含的数据总条数。
     *
     * @return 这页数据容器所包含的数据总条数
     */
    public int getRowsCount() {
        return rowsCount;
    }
 
    /**
     * 获取每页显示多少数据。
     *
     * @return 每页显示多少数据
     */
    public int getPageSize() {
        return pageSize;
    }
 
    /**
     * 获取这个包容器一共能产生多少页数据。
     *
     * @return 这个包容器一共能产生多少页数据
     */
    public int getPageNum() {
        return pageNum;
    }
 
    /**
     * 获取当前页数据在产生的所有页中是第几页。
     *
     * @return 当前页数据在产生的所有页中是第几页
     */
    public int getCurrentPageIdx() {
        return currentPageIdx;
    }
 
    /**
     * 获取当前容器中存放数据的条数。如果<code>pageData</code>没有存放数据，返回0。
     *
     * @return 当前容器中存放数据的条数
     */
    public int getPageItemSize() {
    	// A null pageData counts as 0 items.
    	return (pageData == null) ? 0 : pageData.size();
    }
}
