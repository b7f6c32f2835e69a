/*
 * Stand-in for the accounting system's sign-data server (SignDataRemote over Spring RMI), which can't be had here.
 * It holds the examinee records of a CSV file, one a line:
 * admin,examId,examName,examNode,nodeName,certId,examCertId,studentName,studentSex,subject,roomNo,seatNo,examDate(yyyy-MM-dd),examTime
 * hands them out as SignDataRemote asks, and keeps the grades it is sent (uploadGradeData) on the records they name.
 * Start: java -cp target/classes:$(cat target/cp.txt) signdata.SignDataServer port file.csv   (see the README)
 * (port: the remoteInterfacePort of client.properties; it binds into the RMI registry there, or creates one).
 */
package signdata;

import com.taldalor.eams.nopaper.service.SignDataRemote;
import com.taldalor.eams.nopaper.vo.StudentVO;
import com.taldalor.util.web.OptionBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.springframework.remoting.rmi.RmiServiceExporter;

public class SignDataServer implements SignDataRemote {

    /** The held records: the 14 CSV columns, plus the StudentVO last sent for it. */
    private final List<String[]> records = new ArrayList<String[]>();

    private final Map<String, StudentVO> grades = new LinkedHashMap<String, StudentVO>();

    private RmiServiceExporter exporter;

    public SignDataServer(File csv) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(csv), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null;) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    records.add(line.split(",", -1));
                }
            }
        } finally {
            in.close();
        }
    }

    /** Exports this server as SignDataRemote into the RMI registry on port. */
    public static SignDataServer start(int port, File csv) throws Exception {
        SignDataServer server = new SignDataServer(csv);
        server.exporter = new RmiServiceExporter();
        server.exporter.setServiceName(SignDataRemote.class.getSimpleName());
        server.exporter.setServiceInterface(SignDataRemote.class);
        server.exporter.setService(server);
        server.exporter.setRegistryPort(port);
        server.exporter.afterPropertiesSet();
        return server;
    }

    public void stop() throws Exception {
        exporter.destroy();
    }

    /** The grades sent so far, by exam certificate id. */
    public synchronized Map<String, StudentVO> getGrades() {
        return new HashMap<String, StudentVO>(grades);
    }

    public synchronized List<OptionBean> getExamMain(String examCode, String schoolCode) {
        Map<String, OptionBean> exams = new LinkedHashMap<String, OptionBean>();
        for (String[] r : records) {
            if (r[0].equals(examCode) && r[3].equals(schoolCode) && !exams.containsKey(r[1])) {
                exams.put(r[1], new OptionBean(r[1] + "," + r[3], r[2] + "," + r[4]));
            }
        }
        return new ArrayList<OptionBean>(exams.values());
    }

    public synchronized List<StudentVO> getSignData(String examCode, String schoolCode, String locationCode) throws Exception {
        List<StudentVO> list = new ArrayList<StudentVO>();
        for (String[] r : records) {
            if (r[0].equals(examCode) && r[1].equals(schoolCode) && r[3].equals(locationCode)) {
                StudentVO vo = new StudentVO();
                vo.setCertId(r[5]);
                vo.setExamCertId(r[6]);
                vo.setStudentName(r[7]);
                vo.setStudentSex(r[8]);
                vo.setSubjectId(r[9]);
                vo.setRoomNo(r[10]);
                vo.setSeatNo(r[11]);
                vo.setExamDate(new SimpleDateFormat("yyyy-MM-dd").parse(r[12]));
                vo.setExamTime(r[13]);
                vo.setExamNodePid(r[3]);
                vo.setExamNodeName(r[4]);
                list.add(vo);
            }
        }
        return list;
    }

    /** Keeps each examinee's grade on the record of its exam certificate id; answers "Success:<kept>". */
    public synchronized String uploadGradeData(List<StudentVO> studentVOList) {
        int kept = 0;
        for (StudentVO vo : studentVOList) {
            for (String[] r : records) {
                if (r[6].equals(vo.getExamCertId())) {
                    grades.put(vo.getExamCertId(), vo);
                    kept++;
                    break;
                }
            }
        }
        return "Success:" + kept;
    }

    public synchronized List getExamSignData(String parentCertId, String subCertId, String keyword, String locationCode,
            String examId, Date beginTime, Date endTime, String province) throws Exception {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String[] r : select(parentCertId, subCertId, keyword, locationCode, examId, beginTime, endTime)) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("ZJ", r[5]);
            m.put("ZKZ", r[6]);
            m.put("XM", r[7]);
            m.put("XB", r[8]);
            m.put("KSKM", r[9]);
            m.put("JSBH", r[10]);
            m.put("ZWBH", r[11]);
            list.add(m);
        }
        return list;
    }

    /** The room numbers of the records getExamSignData gives for the same arguments. */
    public synchronized List getExamSignDataCount(String parentCertId, String subCertId, String keyword,
            String locationCode, String examId, Date beginTime, Date endTime, String province) throws Exception {
        TreeSet<String> rooms = new TreeSet<String>();
        for (String[] r : select(parentCertId, subCertId, keyword, locationCode, examId, beginTime, endTime)) {
            rooms.add(r[10]);
        }
        return new ArrayList<String>(rooms);
    }

    /** Records of admin, exam and node, with a room from..to and an exam date from..to (blank bounds are open). */
    private List<String[]> select(String admin, String exam, String node, String fromRoom, String toRoom,
            Date from, Date to) throws Exception {
        List<String[]> list = new ArrayList<String[]>();
        for (String[] r : records) {
            java.util.Date day = new SimpleDateFormat("yyyy-MM-dd").parse(r[12]);
            if (r[0].equals(admin) && r[1].equals(exam) && r[3].equals(node)
                    && (blank(fromRoom) || compareRoom(r[10], fromRoom) >= 0)
                    && (blank(toRoom) || compareRoom(r[10], toRoom) <= 0)
                    && (from == null || !day.before(from)) && (to == null || !day.after(to))) {
                list.add(r);
            }
        }
        return list;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Room numbers compare as numbers ("9" before "10"). */
    private static int compareRoom(String a, String b) {
        return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("SignDataRemote on RMI port " + args[0] + ", records from " + args[1]);
    }
}
