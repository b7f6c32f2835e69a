/*
 * Exercises the seat page of one room. The test creates a room with two seats through the room
 * page, then opens that room's seat list and adds seats by count and singly. Rooms are named by
 * classRoomId or by classRoomNo. The test also checks refusals of repeated seat numbers and
 * deletion by a combined room_seat key. The seat numbers are read back as one ordered GROUP_CONCAT
 * string.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** E3: seats of a room through ExamSeatManageAction, entered from the room's page. */
public class E3SeatIT {

    private static final String URL = "/nopaper/examSeatManage.do";

    @Test
    public void addSeatsToARoomFromItsPage() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        web.post("/nopaper/examClassManage.do", "method", "insert", "classRoomNo", "1", "perClassSeatNo", "2");
        long room = Db.count("SELECT MAX(classRoomId) FROM tbl_class_room");
        String roomNo = (String) Db.one("SELECT classRoomNo FROM tbl_class_room WHERE classRoomId = ?", room);
        String seats = "SELECT GROUP_CONCAT(classSeatNo ORDER BY classSeatNo) FROM tbl_class_seat WHERE classRoomId = ?";

        // The selection value is 0_ followed by the room id; the following addClassSeatOfClassRoom
        // request has no id and relies on the room held by the web session.
        web.get(URL, "method", "gotoClassRoomSeatMain", "pkCheckBoxs", "0_" + room);
        web.get(URL, "method", "addClassSeatOfClassRoom");
        assertTrue(web.body, web.body.contains("name=\"classSeat.classRoomId\" value=\"" + room + "\""));
        // Two more seats on a room that has 01 and 02 give 01 to 04, so new seats continue from
        // the existing numbers with two-digit padding.
        web.post(URL, "method", "insert", "classSeat.classRoomId", room, "addClassSeatNo", "2");
        assertTrue(web.body, web.body.contains("新增记录成功"));
        assertEquals("01,02,03,04", Db.one(seats, room));
        // back on the room's own seats
        assertEquals(4, web.body.split("value=\"" + room + "_").length - 1);

        web.post(URL, "method", "insertOne", "classSeat.classRoomId", room, "classSeat.classSeatNo", "04");
        assertTrue(web.body, web.body.contains("记录已存在，不能重复"));
        // The room is given by its classRoomNo rather than its id. After seat 09 is added by hand,
        // adding one seat gives 05, not 10.
        web.post(URL, "method", "insertOne", "classSeat.classRoomNo", roomNo, "classSeat.classSeatNo", "09");
        web.post(URL, "method", "insert", "classSeat.classRoomNo", roomNo, "addClassSeatNo", "1");
        assertEquals("01,02,03,04,05,09", Db.one(seats, room));

        long seat = Db.count("SELECT classSeatId FROM tbl_class_seat WHERE classRoomId = ? AND classSeatNo = '09'", room);
        web.post(URL, "method", "update", "classSeat.classRoomId", room, "classSeat.classSeatId", seat,
                "classSeat.classSeatNo", "01");
        assertTrue(web.body, web.body.contains("记录已存在，不能重复"));
        // Seats are deleted by room id and seat id joined with an underscore, the same form the
        // seat list uses.
        web.post(URL, "method", "deleteMultiRecords", "pkCheckBoxs", room + "_" + seat);
        assertEquals("01,02,03,04,05", Db.one(seats, room));
    }
}
