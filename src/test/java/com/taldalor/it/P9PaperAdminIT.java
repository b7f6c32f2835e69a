/*
 * Covers the /t2/paper admin screens for one template. The list links to the template's editor,
 * and the editor shows its data. An XML save through the JSON endpoint creates a paper, whose id
 * then feeds the answer card, datas and view calls. The second test shows that a save naming a
 * template id with no row answers state 1.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** P9: paper admin of /t2/paper: lists, the custom paper editor and its XML save, answer card, JSON data. */
public class P9PaperAdminIT {

    @Test
    public void savesCustomPaperAndShowsIt() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p9", 2, 2);
        // The default template asks for 5 single-select of 2 points and 5 judge of 1 point, 15
        // points in all.
        long tpl = d.template(web, d.tag);
        web.get("/t2/paper.do", "method", "list", "subjectId", d.subjectId);
        assertTrue(web.body, web.body.contains("method=edit&tid=" + tpl));
        web.get("/t2/paper.do", "method", "edit", "tid", tpl);
        assertTrue(web.body, web.body.contains(d.tag) && web.body.contains(String.valueOf(d.sec2)));

        // The XML names only two questions, worth 2 and 1 points. Yet the grade checked below is
        // 15, the template's total, not their sum of 3.
        web.ajax(true).postJson("/t2/paper.do?method=save", "<Paper><subjectId>" + d.subjectId + "</subjectId><groupTempId>" + tpl
                + "</groupTempId><paperName>" + d.tag + "</paperName><questions><q id=\"" + d.singles.get(1) + "\"><questionPoint>2"
                + "</questionPoint></q><q id=\"" + d.judges.get(0) + "\"><questionPoint>1</questionPoint></q></questions></Paper>");
        // The new paper id is read from the paperId string field of the JSON answer.
        long paper = Long.parseLong(web.body.replaceAll(".*\"paperId\":\"(\\d+)\".*", "$1"));
        assertEquals(2, Db.count("SELECT count(*) FROM tbl_examQuestion WHERE paperId = ?", paper));
        assertEquals(15.0, ((Number) Db.one("SELECT paperGrade FROM tbl_examPaper WHERE paperId = ?", paper)).doubleValue(), 0);

        web.get("/t2/paper.do", "method", "answerCard", "id", paper);
        assertTrue(web.body, web.body.startsWith("{\"state\":0") && web.body.contains("\"refQId\":\"" + d.singles.get(1) + "\""));
        web.postJson("/t2/paper.do?method=datas", "{\"groupTempId\":" + tpl + "}");
        // datas finds exactly one paper for the template, the one just saved, labelled with the
        // tag.
        assertTrue(web.body, web.body.contains("\"total\":1") && web.body.contains("\"label\":\"" + d.tag + "\""));
        web.ajax(false).get("/t2/paper.do", "method", "viewExamPaper", "id", paper);
        assertTrue(web.body, web.body.contains("试卷 " + paper));
    }

    @Test
    public void saveOfUnknownTemplateFails() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        // Template id 987654321 is taken to have no row.
        web.ajax(true).postJson("/t2/paper.do?method=save", "<Paper><subjectId>1</subjectId><groupTempId>987654321</groupTempId></Paper>");
        assertEquals("{\"state\":1}", web.body);
    }
}
