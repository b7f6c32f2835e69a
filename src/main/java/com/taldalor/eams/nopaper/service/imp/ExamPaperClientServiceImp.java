/*
 * Client side of the exam-paper sync. Each public entry point builds an RMI proxy to
 * ExamPaperRemote from SystemProperties and stamps the configured admin and exam node onto the
 * request. It then copies papers into the local repository while reporting progress to BarProcess
 * under the request's barId. updateExamPaper fetches one set of update papers and clones each into
 * local storage, then records the upgrade locally and remotely. dowloadUpgradeExamPapers checks
 * that the user has the feature and that every subject has enough papers. It then hands off to
 * remote, which downloads each subject in batches and keeps reusing one local and one remote
 * upgrade record.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.eams.nopaper.model.exampaper.ExamFillQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamJudgeQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamMultiSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.model.exampaper.ExamSingleSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;
import com.taldalor.eams.nopaper.model.location.ExamPaperRepository;
import com.taldalor.eams.nopaper.model.location.UpgradeExamPaperRepository;
import com.taldalor.eams.nopaper.service.ExamPaperClient;
import com.taldalor.eams.nopaper.service.ExamPaperRemote;
import com.taldalor.eams.nopaper.vo.ExamPaperManagerVO;
import com.taldalor.properties.SystemProperties;
import com.taldalor.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.springframework.stereotype.Service;

@Service
public class ExamPaperClientServiceImp implements ExamPaperClient{
	@Autowired
	private UpgradeExamPaperRepository upgradeExamPaperRepository;
	@Autowired
	private ExamPaperRepository examPaperRepository;

	@Override
	public boolean updateExamPaper(UpgradeExamPaper vo) throws Exception {
		// 获取远程服务接口类
		RmiProxyFactoryBean rmiProxyFactoryBean = new RmiProxyFactoryBean();
		// 获取服务器地址(从properties文件中获取)
		String remoteServerIp = SystemProperties.getRemoteServerIp();
		// 获取服务器端口号(从properties文件中获取)
		String remoteInterfacePort = SystemProperties.getRemoteInterfacePort();
		// 获取默认管理员(从properties文件中获取)
		String defaultAdmin = SystemProperties.getDefaultAdmin();
		
		// 获取考试节点(从properties文件中获取)
		String examNode = SystemProperties.getDefaultExamNode();
		
		// Admin and exam node always come from the properties file, overwriting anything the
		// caller set on vo.
		vo.setAdminId(defaultAdmin);
		vo.setExamNode(examNode);

		// 设置远程服务接口
		rmiProxyFactoryBean.setServiceInterface(ExamPaperRemote.class);
		// 获取远程服务名
		String serviceName = ExamPaperRemote.class.getSimpleName();
		rmiProxyFactoryBean.setServiceUrl("rmi://" + remoteServerIp + ":"
		        + remoteInterfacePort + "/" + serviceName);
		// 初始化远程服务代理
		rmiProxyFactoryBean.afterPropertiesSet();
		// 获取远程服务的实现对象
		ExamPaperRemote examPaperRemote = (ExamPaperRemote) rmiProxyFactoryBean.getObject();
		
		BarProcess.setProgress(vo.getBarId(), 10);
		
		// 判断有无试卷
		ExamPaperManagerVO examPaperManagerVO = examPaperRemote.getUpdateExamPaper(vo);
		
		BarProcess.setProgress(vo.getBarId(), 20);
		
		// With no result or an empty paper list nothing is written locally and the method returns
		// false, leaving the bar at 20.
		if (examPaperManagerVO != null) {
			if (examPaperManagerVO.getExamPapers() != null && examPaperManagerVO.getExamPapers().size()>0) {
				// 更新本地库
				updateLocalByServerExamPapers(examPaperManagerVO);
				
				BarProcess.setProgress(vo.getBarId(), 90);
				
				// 记录最新升级时间
				updateLocalLatestUpgrade(examPaperManagerVO.getUpgradeExamPaper());
				// The local upgrade record is written before the server is told, so the local log
				// gains an entry even if this remote call throws.
				examPaperRemote.updateLatestUpgrade(examPaperManagerVO.getUpgradeExamPaper());
				return true;
			}
		}
		return false;
	}

	/**
	 * 将云题库中的试卷下载到本地
	 * 
	 * @param vo
	 * @return 1：正常导入 2：试卷数量不够 3：此用户没有此功能 4：接口调用失败
	 */
	@Override
	public String dowloadUpgradeExamPapers(UpgradeExamPaper vo)
			throws Exception {

		// A null request returns "4" without contacting the server.
		if (vo != null) {
			// 获取远程服务接口类
			RmiProxyFactoryBean rmiProxyFactoryBean = new RmiProxyFactoryBean();
			// 获取服务器地址(从properties文件中获取)
			String remoteServerIp = SystemProperties.getRemoteServerIp();
			// 获取服务器端口号(从properties文件中获取)
			String remoteInterfacePort = SystemProperties.getRemoteInterfacePort();
			// 获取默认管理员(从properties文件中获取)

			String defaultAdmin = SystemProperties.getDefaultAdmin();

			// 获取考试节点(从properties文件中获取)

			String examNode = SystemProperties.getDefaultExamNode();

			vo.setAdminId(defaultAdmin);

			vo.setExamNode(examNode);

			// 设置远程服务接口
			rmiProxyFactoryBean.setServiceInterface(ExamPaperRemote.class);
			// 获取远程服务名
			String serviceName = ExamPaperRemote.class.getSimpleName();
			rmiProxyFactoryBean.setServiceUrl("rmi://" + remoteServerIp + ":"
					+ remoteInterfacePort + "/" + serviceName);
			// 初始化远程服务代理
			rmiProxyFactoryBean.afterPropertiesSet();
			// 获取远程服务的实现对象
			ExamPaperRemote examPaperRemote = (ExamPaperRemote) rmiProxyFactoryBean.getObject();

			BarProcess.setProgress(vo.getBarId(), 10);
			// Kept because getUpgradeExamPaper returns vo itself, and the check loop below
			// overwrites that object's subjectId.
			String oldSubjectid = vo.getSubjectId();
			
			// 判断是否是外网用户
			if (examPaperRemote.isOuterUser(vo)) {
				// 先将vo值给upVo
				UpgradeExamPaper upVo = getUpgradeExamPaper(vo);
				// 将考试科目id拆分判断
				String[] subjectIds = upVo.getSubjectId().split("-");

				boolean result = false;
				for (String subjectId : subjectIds) {
					// 设置考试科目为拆分后的subjectId
					upVo.setSubjectId(subjectId);
					// Any subject short of paperNum stops the check with "2". For example, with
					// paperNum "30" and only 25 papers available for subject 7, the result is "2".
					if (examPaperRemote.getExamPaperCount(upVo) < Integer.parseInt(upVo.getPaperNum())) {
						result = false;
						break;
					}
					result = true;
				}

				if (result) {
					// 还原为原来的subjectId值
					upVo.setSubjectId(oldSubjectid);
					return remote(examPaperRemote, upVo);
				} else {
					return "2";
				}
			} else {
				return "3";
			}
		}

		return "4";
	}
	/**
	 * 远程连接方法,按科目分批下载试卷并保存到本地
	 * 
	 * @param examPaperRemote 远程服务接口
	 * @param vo 下载信息
	 * @return key： 1：正常导入 4：接口调用失败
	 */
	public String remote(ExamPaperRemote examPaperRemote, UpgradeExamPaper vo) {

		// Every failure in the download, including a non-numeric paperNum or a null reply, becomes
		// "4". Batches saved before the failure stay saved.
		try {
			BarProcess.setProgress(vo.getBarId(), 20);
			// 将初始科目id赋值给一个变量
			String oldSubjectId = vo.getSubjectId();
			
			String[] subjectIds = vo.getSubjectId().split("-");
			
			// 本地升级记录id和远程升级记录id
			long localUpgradeId = 0;
			// A value of 0 means no upgrade record has been created yet on that side; after the
			// first batch it holds the generated id.
			long remoteUpgradeId = 0;

			// 每批下载的试卷数量
			int MIN_DISTRIBUTE_PAPER = vo.getMIN_DISTRIBUTE_PAPER();
			// 获取分配的试卷数量,数量转成整型
			int paperNum = Integer.parseInt(vo.getPaperNum());
			// 获取所有一共考试科目的试卷总数
			int totalPaperCount = subjectIds.length * paperNum;
			// 已保存到本地的试卷累计数量
			int num = 0;

			// 遍历分割后的考试科目
			for (String subcode : subjectIds) {
				// 将遍历的考试科目所对应的id赋值给vo里的subjectid
				vo.setSubjectId(subcode);
				// 获取每个科目需要分几批下载
				int pageCount = getMaxPage(MIN_DISTRIBUTE_PAPER, paperNum);
				// pageCount is 0 only when paperNum is 0 or less, and then the subject is skipped.
				// A MIN_DISTRIBUTE_PAPER of 0 makes getMaxPage divide by zero, which the catch
				// turns into "4".
				if (pageCount > 0) {
					// 逐批下载试卷
					for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
						// 判断是否是最后一个页码，是的话将试卷量设为适合最大的值
						if (pageIndex == pageCount - 1) {
							// paperNumSuccess is the running total through this batch and endPage
							// is this batch's size. With paperNum 25 and batch 10, pages 0 and 1
							// send "10" and "20" with endPage 10, and the last page sends "25"
							// with endPage 25-20=5.
							vo.setPaperNumSuccess(String.valueOf(paperNum));
							vo.setEndPage(paperNum - pageIndex
									* MIN_DISTRIBUTE_PAPER);
						} else {
							vo.setPaperNumSuccess(String
									.valueOf(MIN_DISTRIBUTE_PAPER
											* (pageIndex + 1)));
							vo.setEndPage(MIN_DISTRIBUTE_PAPER);

						}

						ExamPaperManagerVO vosql = examPaperRemote
								.getRemoteExamPapers(vo);

						// num accumulates over all subjects, so the save receives the range this
						// batch covers out of totalPaperCount, e.g. 25 to 35 of 50.
						num += vosql.getExamPapers().size();

						// The saved upgrade record carries the full joined subject id rather than
						// the single subject of this batch.
						vosql.getUpgradeExamPaper().setSubjectId(oldSubjectId);
						// 将取出下来的试卷存储到本地
						if (examPaperRepository.saveExamPapers(vosql,
								num
										- (vosql.getExamPapers().size()),
								num, totalPaperCount)) {

						} else {
							// A failed local save aborts the remaining batches and subjects
							// immediately.
							return "4";
						}
						// 分批下载时复用同一条本地升级记录
						if (localUpgradeId == 0) {
							// The first batch creates the local record, and its id is read back
							// from the same object afterwards. Later batches set that id so they
							// update the same row.
							saveOrUpdateUpgrade(vosql.getUpgradeExamPaper());
							localUpgradeId = vosql.getUpgradeExamPaper().getUpgradeId();
						} else if (localUpgradeId > 0) {
							vosql.getUpgradeExamPaper().setUpgradeId(localUpgradeId);
							saveOrUpdateUpgrade(vosql.getUpgradeExamPaper());
						}

						// 分批下载时复用同一条远程升级记录
						if (remoteUpgradeId == 0) {
							// The id is cleared because the object may still hold the local
							// record's id. The remote side must create its own record, whose id is
							// taken from the returned copy.
							vosql.getUpgradeExamPaper().setUpgradeId(0L);
							UpgradeExamPaper upgradeExamPaper2 = examPaperRemote.saveOrUpdateRemoteUpgrade(vosql.getUpgradeExamPaper());
							remoteUpgradeId = upgradeExamPaper2.getUpgradeId();
						} else if (remoteUpgradeId > 0) {
							vosql.getUpgradeExamPaper().setUpgradeId(remoteUpgradeId);
							examPaperRemote.saveOrUpdateRemoteUpgrade(vosql.getUpgradeExamPaper());
						}
					}
				}

			}

			// Success ends the bar at 96.
			BarProcess.setProgress(vo.getBarId(), 96);
			return "1";
		} catch (Exception e) {// 都会捕获异常,出现异常,返回 "4" 接口调用失败。
			e.printStackTrace();
			return "4";
		}

	}

	/**
	 * 计算页数
	 * 
	 * @param MIN_DISTRIBUTE_PAPER
	 * @param paperNum
	 * @return
	 */
	public int getMaxPage(int MIN_DISTRIBUTE_PAPER, int paperNum) {
		// Ceiling division: 25 papers in batches of 10 gives 3 pages, and 20 gives exactly 2.
		if (paperNum % MIN_DISTRIBUTE_PAPER != 0) {
			return paperNum / MIN_DISTRIBUTE_PAPER + 1;
		} else {
			return paperNum / MIN_DISTRIBUTE_PAPER;
		}

	}

	/**
	 * 设置操作日期和时间
	 * 
	 * @param vo
	 * @return
	 */
	public UpgradeExamPaper getUpgradeExamPaper(UpgradeExamPaper vo) {
		// The formatted "yyyy-MM-dd HH:mm" string is split at its single space into a date part
		// and an hour:minute part. The caller's object is changed and returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = sdf.format(new Date());
		String[] times = date.split(" ");
		vo.setOperateDate(times[0]);
		vo.setOperateTime(times[1]);
		return vo;
	}

	/**
	 * 获取本地最新的升级记录
	 * 
	 * @param vo
	 * @return
	 */
	public UpgradeExamPaper getLocalLastestUpgrade(UpgradeExamPaper vo) {
		// Always limited to local records; admin and node are added only when non-blank, with
		// single quotes doubled inside the literals.
		String filter = " and locationType = 'local'";
		if (!StringUtil.isNullOrBlank(vo.getAdminId())) {
			filter += " and adminId = '" + vo.getAdminId().replace("'", "''") + "'";
		}
		if (!StringUtil.isNullOrBlank(vo.getExamNode())) {
			filter += " and examNode = '" + vo.getExamNode().replace("'", "''") + "'";
		}
		return upgradeExamPaperRepository.getLatestUpgrade(filter);
	}

	public boolean updateLocalLatestUpgrade(UpgradeExamPaper vo) {
		// Marks the caller's object as local and adds it as a new row.
		vo.setLocationType("local");
		upgradeExamPaperRepository.add(vo);
		return true;
	}

	/**
	 * 
	 * 方法用途: 将获取的试卷逐份克隆后保存到本地,并更新进度条(20%~90%)
	 * 
	 * @param examPaperManagerVO
	 */
	public void updateLocalByServerExamPapers(ExamPaperManagerVO examPaperManagerVO) throws Exception 
	{
		if (examPaperManagerVO != null) {
			// 保存试卷
			List<ExamPaper> examPapers = examPaperManagerVO.getExamPapers();
			int length = examPapers.size();
			for (int i = 0; i < length; i++) {
				// 克隆一份新的试卷再保存
				ExamPaper examPaper = cloneExamPaper(examPapers.get(i));
				examPaperRepository.saveExamPaper(examPaper);
				// Saved papers map onto the 20–90 band: 3 of 4 papers gives round(52.5)=53, plus
				// 20, so 73. The last paper always gives 90.
				int percent = (int)Math.round(((double)(i + 1) / length) * 70);
				// 保存成功开始更新进度条
				percent += 20;
				BarProcess.setProgress(examPaperManagerVO.getUpgradeExamPaper().getBarId(), percent);
				
			}
		}
	}
	
	/**
	 * 克隆一份新的试卷信息保存到本地
	 * @param paper
	 * @return
	 */
	public ExamPaper cloneExamPaper(ExamPaper paper) {
		// Builds a fresh object graph so that no server-side entity instance is saved. The paper's
		// own id is not copied, whereas each question keeps its questionId.
		ExamPaper newPaper = new ExamPaper();
		newPaper.setEndDate(paper.getEndDate());
		newPaper.setSubjectId(paper.getSubjectId());
		newPaper.setSubjectName(paper.getSubjectName());
		newPaper.setGroupTempId(paper.getGroupTempId());
		newPaper.setGroupTempName(paper.getGroupTempName());
		newPaper.setOperTime(paper.getOperTime());
		newPaper.setOperUserName(paper.getOperUserName());
		newPaper.setPaperGrade(paper.getPaperGrade());
		newPaper.setPaperMinute(paper.getPaperMinute());
		newPaper.setUsedCount(paper.getUsedCount());
		
		List<ExamQuestion> questions = paper.getExamQuestions();
		List<ExamQuestion> newQuestions = new ArrayList<ExamQuestion>();
		for(int i = 0; i < questions.size(); i++) {
			ExamQuestion question = questions.get(i);
			ExamQuestion newQuestion = null;
			// The subtype is chosen by instanceof; any question that is not single, multi or judge
			// is copied as an ExamFillQuestion.
			if(question instanceof ExamSingleSQuestion) {
				newQuestion = new ExamSingleSQuestion();
			} else if(question instanceof ExamMultiSQuestion) {
				newQuestion = new ExamMultiSQuestion();
			} else if(question instanceof ExamJudgeQuestion) {
				newQuestion = new ExamJudgeQuestion();
			} else {
				newQuestion = new ExamFillQuestion();
			}
			newQuestion.setDifficultQuot(question.getDifficultQuot());
			newQuestion.setQuestionPoint(question.getQuestionPoint());
			newQuestion.setQuestionTitle(question.getQuestionTitle());
			newQuestion.setRefNo(question.getRefNo());
			newQuestion.setSection(question.getSection());
			newQuestion.setSubjectId(question.getSubjectId());
			// Back-references point at the new paper and question, so the saved graph links only
			// copied objects.
			newQuestion.setExamPaper(newPaper);
			newQuestion.setQuestionId(question.getQuestionId());
			
			List<ExamSelectOption> options = question.getOptions();
			List<ExamSelectOption> newOptions = new ArrayList<ExamSelectOption>();
			for(int j = 0; j < options.size(); j++) {
				ExamSelectOption option = options.get(j);
				ExamSelectOption newOption = new ExamSelectOption();
				newOption.setExamOptionOrder(option.getExamOptionOrder());
				newOption.setExamQuestion(newQuestion);
				newOption.setIsAnswer(option.getIsAnswer());
				newOption.setOptionContent(option.getOptionContent());
				newOption.setOptionLetter(option.getOptionLetter());
				newOption.setOptionType(option.getOptionType());
				newOptions.add(newOption);
			}
			newQuestion.setOptions(newOptions);
			newQuestions.add(newQuestion);
		}
		newPaper.setExamQuestions(newQuestions);
		return newPaper;
	}
	
	/**
	 * 用于保存和更新本地最新的升级记录方法
	 * 
	 * @param vo
	 * @return
	 */
	public UpgradeExamPaper saveOrUpdateUpgrade(UpgradeExamPaper vo) {
		// Every record saved through this method is tagged local before the repository's
		// saveOrUpdate, whose returned object is passed back.
		vo.setLocationType("local");
		return upgradeExamPaperRepository.saveOrUpdate(vo);
	}
}
