-- Exam preparation: the exam settings and their papers, students and student conditions, read and
-- written by JDBC only (003 JdbcExamSettingDao). The ID of each child table is the setting's ID.
create table t2_examSetting (
        ID integer not null auto_increment,
        name varchar(100),
        beginDate datetime,
        endDate datetime,
        examSize integer not null default 0,
        creatorId bigint,
        creatorName varchar(100),
        createDate datetime,
        subjectIds varchar(255),
        ipLock integer not null default 0,
        checkLimit datetime,
        timeMode varchar(10),
        primary key (ID)
    ) ENGINE=InnoDB;

create table t2_paperSetting (
        ID integer not null,
        subjectId bigint not null,
        mode integer not null default 0,
        condText text,
        primary key (ID, subjectId)
    ) ENGINE=InnoDB;

create table t2_studentSetting (
        ID integer not null,
        studentId bigint not null,
        state integer not null default 0,
        examCount integer not null default 0,
        firstExamDate datetime,
        lastExamDate datetime,
        mills bigint not null default 0,
        primary key (ID, studentId)
    ) ENGINE=InnoDB;

create table t2_studentCond (
        ID integer not null,
        condText text,
        primary key (ID)
    ) ENGINE=InnoDB;
