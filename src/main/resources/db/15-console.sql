-- Statistics tables read and written by JDBC only (003 teach.stat): the queue of statistics tasks
-- (JdbcStatBizDao, drained by DefaultStatMonitor) and the per-question counts and pass rates
-- (ConsoleInfoDataProcessor, JdbcStatQueryDao, QuestionPassRateCond).

create table st_taskQueue (
        id integer not null auto_increment,
        bizCode varchar(50),
        bizId varchar(50),
        createTime datetime,
        primary key (id)
    ) ENGINE=InnoDB;

create table st_question (
        questionId bigint not null,
        subjectId integer,
        examSize integer not null default 0,
        answerSize integer not null default 0,
        passSize integer not null default 0,
        passRate double precision not null default 0,
        primary key (questionId)
    ) ENGINE=InnoDB;
