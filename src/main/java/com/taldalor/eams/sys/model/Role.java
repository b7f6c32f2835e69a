/*
 * Maps a system role to tbl_role as a cached JPA entity with many-to-many links to the menus it
 * grants and the users who hold it. The mapping annotations sit on the getters, so Hibernate reads
 * and writes state through these accessors rather than through the fields. The menu link is the
 * owning side and writes tbl_role_menu, while the user link only mirrors User.roles.
 */
package com.taldalor.eams.sys.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 系统角色。roleType 为 "Locked"(禁用)或 "UnLocked"(正常);level 越小权限越大:
 * 1 系统管理员, 2 习题管理员, 3 试卷管理员, 4 管理员管理员, 5 阅卷节点管理员, 6 教室管理员。
 */
@Entity
@Table(name = "tbl_role")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Role implements Serializable {
    private static final long serialVersionUID = -2176052385011938647L;
    private long roleId;
    private String roleName; //角色名称
    private String roleType; //角色状态
    private String remark;
    private int level; //角色等级
    /**
     * Both lists start empty so a new Role can be filled before it is saved; on load Hibernate
     * passes its own collections to the setters, which replace these.
     */
    private List<Menu> menus = new ArrayList<Menu>(); //角色的功能权限
    private List<User> users = new ArrayList<User>(); //拥有该角色的用户

    /**
     * JPA needs a no-argument constructor to create the entity.
     */
    public Role() {
    }

    /**
     * GenerationType.AUTO lets the provider choose how ids are generated; roleId is a primitive,
     * so an unsaved role reads 0 rather than null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "roleId", unique = true, nullable = false)
    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    @Column(name = "roleName", length = 100)
    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Column(name = "roleType", length = 10)
    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    @Column(name = "remark", length = 100)
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Column(name = "level")
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 角色与菜单的关联保存在 tbl_role_menu 中;删除角色不会删除菜单。
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "tbl_role_menu",
            joinColumns = {@JoinColumn(name = "roleId")},
            inverseJoinColumns = {@JoinColumn(name = "menuId")})
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    public List<Menu> getMenus() {
        return menus;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
    }

    /**
     * User.roles 的反向端(tbl_user_role),由 User 一方维护。
     */
    @ManyToMany(mappedBy = "roles", fetch = FetchType.LAZY)
    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
