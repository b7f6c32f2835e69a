-- Updates and the 369 link: the version history of applied patches, the 369 sync task queue, the bindings of
-- system users and students to 369 accounts (tables of the JDBC code only), and the right to see update details.

-- JdbcAppUpdateDao and the update scripts' AppVersionUpdateTask; the key column is spelt verionId as the code spells it
CREATE TABLE tbl_version (
  verionId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  operator VARCHAR(50),
  versionDate VARCHAR(20),
  versionName VARCHAR(50)
) ENGINE=InnoDB;

-- JdbcAcc369Dao: queued 369 sync tasks (bizCode = task type, bizId = task data)
CREATE TABLE S369_taskQueue (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  bizCode VARCHAR(50),
  bizId TEXT,
  createTime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
) ENGINE=InnoDB;

-- JdbcAcc369Dao: a system user (tbl_sysUser.userId) or a student (tbl_examStudent.studentId) bound to a 369 account
CREATE TABLE S369_userBind (
  userId BIGINT NOT NULL PRIMARY KEY,
  accId BIGINT NOT NULL UNIQUE,
  account VARCHAR(100),
  bindTime DATETIME
) ENGINE=InnoDB;

CREATE TABLE S369_studentBind (
  studentId BIGINT NOT NULL PRIMARY KEY,
  accId BIGINT NOT NULL UNIQUE,
  account VARCHAR(100),
  bindTime DATETIME
) ENGINE=InnoDB;

-- DefaultAppNetUpdate.limitMenuId: users with this right see the details of an online update and get the button
-- (menuType 2, its menuUrl the page's script function) that applies it; the administrator has it
INSERT INTO tbl_menu (menuId, parentId, menuLevel, menuName, menuUrl, menuType, remark)
VALUES (110050080, 702, 3, '执行更新', 'appNetUpdate', '2', NULL);
INSERT INTO tbl_role_menu (roleId, menuId) VALUES (1, 110050080);
