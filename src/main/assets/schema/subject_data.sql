INSERT OR REPLACE INTO edu_train_subject (id, name, project_id, sort) VALUES (101, '主要负责人', 1, 1);
INSERT OR REPLACE INTO edu_train_subject (id, name, project_id, sort) VALUES (102, '低压电工作业', 1, 2);
INSERT OR REPLACE INTO edu_train_subject (id, name, project_id, sort) VALUES (103, '安全管理人员', 1, 3);
