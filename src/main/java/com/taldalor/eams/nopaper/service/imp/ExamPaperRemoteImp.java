/*
 * Serves the remote side of exam paper upgrades. Each query method turns the fields of an
 * UpgradeExamPaper into a filter string, stamps the request with the current time and asks a
 * repository for matching papers or a count. getUpdateExamPaper picks papers changed since the
 * last upgrade recorded for the server, using getLatestUpgrade. getRemoteExamPapers and
 * getExamPaperCount build the same subject, end-date and usage-limit filter. Other methods store
 * upgrade records marked "server", check a remote user's login, and upload students whose exam
 * certificate id is not yet stored, under one static lock.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.model.ClassRoom;
import com.taldalor.eams.nopaper.model.ClassSeat;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;
import com.taldalor.eams.nopaper.model.location.ExamPaperRepository;
import com.taldalor.eams.nopaper.model.location.ExamineeManageRepository;
import com.taldalor.eams.nopaper.model.location.UpgradeExamPaperRepository;
import com.taldalor.eams.nopaper.model.location.UpgradeLocalMainRepository;
import com.taldalor.eams.nopaper.service.ExamDateService;
import com.taldalor.eams.nopaper.service.ExamPaperRemote;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.vo.ExamPaperManagerVO;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.service.UserService;
import com.taldalor.util.DateUtil;
import com.taldalor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 考试系统、远程传播接口
 */
@Service
public class ExamPaperRemoteImp implements ExamPaperRemote {

    @Autowired
    private ExamPaperRepository examPaperRepository;
    @Autowired
    private UpgradeExamPaperRepository upgradeExamPaperRepository;
    @Autowired
    private UserService userService;
    @Autowired
    UpgradeLocalMainRepository upgradeLocalMainRepository;
    @Autowired
    StudentService studentService;
    @Autowired
    ExamDateService examDateService;
    @Autowired
    private ExamineeManageRepository examineeManageRepository;

    /**
     * A single monitor for the whole class, so uploads made through any instance in this JVM are
     * serialized against each other.
     */
    private static Object object = new Object();

    /**
     * Returns the shared monitor that uploadStudent locks on, creating it when the field is null.
     */
    public static Object getObject() {
        if (object == null) {
            object = new Object();
        }
        return object;
    }

    @SuppressWarnings("unused")
    @Override
    public ExamPaperManagerVO getUpdateExamPaper(UpgradeExamPaper upgradeExamPaper) {
        // The previous server-side upgrade record, found by the request's adminId and examNode,
        // sets the lower bound of the change window.
        UpgradeExamPaper latestUpgradeExamPaper = getLatestUpgrade(upgradeExamPaper);
        ExamPaperManagerVO paperManager = new ExamPaperManagerVO();
        String filter = "";
        // The timestamp is a string in year-to-second order, so the string comparisons in the
        // filter follow time order.
        String operDate = DateUtil.getCurrDateStr("yyyy-MM-dd HH:mm:ss"); //系统当前时间
        // The lower bound is exclusive and the upper bound inclusive. A paper changed exactly at
        // the previous upgrade time was already covered then, and one changed at operDate is
        // covered now.
        if (latestUpgradeExamPaper != null) {
            //考试管理服务器，试卷最后一次操作时间在两次升级操作之间
            filter = new StringBuilder(" and e.examQuestion.examPaper.operTime > '").append(latestUpgradeExamPaper.getUpgradeDate())
                    .append("' and e.examQuestion.examPaper.operTime <= '").append(operDate).append("'").toString();
            upgradeExamPaper.setLatestUpgradeDate(latestUpgradeExamPaper.getUpgradeDate());
        } else {
            //首次升级操作，试卷最后一次操作时间在系统当前时间之前
            filter = new StringBuilder(" and e.examQuestion.examPaper.operTime <= '").append(operDate).append("'").toString();
            upgradeExamPaper.setLatestUpgradeDate(null);
        }
        // The same time is stored as the upgrade date, so a record saved from this request holds
        // the upper bound that was used here.
        upgradeExamPaper.setOperDate(operDate);
        upgradeExamPaper.setUpgradeDate(operDate);
        paperManager.setUpgradeExamPaper(upgradeExamPaper);
        //查询符合试卷升级条件的升级试卷列表
        paperManager.setExamPapers(examPaperRepository.findAllExamPapers(filter));
        return paperManager;
    }

    @Override
    public ExamPaperManagerVO getRemoteExamPapers(UpgradeExamPaper upgradeExamPaper) {
        ExamPaperManagerVO paperManager = new ExamPaperManagerVO();
        StringBuilder filter = new StringBuilder();
        String operDate = DateUtil.getCurrDateStr("yyyy-MM-dd HH:mm:ss"); //系统当前时间

        //<editor-fold defaultstate="collapsed" desc="组装过滤条件">
        if (upgradeExamPaper != null) {
            // A subjectId of "1-2-3" gives "AND ( e.examSubject.subjectId = 1  OR
            // e.examSubject.subjectId = 2  OR e.examSubject.subjectId = 3 )", because replaceFirst
            // drops only the leading " OR". A non-numeric or empty part, as in "1--2", throws
            // NumberFormatException.
            if (upgradeExamPaper.getSubjectId() != null && !"".equals(upgradeExamPaper.getSubjectId().trim()) && upgradeExamPaper.getSubjectId().split("-").length >= 1) {
                //upgradeExamPaper.getSubjectId()的格式为：科目ID-科目ID-科目ID格式（如：1-2-3）
                filter.append("AND (");
                String[] subjectIds = upgradeExamPaper.getSubjectId().split("-");
                String subjectIdFilter = "";
                for (String subjectId : subjectIds) {
                    subjectIdFilter = new StringBuilder(subjectIdFilter).append(" OR ").append("e.examSubject.subjectId = ").append(Long.parseLong(subjectId.trim())).append(" ").toString();
                }
                filter.append(subjectIdFilter.replaceFirst(" OR", ""));
                filter.append(")");
            }

            if (upgradeExamPaper.getPaperBeginDate() != null) {
                filter.append(new StringBuilder(" AND e.endDate >= ").append(DbUtil.fieldValue(upgradeExamPaper.getPaperBeginDate())).toString());
            }
            // Both end-date bounds are inclusive. Every request also gets the usage clause: with a
            // limit of 3, a paper used twice or never is included and one used three times is left
            // out.
            if (upgradeExamPaper.getPaperEndDate() != null) {
                filter.append(new StringBuilder(" AND e.endDate <= ").append(DbUtil.fieldValue(upgradeExamPaper.getPaperEndDate())).toString());
            }
            //使用次数在限制次数以下的试卷，认为是可升级试卷
            filter.append(new StringBuilder(" AND (e.usedCount = null OR e.usedCount < ").append(upgradeExamPaper.getPAPER_COUNT_LIMIT()).append(") ").toString());
        }
        //</editor-fold>

        upgradeExamPaper.setOperDate(operDate);
        // Each request is stamped with the time of the query, not with any time sent by the
        // caller.
        upgradeExamPaper.setUpgradeDate(operDate);
        paperManager.setUpgradeExamPaper(upgradeExamPaper);
        //查询符合试卷升级条件的升级试卷列表
        paperManager.setExamPapers(examPaperRepository.randomFindExamPapers(filter.toString(),upgradeExamPaper));
        return paperManager;
    }

    @Override
    public boolean updateLatestUpgrade(UpgradeExamPaper upgradeExamPaper) {
        // Whatever location type the caller sent is replaced with "server". This matches the
        // filter in getLatestUpgrade, so this record can be found by later lookups.
        upgradeExamPaper.setLocationType("server");
        //向服务器日志数据库保存一条最近升级记录
        upgradeExamPaperRepository.add(upgradeExamPaper);
        return true;
    }

    @Override
    public UpgradeExamPaper getLatestUpgrade(UpgradeExamPaper upgradeExamPaper) {
        // Only server records are searched. The admin and node conditions are added only when
        // those fields are not blank, so with both blank the latest server record of any admin or
        // node is returned.
        String filter = " and locationType = 'server'";
        if (!StringUtil.isNullOrBlank(upgradeExamPaper.getAdminId())) {
            // Each single quote is doubled so the value stays inside its quoted literal. For
            // example "a'b" becomes 'a''b'.
            filter += " and adminId = '" + upgradeExamPaper.getAdminId().replace("'", "''") + "'";
        }
        if (!StringUtil.isNullOrBlank(upgradeExamPaper.getExamNode())) {
            filter += " and examNode = '" + upgradeExamPaper.getExamNode().replace("'", "''") + "'";
        }
        return upgradeExamPaperRepository.getLatestUpgrade(filter);
    }

    @Override
    public boolean isOuterUser(UpgradeExamPaper upgradeExamPaper) {
        // A throwaway User carries only the login id and password from the request, and the answer
        // comes entirely from userOuterLogin.
        User trialUser = new User();
        trialUser.setLoginId(upgradeExamPaper.getOperUser());
        trialUser.setPassword(upgradeExamPaper.getOperUserPassword());
        boolean isRemoteUser = userService.userOuterLogin(trialUser);
        return isRemoteUser;
    }

    @Override
    public int getExamPaperCount(UpgradeExamPaper upgradeExamPaper) {
        StringBuilder filter = new StringBuilder();
        if (upgradeExamPaper != null) {
            // The filter is built exactly as in getRemoteExamPapers, so the count covers the same
            // set of papers. Change both together.
            if (upgradeExamPaper.getSubjectId() != null && !"".equals(upgradeExamPaper.getSubjectId().trim()) && upgradeExamPaper.getSubjectId().split("-").length >= 1) {
                //upgradeExamPaper.getSubjectId()的格式为：科目ID-科目ID-科目ID格式（如：1-2-3）
                filter.append("AND (");
                String[] subjectIds = upgradeExamPaper.getSubjectId().split("-");
                String subjectIdFilter = "";
                for (String subjectId : subjectIds) {
                    subjectIdFilter = new StringBuilder(subjectIdFilter).append(" OR ").append("e.examSubject.subjectId = ").append(Long.parseLong(subjectId.trim())).append(" ").toString();
                }
                filter.append(subjectIdFilter.replaceFirst(" OR", ""));
                filter.append(")");
            }

            if (upgradeExamPaper.getPaperBeginDate() != null) {
                filter.append(new StringBuilder(" AND e.endDate >= ").append(DbUtil.fieldValue(upgradeExamPaper.getPaperBeginDate())).toString());
            }
            if (upgradeExamPaper.getPaperEndDate() != null) {
                filter.append(new StringBuilder(" AND e.endDate <= ").append(DbUtil.fieldValue(upgradeExamPaper.getPaperEndDate())).toString());
            }
            //使用次数在限制次数以下的试卷，认为是可升级试卷
            filter.append(new StringBuilder(" AND (e.usedCount = null OR e.usedCount < ").append(upgradeExamPaper.getPAPER_COUNT_LIMIT()).append(") ").toString());
        }
        // The request is not stamped here, unlike the listing methods. A null request leaves the
        // filter empty.
        return upgradeLocalMainRepository.findExamPapersCount(filter.toString());
    }

    @Override
    public UpgradeExamPaper saveOrUpdateRemoteUpgrade(UpgradeExamPaper upgradeExamPaper) {
        // The location type is forced to "server" so that getLatestUpgrade can find the saved
        // record.
        upgradeExamPaper.setLocationType("server");
        return upgradeExamPaperRepository.saveOrUpdate(upgradeExamPaper);
    }

    /**
     * Returns the first room whose number equals classRoomNo, or null when none matches. A null
     * classRoomNo throws NullPointerException.
     */
    public ClassRoom findClassRoom(List<ClassRoom> classRooms, String classRoomNo) {
        for (int i = 0; i < classRooms.size(); i++) {
            ClassRoom classRoom = classRooms.get(i);
            if (classRoomNo.equals(classRoom.getClassRoomNo())) {
                return classRoom;
            }
        }
        return null;
    }

    /**
     * A linear search like findClassRoom: returns the first seat with an equal number, or null.
     */
    public ClassSeat findClassSeat(List<ClassSeat> classSeats, String classSeatNo) {
        for (int i = 0; i < classSeats.size(); i++) {
            ClassSeat classSeat = classSeats.get(i);
            if (classSeatNo.equals(classSeat.getClassSeatNo())) {
                return classSeat;
            }
        }
        return null;
    }

    @Override
    public void uploadStudent(List<Student> students) {
        List<Student> stuList = new ArrayList<Student>();
        try {
            // A null or empty list does nothing and takes no lock.
            if (students != null && students.size() > 0) {
                // Holding the shared monitor keeps concurrent uploads from interleaving their
                // lookups and writes.
                synchronized(getObject()){
                for (Student stu : students) {
                    String examCertId = stu.getExamCertId();
                    Student stu1 = studentService.findStudentByExamCertId(examCertId);
                    // Only students whose certificate id is not stored yet are uploaded. Two
                    // students in the same batch with the same id both pass, because neither is
                    // stored before the upload.
                    if (stu1 == null) {
                        stuList.add(stu);
                    }
                }
                    for(Student stuDto : stuList){
                        // Every student being inserted has its id reset to 0, so any id sent by
                        // the caller is discarded.
                        stuDto.setStudentId(0l);
                    }
                    examineeManageRepository.uploadStudent(stuList);
                }
            }
        } catch (Exception e) {
            // Every exception, including one from a lookup, is printed and rethrown so the caller
            // sees the failure.
            e.printStackTrace();
            // The original exception is wrapped as the cause, so callers get an unchecked
            // exception that keeps it.
            throw new RuntimeException(e);
        }
    }
}
