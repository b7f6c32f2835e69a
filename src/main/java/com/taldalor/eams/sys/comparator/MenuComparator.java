/*
 * Orders Menu objects ascending by menu id, returning -1, 0 or 1, for use with sorted sets and
 * Collections.sort.
 */
package com.taldalor.eams.sys.comparator;

import com.taldalor.eams.sys.model.Menu;

import java.util.Comparator;

public class MenuComparator implements Comparator<Menu> {

    public int compare(Menu m1, Menu m2) {
        if (m1.getMenuId() > m2.getMenuId()) {
            return 1;
        } else if (m1.getMenuId() < m2.getMenuId()) {
            return -1;
        } else {
            return 0;
        }
    }

}
