-- Seed rows of login and system administration: the administrator, the six roles by level, the menus
-- (one row a screen; menuLevel 1 = group under parentId 0, menuLevel 2 = screen, menuType "2" would be a
-- page button) and each role's menus.

-- administrator / admin123 (the password stored as new DesEncrypter().encrypt("admin123") stores it);
-- user 1 is the one HibernateInit reads at start-up
INSERT INTO tbl_sysUser (userId, loginId, userName, password, userState, remark, userPosition, level)
VALUES (1, 'administrator', '系统管理员', 'sG8BOn+FfSMXAOWi1Wz6Eg==', 'UnLocked', '系统预置用户', '1', 1);

-- levels as the code names them (Role, User.is*RoleType); roles 1 and 2 are kept by RoleAction
INSERT INTO tbl_role (roleId, roleName, roleType, level, remark) VALUES
(1, '系统管理员', 'UnLocked', 1, '系统预置角色'),
(2, '习题管理员', 'UnLocked', 2, '系统预置角色'),
(3, '试卷管理员', 'UnLocked', 3, '系统预置角色'),
(4, '管理员管理员', 'UnLocked', 4, '系统预置角色'),
(5, '阅卷节点管理员', 'UnLocked', 5, '系统预置角色'),
(6, '教室管理员', 'UnLocked', 6, '系统预置角色');

INSERT INTO tbl_user_role (userId, roleId) VALUES (1, 1);

INSERT INTO tbl_menu (menuId, parentId, menuLevel, menuName, menuUrl, menuType, remark) VALUES
(1, 0, 1, '系统管理', '', '1', NULL),
(101, 1, 2, '用户管理', '/sys/user.do?method=selectCollection', '1', NULL),
(102, 1, 2, '外网用户管理', '/sys/outerUser.do?method=selectCollection&clearParam=yes', '1', NULL),
(103, 1, 2, '角色管理', '/sys/role.do?method=selectCollection&clearParam=yes', '1', NULL),
(104, 1, 2, '修改密码', '/nopaper/baseManage.do?method=genToken&forward=update_page', '1', NULL),
(105, 1, 2, '系统参数', '/nopaper/systemParam.do?method=selectCollection&clearParam=yes', '1', NULL),
(106, 1, 2, '系统日志', '/nopaper/systemLog.do?method=selectCollection', '1', NULL),
(107, 1, 2, '系统配置', '/nopaper/systemConfig.do?method=genToken&forward=update_page', '1', NULL),
(108, 1, 2, '生成授权申请', '/nopaper/register.do?method=genToken&forward=GenerateRegisterFile', '1', NULL),
(109, 1, 2, '导入授权文件', '/nopaper/register.do?method=genToken&forward=ImportLicenseFile', '1', NULL),
(110, 1, 2, '客户端配置', '/nopaper/setup.do?method=genToken&forward=GenerateSetupFile', '1', NULL),
(2, 0, 1, '题库管理', '', '1', NULL),
(201, 2, 2, '考试科目', '/nopaper/examSubject.do?method=selectCollection', '1', NULL),
(202, 2, 2, '章节管理', '/nopaper/chapter.do?method=selectCollection', '1', NULL),
(203, 2, 2, '知识点管理', '/nopaper/section.do?method=selectCollection', '1', NULL),
(204, 2, 2, '难易程度', '/nopaper/difficulty.do?method=selectCollection', '1', NULL),
(205, 2, 2, '试题管理', '/nopaper/examQuestion.do?method=selectByPage', '1', NULL),
(206, 2, 2, '题库', '/t2/question.do?method=list', '1', NULL),
(3, 0, 1, '试卷管理', '', '1', NULL),
(301, 3, 2, '试卷管理', '/nopaper/examPaperManage.do?method=selectByPage', '1', NULL),
(302, 3, 2, '试卷模板', '/nopaper/examPaperConfig.do?method=selectPaperConfig', '1', NULL),
(303, 3, 2, '试卷分发', '/nopaper/examPaperDistribute.do?method=selectCollection', '1', NULL),
(304, 3, 2, '试卷', '/t2/paper.do?method=list', '1', NULL),
(4, 0, 1, '考务管理', '', '1', NULL),
(401, 4, 2, '考试场次', '/nopaper/examDateManage.do?method=selectCollection', '1', NULL),
(402, 4, 2, '考场管理', '/nopaper/examClassManage.do?method=selectCollection', '1', NULL),
(403, 4, 2, '座位管理', '/nopaper/examSeatManage.do?method=selectCollection', '1', NULL),
(404, 4, 2, '考生管理', '/nopaper/examineeManage.do?method=selectExamineeCollection', '1', NULL),
(405, 4, 2, '学生管理', '/svr/student.do?method=list', '1', NULL),
(406, 4, 2, '考试设置', '/t2/examSetting.do?method=list', '1', NULL),
(5, 0, 1, '考试监控', '', '1', NULL),
(501, 5, 2, '考试监控', '/t2/console.do?method=list', '1', NULL),
(502, 5, 2, '考试控制台', '/nopaper/examinationConsole.do?method=selectCollection', '1', NULL),
(503, 5, 2, '考试记录', '/t2/examHis.do?method=list', '1', NULL),
(504, 5, 2, '统计分析', '/nopaper/statistic.do?method=selectStudentInfoByPage', '1', NULL),
(505, 5, 2, '阅卷记录', '/nopaper/paperRecheck.do?method=selectCollection', '1', NULL),
(6, 0, 1, '中心服务', '', '1', NULL),
(601, 6, 2, '题库版本', '/nopaper/versionManager.do?method=selectCollection', '1', NULL),
(602, 6, 2, '题库升级', '/nopaper/versionLocal.do?method=selectCollection', '1', NULL),
(603, 6, 2, '试卷升级', '/nopaper/upgradeExamPaper.do?method=genToken&forward=upgrade_page', '1', NULL),
(7, 0, 1, '系统升级', '', '1', NULL),
(701, 7, 2, '离线升级', '/t2/appUpdate.do?method=list', '1', NULL),
(702, 7, 2, '在线服务', '/acc369/svr.do?method=syncMain', '1', NULL);

-- the system administrator sees every menu; each other role its own group and the password page
INSERT INTO tbl_role_menu (roleId, menuId) SELECT 1, menuId FROM tbl_menu ORDER BY menuId;
INSERT INTO tbl_role_menu (roleId, menuId) SELECT 2, menuId FROM tbl_menu WHERE menuId IN (1, 104, 2) OR parentId = 2;
INSERT INTO tbl_role_menu (roleId, menuId) SELECT 3, menuId FROM tbl_menu WHERE menuId IN (1, 104, 3) OR parentId = 3;
INSERT INTO tbl_role_menu (roleId, menuId) SELECT 4, menuId FROM tbl_menu WHERE menuId IN (1, 101, 102, 104, 106);
INSERT INTO tbl_role_menu (roleId, menuId) SELECT 5, menuId FROM tbl_menu WHERE menuId IN (1, 104, 4, 5, 6) OR parentId IN (4, 5, 6);
INSERT INTO tbl_role_menu (roleId, menuId) SELECT 6, menuId FROM tbl_menu WHERE menuId IN (1, 104, 4, 402, 403, 5, 501, 502);
