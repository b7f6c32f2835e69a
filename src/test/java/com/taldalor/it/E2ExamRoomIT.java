/*
 * Checks the exam-room admin page through an admin WebClient and the tables tbl_class_room and
 * tbl_class_seat. One insert creates several rooms, each with its seats. The test then renames one
 * room, checks that its seats stay, and deletes it along with its seats. A non-numeric room count
 * must add no rooms at all.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** E2: exam rooms and their seats through ExamClassManageAction. */
public class E2ExamRoomIT {

    private static final String URL = "/nopaper/examClassManage.do";

    @Test
    public void addRenameAndDeleteRooms() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        long before = Db.count("SELECT COUNT(*) FROM tbl_class_room");
        // classRoomNo here is the number of rooms to add and perClassSeatNo the number of seats in
        // each; 2 and 3 give two rooms of three seats, as the counts below check.
        web.post(URL, "method", "insert", "classRoomNo", "2", "perClassSeatNo", "3");
        assertTrue(web.body, web.body.contains("新增记录成功"));
        assertEquals(before + 2, Db.count("SELECT COUNT(*) FROM tbl_class_room"));
        // new rooms take numbers no other room has
        assertEquals(0, Db.count("SELECT COUNT(*) - COUNT(DISTINCT classRoomNo) FROM tbl_class_room"));
        // The highest classRoomId is taken as the last room just added. A room inserted at the
        // same time by another run could break this.
        long id = Db.count("SELECT MAX(classRoomId) FROM tbl_class_room");
        assertEquals(3, Db.count("SELECT COUNT(*) FROM tbl_class_seat WHERE classRoomId = ?", id));
        assertTrue(web.body, web.body.contains("name=\"pkCheckBoxs\" value=\"" + id + "\""));

        web.post(URL, "method", "findByPK", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("name=\"classRoom.classRoomId\" value=\"" + id + "\""));
        // 90000 plus the id is used as a room number no other room should already have, for
        // example id 12 gives 90012.
        String no = String.valueOf(90000 + id);
        web.post(URL, "method", "update", "classRoom.classRoomId", id, "classRoom.classRoomNo", no);
        assertTrue(web.body, web.body.contains("修改记录成功"));
        assertEquals(no, Db.one("SELECT classRoomNo FROM tbl_class_room WHERE classRoomId = ?", id));
        assertEquals(3, Db.count("SELECT COUNT(*) FROM tbl_class_seat WHERE classRoomId = ?", id));

        // Deleting the room must also remove its seats, as the last assertion checks.
        web.post(URL, "method", "deleteMultiRecords", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("成功删除1条记录"));
        assertEquals(0, Db.count("SELECT COUNT(*) FROM tbl_class_room WHERE classRoomId = ?", id));
        assertEquals(0, Db.count("SELECT COUNT(*) FROM tbl_class_seat WHERE classRoomId = ?", id));
    }

    @Test
    public void nonNumericRoomCountAddsNothing() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        long before = Db.count("SELECT COUNT(*) FROM tbl_class_room");
        web.post(URL, "method", "insert", "classRoomNo", "two", "perClassSeatNo", "3");
        assertTrue(web.body, web.body.contains("操作失败"));
        assertEquals(before, Db.count("SELECT COUNT(*) FROM tbl_class_room"));
    }
}
