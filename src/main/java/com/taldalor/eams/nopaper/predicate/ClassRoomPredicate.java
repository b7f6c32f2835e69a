/*
 * Commons Collections predicate that accepts a ClassRoom whose id or number equals a stored
 * string. The compareType field picks which of the two values is compared. The no-arg constructor
 * leaves classRoomNo null, so that instance matches no room.
 */
package com.taldalor.eams.nopaper.predicate;

import com.taldalor.eams.nopaper.model.ClassRoom;

import org.apache.commons.collections.Predicate;

public class ClassRoomPredicate implements Predicate {

    /* 判断条件 */

    private String classRoomNo;

    /* 0 compares by classroom id, anything else by classroom number */
    private long compareType = 0;

    public ClassRoomPredicate(String classRoomNo) {
        super();
        this.classRoomNo = classRoomNo;
    }

    public ClassRoomPredicate() {
        super();
    }

    @Override
    public boolean evaluate(Object object) {

        // Any object that is not a ClassRoom throws a ClassCastException.
        ClassRoom room = (ClassRoom) object;

        String compare = "";

        if (this.compareType == 0) {
            // The id is turned into its decimal text, so a room with id 42 matches classRoomNo
            // "42".
            compare = String.valueOf(room.getClassRoomId());
        } else {
            compare = room.getClassRoomNo();
        }

        // compare is the receiver of equals, so a null room number throws a NullPointerException,
        // while a null classRoomNo just gives false.
        if (compare.equals(this.classRoomNo)) {
            return true;
        } else {

            return false;
        }

    }

    public long getCompareType() {
        return compareType;
    }

    public void setCompareType(long compareType) {
        this.compareType = compareType;
    }

}
