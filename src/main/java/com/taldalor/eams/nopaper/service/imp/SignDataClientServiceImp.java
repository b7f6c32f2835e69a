/*
 * Client side of an RMI exchange of exam sign-up data and grades. The methods that read from the
 * sign-up server build a new RmiProxyFactoryBean for SignDataRemote on each call, using the
 * address in SystemProperties; uploadGradeData instead takes the addresses of both the sign-up
 * service and the exam-paper service from the form. acceptRemoteSignData turns remote rows into
 * local Student records with one exam-info entry per subject. uploadGradeData sends local grades
 * and students back, then deletes local papers and students. Both methods report progress through
 * BarProcess under the caller's progress key.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.form.ExamForm;
import com.taldalor.eams.nopaper.form.ExamineeForm;
import com.taldalor.eams.nopaper.model.ClassRoom;
import com.taldalor.eams.nopaper.model.ClassSeat;
import com.taldalor.eams.nopaper.model.ExamDate;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperView;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;
import com.taldalor.eams.nopaper.model.location.ClassRoomRepository;
import com.taldalor.eams.nopaper.model.location.ExamAnswerPaperRepository;
import com.taldalor.eams.nopaper.model.location.ExamDateRepository;
import com.taldalor.eams.nopaper.model.location.ExamPaperRepository;
import com.taldalor.eams.nopaper.model.location.ExamSubjectRepository;
import com.taldalor.eams.nopaper.model.location.ExamineeManageRepository;
import com.taldalor.eams.nopaper.model.location.StudentRepository;
import com.taldalor.eams.nopaper.service.ExamPaperRemote;
import com.taldalor.eams.nopaper.service.ExamPaperService;
import com.taldalor.eams.nopaper.service.SignDataClientService;
import com.taldalor.eams.nopaper.service.SignDataRemote;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.eams.nopaper.vo.StudentVO;
import com.taldalor.properties.SystemProperties;
import com.taldalor.util.DateUtil;
import com.taldalor.util.web.OptionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.springframework.stereotype.Service;

@Service
public class SignDataClientServiceImp implements SignDataClientService{

	@Autowired
	private ExamPaperRepository examPaperRepository;

	@Autowired
	private ExamPaperService examPaperService;

	@Autowired
	private ExamAnswerPaperRepository examAnswerPaperRepository;

	@Autowired
	private StudentRepository studentRepository;

	@Autowired
	private ExamSubjectRepository examSubjectRepository;

	@Autowired
	private ExamDateRepository examDateRepository;

	@Autowired
	private StudentService studentService;

	@Autowired
	private SystemParameterService paramService;

	@Autowired
	private ClassRoomRepository classRoomRep;

	@Autowired
	private ExamineeManageRepository examineeManageRepository;

	/**
	 * 获取数据
	 */
	public List<OptionBean> getExamMainList(String adminPid, String examMainPid) throws Exception {
		RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();

		String serverIp = SystemProperties.getRemoteServerIp();
		String serverPort = SystemProperties.getRemoteInterfacePort();

		proxy.setServiceInterface(SignDataRemote.class);
		String proxyName = SignDataRemote.class.getSimpleName();
		proxy.setServiceUrl("rmi://" + serverIp + ":" + serverPort + "/" + proxyName);
		proxy.afterPropertiesSet();

		SignDataRemote remote = (SignDataRemote) proxy.getObject();

		try {
			// The catch rethrows the same exception, so any remote failure reaches the caller
			// unchanged.
			return remote.getExamMain(adminPid, examMainPid);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 接收远程数据
	 */
	public int acceptRemoteSignData(String adminPid, String examMainPid, String examNodePid, String progressKey) throws Exception {
		// Remote rows come one per examinee per subject. This map, keyed by certId, makes repeated
		// rows update the same Student and count that examinee only once.
		Map<String, Student> map = new HashMap<String, Student>();

		RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();

		String serverIp = SystemProperties.getRemoteServerIp();
		String serverPort = SystemProperties.getRemoteInterfacePort();

		proxy.setServiceInterface(SignDataRemote.class);
		String proxyName = SignDataRemote.class.getSimpleName();
		proxy.setServiceUrl("rmi://" + serverIp + ":" + serverPort + "/" + proxyName);
		proxy.afterPropertiesSet();

		SignDataRemote remote = (SignDataRemote) proxy.getObject();

		// A null or empty result throws the "no examinee records" exception, so maxProgressCount
		// is never 0 when it is used as a divisor in the loop.
		List signDataList = remote.getSignData(adminPid, examMainPid, examNodePid);

		int count = 0;
		int maxProgressCount = signDataList == null ? 0 : signDataList.size();
		if(signDataList != null && signDataList.size() > 0){
			for(int i = 0; i < signDataList.size(); i++){
				StudentVO vo = (StudentVO)signDataList.get(i);
				Student s = null;

				String certId = vo.getCertId();

				if(map.containsKey(certId)){
					s = map.get(certId);
				}else{
					// An existing local student with this certId is reused, and otherwise a new
					// one is created; in both cases the personal, room and seat fields are
					// overwritten with the remote values.
					s = studentRepository.findStudent(" and certId = " + DbUtil.fieldValue(certId));
					if(s == null){
						s = new Student();
					}
					s.setCertId(certId);
					s.setExamCertId(vo.getExamCertId());
					s.setStudentName(vo.getStudentName());
					s.setStudentSex(vo.getStudentSex());

					String classRoomNo = vo.getRoomNo();
					s.setRoomNo(classRoomNo);

					String classSeatNo = vo.getSeatNo();
					s.setSeatNo(classSeatNo);

					//判断教室及座位是否存在，不存在则加入列表
					List<ClassRoom> list = this.classRoomRep.findAllClassRoom(null);
					ClassRoom tmp = this.findClassRoom(list, classRoomNo);
					
					if(tmp == null){
						tmp = new ClassRoom();
						tmp.setClassRoomNo(classRoomNo);
						list.add(tmp);
					}
					
					List<ClassSeat> cls_list = tmp.getClassSeats();
					ClassSeat tmp2 = this.findClassSeat(cls_list, classSeatNo);
					
					if(tmp2 == null){
						tmp2 = new ClassSeat();
						tmp2.setClassSeatNo(classSeatNo);
					
						cls_list.add(tmp2);
					}
					
					s.setRoomNo(classRoomNo);
					s.setSeatNo(classSeatNo);

					//考试日期及场次记录
					String examDate = DateUtil.convertDateToStr(vo.getExamDate(), "yyyy-MM-dd");
					String examTime = vo.getExamTime();
					ExamDate ed = examDateRepository.findTime(adminPid, examNodePid, examDate, examTime);
					if(ed == null){
						ExamDate newEd = new ExamDate();
						newEd.setExamDate(examDate);
						newEd.setExamTime(examTime);
						newEd.setAdminId(adminPid);
						newEd.setExamNodeCode(examNodePid);
						examDateRepository.addExamDate(newEd);
					}

					// The count rises only on the first row for a certId, so the method returns
					// the number of distinct examinees, not the number of rows.
					count++;
				}

				// The remote subject id is matched by subject code. An unknown code throws, which
				// ends the import at that row.
				ExamSubject subject = examSubjectRepository.findByCode(vo.getSubjectId());

				if(subject==null)
					throw new Exception("接收的考生数据中存在异常科目信息，请与管理员联系！");

				// The info returned is either the student's existing entry for this subject or a
				// new one with a null id. Its status is reset to UnLogin either way, and only a
				// new entry is linked to the student and added to the student's list.
				StudentExamInfo info = findExamInfoBySubject(s.getStudentExamInfo(), subject.getSubjectId());
				info.setSubjectId(subject.getSubjectId());
				info.setSubjectName(subject.getSubjectName());
				info.setExamInfoStatus("UnLogin");
				if(info.getStudentExamInfoId() == null){
					info.setStudent(s);
					s.getStudentExamInfo().add(info);
				}

				// The student is saved after every row, and the map keeps this saved instance for
				// later rows with the same certId.
				studentRepository.update(s);

				map.put(certId, s);

				//进度百分比设值
				int index = (int)Math.round(new Double(i + 1)/maxProgressCount * 90);
				BarProcess.setProgress(progressKey, index);
			}
		}else{
			throw new Exception("没有找到的考生记录，请确定是否报考此次考试！");
		}

		return count;
	}

	/**
	 * 查找教室
	 * @param resultList
	 * @param classRoomId
	 * @return
	 */
	public ClassRoom findClassRoom(List<ClassRoom> resultList, String classRoomId){

		for(int i = 0; i < resultList.size(); i++){
			ClassRoom r = resultList.get(i);
			if(classRoomId.equals(r.getClassRoomNo())){
				return r;
			}
		}

		return null;
	}
	
	/**
	 * Same scan as findClassRoom, applied to seat numbers; classSeatNo must not be null.
	 */
	public ClassSeat findClassSeat(List<ClassSeat> resultList, String classSeatNo){

		for(int i = 0; i < resultList.size(); i++){
			ClassSeat r = resultList.get(i);
			if(classSeatNo.equals(r.getClassSeatNo())){
				return r;
			}
		}

		return null;
	}
	/**
	 * 按科目查找考试信息
	 * @param list
	 * @param subjectId
	 * @return
	 */
	public StudentExamInfo findExamInfoBySubject(List<StudentExamInfo> list, long subjectId){

		for(int i = 0; i < list.size(); i++){
			StudentExamInfo info = list.get(i);
			if(info.getSubjectId() == subjectId){
				return info;
			}
		}

		return new StudentExamInfo();
	}

	/**
	 * 获取学生对象
	 * @param form
	 * @return
	 */
	public List<Student> getStudents(ExamineeForm form){
		List tmp = studentService.selectStudenListExtend(form, "1");

		String examCertIds = "";

		for(int i = 0; i < tmp.size(); i++){
			ExamUserInfoView view = (ExamUserInfoView)tmp.get(i);
			examCertIds += " OR a.examCertId = "+DbUtil.fieldValue(view.getExamCertId())+" ";
		}
		if(examCertIds.equals("")){
			return new ArrayList<Student>();
		}
		List<Student> slist = studentRepository.findAll("and (" + examCertIds.replaceFirst("OR", "") + ")");
		return slist;
	}


	/**
	 * Return codes: "1" when the sign-up proxy cannot be built, "2" for the paper proxy, "3" when
	 * isOuterUser rejects the supplied user and password, "4" when there are no local students,
	 * and "5" for any exception later on; otherwise the result is the message returned by the
	 * remote uploadGradeData.
	 */
	public String uploadGradeData(ExamineeForm form, String progressKey) throws Exception {

		//设置进度条的百分比
		int progressStep = 20;//工作节点处理成绩
		int progressStartIndex = 40;//答卷处理成绩起始
		int progressEndIndex = 60;//答卷处理成绩结束


		RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();
		SignDataRemote signDataRemote = null;
		String serviceIp = "";
		String servicePort = "";
		try {
			proxy.setServiceInterface(SignDataRemote.class);
			String proxyName = SignDataRemote.class.getSimpleName();

			serviceIp = form.getUploadRemoteIp();
			servicePort = form.getUploadRemotePort();

			proxy.setServiceUrl("rmi://" + serviceIp + ":" + servicePort + "/" + proxyName);
			proxy.afterPropertiesSet();

			signDataRemote = (SignDataRemote)proxy.getObject();
		} catch (Exception e) {
			//调用RMI服务失败
			return "1";
		}

		RmiProxyFactoryBean paperProxy = new RmiProxyFactoryBean();
		ExamPaperRemote paperRemote = null;
		try {
			paperProxy.setServiceInterface(ExamPaperRemote.class);
			String paperProxyName = ExamPaperRemote.class.getSimpleName();
			serviceIp = form.getPaperRemoteIp();
			servicePort = form.getPaperRemotePort();

			paperProxy.setServiceUrl("rmi://" + serviceIp + ":" + servicePort + "/" + paperProxyName);
			paperProxy.afterPropertiesSet();

			paperRemote = (ExamPaperRemote)paperProxy.getObject();
		} catch (Exception e) {
			//调用RMI服务失败
			return "2";
		}



		//调用查询外部登陆方法
		UpgradeExamPaper paper = new UpgradeExamPaper();
		paper.setOperUser(form.getPaperRemoteName());
		paper.setOperUserPassword(form.getPaperRemotePassword());
		if(!paperRemote.isOuterUser(paper)){
			return "3";
		}

		String msg = "";
		try {

			// One StudentVO is built for each pair of a student and a view with the same student
			// id, so a student gets one row per subject. A null grade is sent as 0.
			List<Student> slist = studentRepository.findAll("");

			if(null==slist||slist.size()==0){
				return "4";
			}

			List<StudentVO> paperList = new ArrayList<StudentVO>();
			List<ExamUserInfoView> views = examineeManageRepository.findStudent("");

			for(int i = 0; i < slist.size(); i++){
				Student s = slist.get(i);
				//考生各科目的成绩
				for(ExamUserInfoView v : views){
					if(v.getStudentId() == s.getStudentId()){
						StudentVO vo = new StudentVO();
						vo.setCertId(s.getCertId());
						vo.setExamCertId(s.getExamCertId());
						vo.setStudentName(s.getStudentName());
						vo.setStudentSex(s.getStudentSex());
						vo.setRoomNo(s.getRoomNo());
						vo.setSeatNo(s.getSeatNo());
						vo.setCreateDb(s.getCreateDB());
						vo.setSubjectId(String.valueOf(v.getSubjectId()));
						vo.setExamState(v.getExamState());
						vo.setExamDate(v.getExamDate());
						vo.setExamTime(v.getExamTime());
						vo.setGrade(v.getExamGrade() == null ? 0 : v.getExamGrade());
						vo.setGradePassed(v.getGradePassed());
						paperList.add(vo);
					}
				}
				//进度百分比设值
				int index = (int)Math.round(((double)(i + 1)/(double)slist.size()) * progressStep);

				BarProcess.setProgress(progressKey, index);
			}

			//上传学生成绩 工作节点
			msg =signDataRemote.uploadGradeData(paperList);

			//上传答卷成绩
			StringBuffer paperIds = new StringBuffer();
			int j = 0;
			for(int i = 0; i < slist.size(); i++){

				Student s = slist.get(i);

				List<Student> ps = new ArrayList<Student>();
				ps.add(s);
				// Students are uploaded one at a time, each in its own single-element list, and
				// clearSession runs after each upload.
				paperRemote.uploadStudent(ps);


				//进度百分比设值
				studentRepository.clearSession();

				// The progress value is 40 + round((j + 1) / n × 20); for example, the third of 5
				// students gives 40 + 12 = 52.
				int index = (int)Math.round(((double)(j + 1)/(double)slist.size()) * (progressEndIndex-progressStartIndex));
				j++;

				BarProcess.setProgress(progressKey, (index+progressStartIndex));
			}

			String delPaperIds = paperIds.toString().replaceFirst(",", "");
			examPaperRepository.deleteExamPaper(delPaperIds);
			BarProcess.setProgress(progressKey, 80);
			
			// All papers are deleted when the KIS_INTERFACE parameter is missing, has no value, or
			// equals "Yes"; any other value keeps them.
			SystemParameter param = paramService.findByCode("KIS_INTERFACE");
			String paramValue = null;
			if(param != null){
				paramValue = param.getParamValue();
			}
			if(paramValue == null || "Yes".equals(paramValue)){
				StringBuffer ids = new StringBuffer();
				List<ExamPaperView> paperList2 = examPaperService.findAll(null);//查找试卷ID
				if(paperList2 !=null && paperList2.size()>0){
					for (ExamPaperView examPaperView : paperList2) {
						ids.append(",");
						ids.append(examPaperView.getPaperId());
					}
				}			
				//删除试卷相关信息
				String deletePapers = ids.toString().replaceFirst(",", "");
				this.examPaperRepository.deleteExamPaper(deletePapers);
			}
			BarProcess.setProgress(progressKey, 90);			

			//删除本地考生信息
			for (Student s:studentRepository.findAll("")) {

				studentRepository.delete(s);

			}

			BarProcess.setProgress(progressKey, 100);

			return msg;

		} catch (Exception e) {
			// The exception is printed and reported as "5" rather than rethrown.
			e.printStackTrace();
			return "5";
		}
	}

	/**
	 * paperIds is a comma-separated list. Answer papers are bulk-deleted only when endPaperIndex
	 * is above 80, and each paper is then deleted only when findByPaperId finds no answer paper
	 * for it. Progress runs from startPaperIndex to endPaperIndex; any exception, such as a
	 * non-numeric id, is printed and stops the loop at that point.
	 */
	public void deletePaperBypaperIds(String paperIds,String progressKey,int endPaperIndex,int startPaperIndex) {
		//删除没有答卷的试卷
		try {
			if(!paperIds.equals("")&&paperIds.split(",").length>=1){
				String[] paperId = paperIds.split(",");
				//批量删除答卷
				if(endPaperIndex>80){
					examAnswerPaperRepository.deleteExamAnswerPapers(paperIds);
				}
				int i = 0;
				for (String paper : paperId) {
					ExamPaper ep = new ExamPaper();
					Long id = Long.parseLong(paper);
					ep.setPaperId(id);
					if(examAnswerPaperRepository.findByPaperId(id)==null){
						examPaperService.deleteExamPaper(ep);
					}
					int index = (int)Math.round(((double)(i + 1)/(double)paperId.length) * (endPaperIndex-startPaperIndex));
					i++;
					BarProcess.setProgress(progressKey, (index+startPaperIndex));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints the progress values for a 10-item loop: 5 to 50 in steps of 5, then 52 to 70 in steps
	 * of 2.
	 */
	public static void main(String[] args){
		for(int i = 0; i < 10; i++){
			System.out.println((int)Math.round(((double)(i + 1)/10) * 50));
		}
		for(int i = 0; i < 10; i++){
			System.out.println((int)Math.round(((double)(i + 1)/10) * 20) + 50);
		}
	}
	
	
	/**
	 * Form fields are passed to the remote call unchanged, and exceptions from the proxy or the
	 * call propagate to the caller.
	 */
	public List getExamSignData(ExamForm form) throws Exception {
		RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();

		String serverIp = SystemProperties.getRemoteServerIp();
		String serverPort = SystemProperties.getRemoteInterfacePort();

		proxy.setServiceInterface(SignDataRemote.class);
		String proxyName = SignDataRemote.class.getSimpleName();
		proxy.setServiceUrl("rmi://" + serverIp + ":" + serverPort + "/" + proxyName);
		proxy.afterPropertiesSet();

		SignDataRemote remote = (SignDataRemote) proxy.getObject();

		return remote.getExamSignData(form.getAdminPid(), form.getExamMainPid(), form.getExamNodePid(), 
				form.getBeginClassRoomId(), form.getEndClassRoomId(), form.getStartExamDate(), form.getEndExamDate(), form.getIsExpPhoto());
	}
	
	/**
	 * Unlike getExamSignData, the form's classroom range is ignored:
	 * SystemProperties.getDefaultClassRoom supplies both the start and the end classroom.
	 */
	public List getExamSignDataCount(ExamForm form) throws Exception {
		RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();

		String serverIp = SystemProperties.getRemoteServerIp();
		String serverPort = SystemProperties.getRemoteInterfacePort();

		proxy.setServiceInterface(SignDataRemote.class);
		String proxyName = SignDataRemote.class.getSimpleName();
		proxy.setServiceUrl("rmi://" + serverIp + ":" + serverPort + "/" + proxyName);
		proxy.afterPropertiesSet();

		SignDataRemote remote = (SignDataRemote) proxy.getObject();
	
		String beginClassRoomId = SystemProperties.getDefaultClassRoom();
		String endClassRoomId = SystemProperties.getDefaultClassRoom();
		return remote.getExamSignDataCount(form.getAdminPid(), form.getExamMainPid(), form.getExamNodePid(), 
				beginClassRoomId, endClassRoomId, form.getStartExamDate(), form.getEndExamDate(), form.getIsExpPhoto());
	}
	
}
