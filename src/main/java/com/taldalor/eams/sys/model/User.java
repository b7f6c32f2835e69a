/*
 * Persistent system user mapped to tbl_sysUser with a read-write second-level cache, holding login
 * details, a level and a lazily loaded many-to-many list of roles. The menu methods walk each
 * role's menus, skip roles whose type is "Locked", keep one menu per menu id, and return a
 * filtered list, sorted by MenuComparator in two of them. The role checks scan the roles' levels
 * for a fixed value. Every method that reads roles needs them to be loadable, so callers use it
 * inside a session or after the roles are initialized.
 */
package com.taldalor.eams.sys.model;

import com.taldalor.eams.sys.comparator.MenuComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

import javax.persistence.CascadeType;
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
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * @hibernate.class table="tbl_sysUser"
 */
@Entity
@Table(name = "tbl_sysUser")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class User implements Serializable {
    private static final long serialVersionUID = 3477014064095480900L;
    private long userId;
    private String loginId;
    private String userName;
    private String password;
    private String confirmPassword;
    private String userState;
    private String remark;
    private String lastLoginIp;
    private Date lastLoginDate;
    /**
     * Defaults to 9 for a newly constructed user until a stored value or setLevel replaces it.
     */
    private int level = 9;
    /**
     * Starts as an empty list, so the role checks below, which read this field directly, see no
     * roles rather than null for a new user.
     */
    private List<Role> roles = new ArrayList<Role>();
    private String userPosition;

    public User() {
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "userId", unique = true, nullable = false)
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * @return loginId
     * @hibernate.property length="100"
     */
    @Column(name = "loginId", length = 100)
    public String getLoginId() {
        return loginId;
    }

    /**
     * @param loginId The loginId to set.
     */
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * @return userName
     * @hibernate.property length="100"
     */
    @Column(name = "userName", length = 100)
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName The userName to set.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return Returns the password.
     * @hibernate.property length="100"
     */
    @Column(name = "password", length = 100)
    public String getPassword() {
        return password;
    }

    /**
     * @param password The password to set.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return Returns the userState.
     * @hibernate.property length="10"
     */
    @Column(name = "userState", length = 10)
    public String getUserState() {
        return userState;
    }

    /**
     * @param userState The userState to set.
     */
    public void setUserState(String userState) {
        this.userState = userState;
    }

    /**
     * @return Returns the remark.
     * @hibernate.property length="100"
     */
    @Column(name = "remark", length = 100)
    public String getRemark() {
        return remark;
    }

    /**
     * @param remark The remark to set.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @return Returns the lastLoginIp.
     */
    @Column(length = 100)
    public String getLastLoginIp() {
        return lastLoginIp;
    }

    /**
     * @param lastLoginIp The lastLoginIp to set.
     */
    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    /**
     * @return Returns the lastLoginDate.
     */
    @Column
    public Date getLastLoginDate() {
        return lastLoginDate;
    }

    /**
     * @param lastLoginDate The lastLoginDate to set.
     */
    public void setLastLoginDate(Date lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    /**
     * @return roles
     * @hibernate.bag lazy="true" table="tbl_user_role" cascade="all"
     * @hibernate.collection-key column="userId"
     * @hibernate.collection-many-to-many column="roleId" class="com.taldalor.eams.sys.model.Role"
     */
    @ManyToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH},
            fetch = FetchType.LAZY)
    @JoinTable(name = "tbl_user_role",
            joinColumns = {@JoinColumn(name = "userId")},
            inverseJoinColumns = {@JoinColumn(name = "roleId")})
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    public List<Role> getRoles() {
        // Lazily loaded, so every method below that reads roles needs an open session or an
        // initialized collection. Persist, merge and refresh of a user cascade to its roles;
        // remove does not, since roles are shared between users.
        return roles;
    }

    /**
     * @param roles The roles to set.
     */
    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    //取指定层级的所有菜单列表
    @Transient
    public List<Menu> getMenusByLevel(int menuLevel) {
        // Keyed by menu id, so a menu reached through several roles appears once, and the last
        // role visited supplies the object for that id. The result follows the Hashtable's
        // iteration order, not menu id.
        Hashtable<Long, Menu> h = new Hashtable<Long, Menu>();
        List<Menu> result = new ArrayList<Menu>();
        for (Role tmpRole : getRoles()) {
            // Roles typed "Locked" add no menus; each role's type must be non-null because equals
            // is called on it.
            if (tmpRole.getRoleType().equals("Locked")) {
                continue;
            }

            // Each unlocked role's menu list must be non-null here, unlike in menus(), which
            // checks for it.
            for (Menu menu : tmpRole.getMenus()) {
                if (menu.getMenuLevel() == menuLevel) {
                    //此处用HashTable过滤重复值。
                    h.put(menu.getMenuId(), menu);
                }
            }
        }

        result.addAll(h.values());
        return result;
    }

    //取指定ID值的菜单
    public Menu getMenu(long menuId) {
        // Searches unlocked roles in list order and returns the first menu with the given id, or
        // null when no unlocked role holds it; it stops at the first hit, so no deduplication is
        // needed.
        for (Role tmpRole : getRoles()) {
            if (tmpRole.getRoleType().equals("Locked")) {
                continue;
            }

            List<Menu> menus = tmpRole.getMenus();
            if (menus != null && menus.size() > 0) {
                for (int i = 0; i < menus.size(); i++) {
                    Menu m = (menus.get(i));
                    if (m.getMenuId() == menuId) {
                        return m;
                    }
                }
            }
        }

        return null;
    }

    //取指定前菜单项的所有子菜单
    @Transient
    public List<Menu> getChildMenusByParent(int id) {
        Hashtable<Long, Menu> h = new Hashtable<Long, Menu>();

        for (Role tmpRole : getRoles()) {
            if (tmpRole.getRoleType().equals("Locked")) {
                continue;
            }

            for (Menu menu : tmpRole.getMenus()) {
                // Keeps the menu whose own id equals id as well as its direct children, so the
                // parent comes first whenever it is reachable and its id is lower than its
                // children's.
                if (menu.getMenuId() == id || menu.getParentId() == id) { //如果指定条件的菜单项
                    h.put(menu.getMenuId(), menu);
                }
            }
        }

        // Sorts ascending by menu id: for id 3 with menus 3, 7 and 5 (the last two children of 3)
        // the result is 3, 5, 7. The comparator treats equal ids as one entry, which the map above
        // already ensures.
        TreeSet<Menu> t = new TreeSet<Menu>(new MenuComparator()); //对按菜单项从小到大排序
        List<Menu> result = new ArrayList<Menu>();
        t.addAll(h.values());
        for (Menu m : t) {
            result.add(m);
        }

        return result;
    }

    /**
     * @return confirmPassword
     */
    @Transient
    public String getConfirmPassword() {
        return confirmPassword;
    }

    /**
     * @param confirmPassword The confirmPassword to set.
     */
    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    /**
     * 判断是否为系统管理员
     */
    @Transient
    public boolean isSysAdminRoleType() {
        // Reads the field rather than getRoles() and counts locked roles too, unlike the menu
        // methods; it returns true at the first role with level 1 and false for an empty list.
        List<Role> rl = this.roles;
        for (int i = 0; i < rl.size(); i++) {
            if (1 == rl.get(i).getLevel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 阅卷节点管理员
     */
    @Transient
    public boolean isExamNodeManager() {
        // Same scan as isSysAdminRoleType, matching role level 5.
        List<Role> rl = this.roles;
        for (int i = 0; i < rl.size(); i++) {
            if (5 == rl.get(i).getLevel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否习题管理员
     */
    @Transient
    public boolean isQuestionAdminRoleType() {
        // Same scan as isSysAdminRoleType, matching role level 2.
        List<Role> rl = this.roles;
        for (int i = 0; i < rl.size(); i++) {
            if (2 == rl.get(i).getLevel()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 判断是否是管理员管理员
     */
    @Transient
    public boolean isAdminManagerRoleType() {
        // Same scan as isSysAdminRoleType, matching role level 4.
        List<Role> rl = this.roles;
        for (int i = 0; i < rl.size(); i++) {
            if (4 == rl.get(i).getLevel()) {
                return true;
            }
        }
        return false;        
    }
    
    /**
     * 判断是否是试卷管理员
     */
    @Transient
    public boolean isPaperAdminRoleType() {
        // Same scan as isSysAdminRoleType, matching role level 3.
        List<Role> rl = this.roles;
        for (int i = 0; i < rl.size(); i++) {
            if (3 == rl.get(i).getLevel()) {
                return true;
            }
        }
        return false;        
    }

    /**
     * 判断是否是教室管理员
     */
    @Transient
    public boolean isClassRoomAdminRoleType() {
        // Same scan as isSysAdminRoleType, matching role level 6.
        List<Role> rl = this.roles;
        for (int i = 0; i < rl.size(); i++) {
            if (6 == rl.get(i).getLevel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return Getter for userPosition.
     */
    @Column(name = "userPosition", length = 20)
    public String getUserPosition() {
        return userPosition;
    }

    /**
     * @param userPosition Setter for userPosition.
     */
    public void setUserPosition(String userPosition) {
        this.userPosition = userPosition;
    }

    /**
     * @return Getter for level.
     */
    @Column(name = "level")
    public int getLevel() {
        return level;
    }

    /**
     * @param level Setter for level.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    // 取指定父菜单下的子菜单(按菜单ID排序)，没有时返回null
    public List<Menu> menus(long parentId) {
        // Returns null, not an empty list, both when there are no roles and when no menu matches,
        // so callers must check for null.
        List roles = getRoles();

        if (roles == null || roles.isEmpty()) {
            return null;
        }

        int size = roles.size();
        HashMap menuMap = new HashMap();

        for (int i = 0; i < size; i++) {
            Role r = (Role) roles.get(i);
            if (r.getRoleType().equals("Locked")) {
                continue;
            }

            List<Menu> ms = r.getMenus();

            // Roles without menus are skipped, so a null or empty menu list is tolerated here.
            if (ms == null || ms.isEmpty()) {
                continue;
            }

            int mSize = ms.size();

            for (int j = 0; j < mSize; j++) {
                Menu tmpM = ms.get(j);
                // Only direct children match; unlike getChildMenusByParent, the parent menu itself
                // is left out.
                if (tmpM.getParentId() == parentId) {
                    // Keyed by menu id, so a menu shared by two roles is kept once.
                    menuMap.put(tmpM.getMenuId(), tmpM);
                }
            }

        }

        if (menuMap.isEmpty()) {
            return null;
        }

        List<Menu> results = new ArrayList<Menu>(menuMap.values());

        // Example: parentId 10, role A holding menus 12 and 11 and role B holding 11 gives the map
        // {11, 12} and, after sorting, the list 11, 12.
        if (results.size() > 1) {
            Collections.sort(results, new MenuComparator());
        }

        return results;
    }
}
