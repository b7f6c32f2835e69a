/*
 * Adds one single-select question and reads it back through the question list and three detail
 * views, checking that the title and options appear as plain text. The list is queried by subject
 * and type, then again through the action of the list page's own search form with section and
 * difficulty filters.
 */
package com.taldalor.it;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Q5: the question list of a subject and the question views show the decrypted text and options. */
public class Q5QuestionListIT {

    @Test
    public void listAndViewsShowTheQuestion() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        long id = d.addSingle(web, d.tag, "列表题" + d.tag);

        // The subject is new and holds only this question, so the single-select list must count
        // one and the judge list none.
        web.get("/nopaper/examQuestion.do", "method", "selectByPage", "subjectId", d.subjectId, "questionType", "singleSelect");
        assertTrue(web.body, web.body.contains("列表题" + d.tag) && web.body.contains("共1条"));
        web.get("/nopaper/examQuestion.do", "method", "selectByPage", "subjectId", d.subjectId, "questionType", "judge");
        assertTrue(web.body, web.body.contains("共0条"));

        // the list page's own search form: its section and difficulty are plain values (section 0: any)
        String search = web.body.replaceAll("(?s).*?<form action=\"([^\"]+)\".*", "$1");
        web.post(search, "method", "selectByPage", "subjectId", d.subjectId, "questionType", "singleSelect",
                "section", 0, "difficulty", "", "questionNo", "");
        assertTrue(web.body, web.body.contains("列表题" + d.tag) && web.body.contains("共1条"));
        web.post(search, "method", "selectByPage", "subjectId", d.subjectId, "questionType", "",
                "section", d.sectionId, "difficulty", 2, "questionNo", "");
        assertTrue(web.body, web.body.contains("列表题" + d.tag) && web.body.contains("name=\"difficulty\" value=\"2\""));

        for (String method : new String[] { "viewByPK", "questionViewByPK", "viewChapterquestionByPK" }) {
            web.post("/nopaper/examQuestion.do", "method", method, "pkCheckBoxs", id);
            assertTrue(web.body, web.body.contains("列表题" + d.tag) && web.body.contains("<li>乙 (√)</li>")
                    && web.body.contains(d.sectionName));
        }
    }
}
