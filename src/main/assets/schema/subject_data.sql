INSERT OR REPLACE INTO edu_train_subject (id, name, project_id, sort) VALUES (101, '安全生产法律法规', 1, 1);
INSERT OR REPLACE INTO edu_train_subject (id, name, project_id, sort) VALUES (102, '安全管理与事故应急', 1, 2);
INSERT OR REPLACE INTO edu_train_subject (id, name, project_id, sort) VALUES (103, '消防与用电安全', 1, 3);
