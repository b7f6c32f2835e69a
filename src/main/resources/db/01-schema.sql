-- Tables of the exam program's entities (Hibernate mappings), MySQL/MariaDB.
-- Tables that only the JDBC code uses, the views and the seed data are in the files that follow this one.
create table t2_consoleInfo (
        ID integer not null auto_increment unique,
        beginTime datetime,
        curSubjectName varchar(100),
        endTime datetime,
        examCertId varchar(50),
        examName varchar(100),
        examSettingId integer,
        examState varchar(20),
        ipLock integer,
        loginIp varchar(50),
        manageState integer,
        roomNo varchar(50),
        studentId bigint,
        studentName varchar(50),
        subjectSize integer,
        submitIds varchar(200),
        useDuration integer,
        primary key (ID)
    ) ENGINE=InnoDB;

create table tbl_ChangeScene_Student (
        studentChangeSceneId bigint not null auto_increment unique,
        account varchar(255),
        adminId varchar(255),
        certId varchar(50),
        examCertId varchar(50),
        examDate datetime,
        examNode varchar(255),
        examNodeName varchar(255),
        examNodePid varchar(255),
        examState varchar(255),
        examSubjectCount varchar(255),
        examTime varchar(50),
        gradePassed varchar(255),
        interimPassWord varchar(255),
        loginComputerName varchar(255),
        loginIp varchar(255),
        loginTime datetime,
        modifyStateTime datetime,
        roomNo varchar(255),
        seatNo varchar(255),
        studentId bigint,
        studentName varchar(100),
        studentSex varchar(255),
        subjectState varchar(255),
        submitSubject varchar(255),
        subjectId bigint,
        primary key (studentChangeSceneId)
    ) ENGINE=InnoDB;

create table tbl_ChangeScene_StudentExamInfo (
        changeSceneExamInfoId bigint not null auto_increment unique,
        examInfoStatus varchar(255),
        examineeId varchar(255),
        exportGradeState varchar(255),
        gradePassed varchar(255),
        gradePid varchar(255),
        startTime datetime,
        studentExamInfoId bigint,
        submitTime datetime,
        subjectId bigint,
        studentChangeSceneId bigint,
        primary key (changeSceneExamInfoId)
    ) ENGINE=InnoDB;

create table tbl_answer (
        answerId bigint not null auto_increment unique,
        answerValue varchar(255),
        examAnswerId bigint,
        optionLetter varchar(255),
        optionType varchar(20),
        primary key (answerId)
    ) ENGINE=InnoDB;

create table tbl_changed_question (
        changedQuestionId bigint not null auto_increment unique,
        createDate datetime,
        creator varchar(50),
        difficultyId integer,
        operDate datetime,
        parentId bigint,
        questionDesc text,
        questionId bigint,
        questionTitle text,
        questionType varchar(20),
        refNo varchar(50),
        sectionId bigint,
        section varchar(60),
        sequenceNo bigint,
        subCode varchar(50),
        subjectId bigint,
        subjectName varchar(100),
        userId bigint,
        primary key (changedQuestionId)
    ) ENGINE=InnoDB;

create table tbl_changed_selectOption (
        changeOptionId bigint not null auto_increment unique,
        changedQuestionId bigint,
        isAnswer bit,
        optionContent varchar(500),
        optionLetter varchar(10),
        optionType varchar(20),
        primary key (changeOptionId)
    ) ENGINE=InnoDB;

create table tbl_chapter (
        chapterId bigint not null auto_increment unique,
        chapterName varchar(60),
        subjectId bigint,
        primary key (chapterId)
    ) ENGINE=InnoDB;

create table tbl_class_room (
        classRoomId bigint not null auto_increment unique,
        classRoomNo varchar(60),
        examNodeId bigint,
        primary key (classRoomId)
    ) ENGINE=InnoDB;

create table tbl_class_seat (
        classSeatId bigint not null auto_increment unique,
        classSeatNo varchar(60),
        classRoomId bigint,
        primary key (classSeatId)
    ) ENGINE=InnoDB;

create table tbl_examAnswer (
        examAnswerId bigint not null auto_increment unique,
        answerType varchar(255),
        grade double precision,
        marked bit,
        examineeId bigint,
        examQuestId bigint,
        primary key (examAnswerId)
    ) ENGINE=InnoDB;

create table tbl_examDate (
        examDateId bigint not null auto_increment unique,
        examDate varchar(30),
        examTime varchar(30),
        adminId varchar(100),
        examNodeCode varchar(100),
        primary key (examDateId)
    ) ENGINE=InnoDB;

create table tbl_examPaper (
        paperId bigint not null auto_increment unique,
        blankOut varchar(255),
        endDate datetime,
        examPaperName varchar(255),
        groupTempId bigint default 0,
        groupTempName varchar(255),
        isRefinePaper varchar(255),
        operTime datetime,
        operUserId bigint default 0,
        operUserName varchar(255),
        paperGrade double precision default 0,
        paperMinute integer default 0,
        subjectId bigint default 0,
        subjectName varchar(255),
        usedCount bigint,
        primary key (paperId)
    ) ENGINE=InnoDB;

create table tbl_examPaperAnswer (
        examineeId bigint not null auto_increment unique,
        examDuration integer,
        examGrade double precision,
        examSettingId integer,
        examSettingName varchar(255),
        operateGrade double precision,
        paperGrade double precision,
        studentId bigint,
        subjectId bigint,
        subjectName varchar(255),
        theoryGrade double precision,
        vendor varchar(255),
        paperId bigint,
        primary key (examineeId)
    ) ENGINE=InnoDB;

create table tbl_examPaper_distribute (
        distributeId bigint not null auto_increment unique,
        fileName varchar(255),
        operTime varchar(255),
        operUserName varchar(255),
        paperCount varchar(255),
        paperExpireDate varchar(255),
        subjectType varchar(15),
        primary key (distributeId)
    ) ENGINE=InnoDB;

create table tbl_examQuestion (
        questionType varchar(31) not null,
        examQuestId bigint not null auto_increment unique,
        difficultQuot integer,
        questionDesc varchar(255),
        questionId varchar(255),
        questionPoint double precision,
        questionTitle text,
        refNo varchar(255),
        secType varchar(255),
        section varchar(255),
        sectionName varchar(255),
        subjectId bigint,
        paperId bigint,
        examQuestionPid bigint,
        primary key (examQuestId)
    ) ENGINE=InnoDB;

create table tbl_examStudent (
        studentId bigint not null auto_increment unique,
        certId varchar(50),
        createDB varchar(255),
        examCertId varchar(50),
        loginIp varchar(255),
        loginTime datetime,
        roomNo varchar(255),
        seatNo varchar(255),
        studentName varchar(100),
        studentSex varchar(255),
        vendor varchar(255),
        primary key (studentId)
    ) ENGINE=InnoDB;

create table tbl_examSubject (
        subjectId bigint not null auto_increment,
        subjectName varchar(100),
        subjectNum varchar(20),
        primary key (subjectId)
    ) ENGINE=InnoDB;

create table tbl_examselectOption (
        optionId bigint not null auto_increment unique,
        examOptionOrder integer,
        isAnswer bit,
        optionContent varchar(500),
        optionLetter varchar(10),
        optionType varchar(20),
        examQuestId bigint,
        primary key (optionId)
    ) ENGINE=InnoDB;

create table tbl_kj_subject (
        id integer not null unique,
        name varchar(100),
        subPar integer not null default 0,
        primary key (id)
    ) ENGINE=InnoDB;

create table tbl_menu (
        menuId bigint not null auto_increment unique,
        menuLevel integer,
        menuName varchar(100),
        menuType varchar(10),
        menuUrl varchar(255),
        parentId bigint,
        remark varchar(100),
        primary key (menuId)
    ) ENGINE=InnoDB;

create table tbl_paperGroupTempItem (
        tempItemId bigint not null auto_increment unique,
        perQuestionGrade double precision,
        questionNum bigint,
        questionTotalGrade double precision,
        questionType varchar(20),
        sectionId bigint,
        groupTempId bigint,
        primary key (tempItemId)
    ) ENGINE=InnoDB;

create table tbl_paperGroupTempItemChapterNum (
        chapterNumId bigint not null auto_increment unique,
        questionNum bigint,
        chapterId bigint,
        tempItemId bigint,
        primary key (chapterNumId)
    ) ENGINE=InnoDB;

create table tbl_paperGroupTemplate (
        groupTempId bigint not null auto_increment unique,
        chapterIds varchar(255),
        difficultyGrade double precision,
        difficultyGrade2 double precision,
        difficultyGrade3 double precision,
        paperMinute bigint,
        groupTempName varchar(255),
        paperGrade double precision,
        questionCount bigint,
        sectionGradeFrom double precision,
        sectionGradeTo double precision,
        sectionRepeat integer,
        subjectId bigint,
        primary key (groupTempId)
    ) ENGINE=InnoDB;

create table tbl_paperGroupTemplateCount (
        groupCountId bigint not null auto_increment,
        groupCountGrade double precision,
        groupCountTotal bigint,
        questionType varchar(255),
        groupTempId bigint,
        primary key (groupCountId)
    ) ENGINE=InnoDB;

create table tbl_paperGroup_SpecialChapter (
        specialChapterId bigint not null auto_increment unique,
        maxPoint bigint,
        minPoint bigint,
        chapterId bigint,
        groupTempId bigint,
        primary key (specialChapterId)
    ) ENGINE=InnoDB;

create table tbl_papergrouptemplatedefault (
        subjectId bigint not null unique,
        calcAnalysisGrade double precision,
        calcAnalysisNum integer,
        caseAnalysisGrade double precision,
        caseAnalysisNum integer,
        chapterIds varchar(255),
        difficultyGrade double precision,
        difficultyGrade2 double precision,
        difficultyGrade3 double precision,
        judgeGrade double precision,
        judgeNum integer,
        multiSelectGrade double precision,
        multiSelectNum integer,
        paperGrade double precision,
        paperMinute bigint,
        questionCount bigint,
        sectionGradeFrom double precision,
        sectionGradeTo double precision,
        sectionRepeat integer,
        singleSelectGrade double precision,
        singleSelectNum integer,
        primary key (subjectId)
    ) ENGINE=InnoDB;

create table tbl_question (
        questionType varchar(31) not null,
        questionId bigint not null auto_increment unique,
        isActive bit,
        creator varchar(50),
        difficultyId integer,
        operDate datetime,
        parentId bigint,
        questionDesc text,
        questionPid varchar(50),
        questionTitle text,
        refNo varchar(50),
        sectionId bigint,
        section varchar(60),
        subCode varchar(50),
        subjectId bigint,
        subjectName varchar(100),
        useCount integer not null default 0,
        userId bigint,
        state varchar(20) default 'add',
        primary key (questionId)
    ) ENGINE=InnoDB AUTO_INCREMENT=50001;

create table tbl_question_difficulty (
        difficultyId bigint not null auto_increment unique,
        difficultyLevel varchar(255),
        difficultyName varchar(255),
        primary key (difficultyId)
    ) ENGINE=InnoDB;

create table tbl_role (
        roleId bigint not null auto_increment unique,
        level integer,
        remark varchar(100),
        roleName varchar(100),
        roleType varchar(10),
        primary key (roleId)
    ) ENGINE=InnoDB;

create table tbl_role_menu (
        roleId bigint not null,
        menuId bigint not null
    ) ENGINE=InnoDB;

create table tbl_section (
        sectionId bigint not null auto_increment unique,
        `order` bigint not null default 0,
        sectionName varchar(60),
        sectionType varchar(10),
        subjectId bigint not null default 0,
        chapterId bigint,
        primary key (sectionId)
    ) ENGINE=InnoDB;

create table tbl_selectOption (
        optionId bigint not null auto_increment unique,
        isAnswer bit,
        optionContent varchar(500),
        optionLetter varchar(10),
        optionType varchar(20),
        questionId bigint,
        questionType varchar(31),
        primary key (optionId)
    ) ENGINE=InnoDB;

create table tbl_studentexam_history (
        hisId bigint not null auto_increment,
        checkTime datetime,
        consoleInfoId integer,
        examCertId varchar(255),
        examSettingId bigint,
        examSettingName varchar(255),
        examState varchar(255),
        examineeId bigint,
        hisGrade double precision,
        hisTime datetime,
        paperId bigint,
        roomNo varchar(255),
        studentExamInfoId bigint,
        studentId bigint,
        studentName varchar(255),
        subjectId bigint,
        subjectName varchar(255),
        useDuration integer,
        primary key (hisId)
    ) ENGINE=InnoDB;

create table tbl_studentexaminfo (
        studentExamInfoId bigint not null auto_increment unique,
        addCount integer not null default 0,
        addMinute integer not null default 0,
        consoleInfoId integer,
        examInfoStatus varchar(255),
        examOrderNo integer not null default 0,
        examineeId bigint,
        loginTime datetime,
        operateSubmitTime datetime,
        startTime datetime,
        studentId bigint,
        subjectId bigint,
        subjectName varchar(255),
        submitTime datetime,
        primary key (studentExamInfoId)
    ) ENGINE=InnoDB;

create table tbl_sysLog (
        sysLogId bigint not null auto_increment unique,
        adminId varchar(100),
        eventDesc text,
        loginHost varchar(100),
        loginIp varchar(100),
        operTime datetime,
        operUserId bigint,
        remark varchar(100),
        studentId bigint,
        sysLogType varchar(10),
        primary key (sysLogId)
    ) ENGINE=InnoDB;

create table tbl_sysUser (
        userId bigint not null auto_increment unique,
        lastLoginDate datetime,
        lastLoginIp varchar(100),
        level integer,
        loginId varchar(100),
        password varchar(100),
        remark varchar(100),
        userName varchar(100),
        userPosition varchar(20),
        userState varchar(10),
        primary key (userId)
    ) ENGINE=InnoDB;

create table tbl_system_parameter (
        paramId bigint not null auto_increment unique,
        displayFlag varchar(5),
        paramCode varchar(256),
        paramDesc text,
        paramType varchar(20),
        paramValue text,
        primary key (paramId)
    ) ENGINE=InnoDB;

create table tbl_upgrade_examPaper (
        upgradeId bigint not null auto_increment unique,
        adminId varchar(255),
        examNode varchar(255),
        latestUpgradeDate varchar(255),
        levelId varchar(255),
        levelName varchar(255),
        locationType varchar(255),
        operDate varchar(255),
        operUser varchar(255),
        operateDate varchar(255),
        operateTime varchar(255),
        paperBeginDate varchar(255),
        paperEndDate varchar(255),
        paperNum varchar(255),
        paperNumSuccess varchar(255),
        subjectId varchar(255),
        subjectName varchar(255),
        upgradeDate varchar(255),
        primary key (upgradeId)
    ) ENGINE=InnoDB;

create table tbl_user_role (
        userId bigint not null,
        roleId bigint not null
    ) ENGINE=InnoDB;

create table tbl_version_admin (
        versionAdminId bigint not null auto_increment unique,
        adminId varchar(255),
        operator varchar(255),
        versionDate varchar(255),
        versionId bigint,
        primary key (versionAdminId)
    ) ENGINE=InnoDB;

create table tbl_version_local (
        versionLocalId bigint not null auto_increment unique,
        adminId varchar(255),
        operator varchar(255),
        updateType varchar(255),
        versionDate varchar(255),
        versionId bigint,
        versionName varchar(255),
        primary key (versionLocalId)
    ) ENGINE=InnoDB;

create table tbl_version_manager (
        versionId bigint not null auto_increment unique,
        operator varchar(255),
        versionDate varchar(255),
        versionName varchar(255),
        primary key (versionId)
    ) ENGINE=InnoDB;

create table tbl_version_question (
        versionQuestionId bigint not null auto_increment unique,
        isActive bit,
        creator varchar(255),
        encryptRefNo varchar(255),
        operDate datetime,
        questionId bigint,
        questionPid varchar(255),
        questionTitle text,
        questionType varchar(255),
        refNo varchar(255),
        state varchar(255),
        titleQ text,
        difficultyId bigint,
        subjectId bigint,
        userId bigint,
        sectionId bigint,
        versionId bigint,
        primary key (versionQuestionId)
    ) ENGINE=InnoDB;

create table tbl_version_questionOption (
        versionOptionId bigint not null auto_increment unique,
        isAnswer bit,
        optionContent varchar(500),
        optionId bigint,
        optionLetter varchar(10),
        optionType varchar(20),
        versionQuestionId bigint,
        primary key (versionOptionId)
    ) ENGINE=InnoDB;
