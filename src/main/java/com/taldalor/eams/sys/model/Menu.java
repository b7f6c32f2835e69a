/*
 * Maps one entry of tbl_menu, which also serves as a function permission. Entries form a tree
 * through parentId, with menuLevel giving the depth and menuType marking buttons. The entity sits
 * in Hibernate's second-level cache with READ_WRITE concurrency, so reads may be served from the
 * cache. Updates made through Hibernate keep that cache current, but changes written to the table
 * by other means are not seen there.
 */
package com.taldalor.eams.sys.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 系统菜单(功能权限)。menuType 为 "2" 的菜单是页面上的按钮;parentId 指向上级菜单的 menuId。
 */
@Entity
@Table(name = "tbl_menu")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Menu implements Serializable {
    private static final long serialVersionUID = -6028934657120317416L;
    private long menuId;
    private long parentId; //上级菜单ID
    private int menuLevel; //菜单层级
    private String menuName; //菜单名称
    private String menuUrl; //菜单链接
    private String menuType; //菜单类型,"2"为按钮
    private String remark;

    /**
     * JPA needs this no-argument constructor to create instances when it loads rows.
     */
    public Menu() {
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "menuId", unique = true, nullable = false)
    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    /**
     * parentId is a primitive long, so an unset parent reads as 0 rather than null, and the parent
     * Menu is not mapped as a relation.
     */
    @Column(name = "parentId")
    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    @Column(name = "menuLevel")
    public int getMenuLevel() {
        return menuLevel;
    }

    public void setMenuLevel(int menuLevel) {
        this.menuLevel = menuLevel;
    }

    @Column(name = "menuName", length = 100)
    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    @Column(name = "menuUrl", length = 255)
    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    /**
     * The type is compared as text, so a button carries the string "2", not the number 2.
     */
    @Column(name = "menuType", length = 10)
    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    @Column(name = "remark", length = 100)
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
