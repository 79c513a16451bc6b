INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids, sort) VALUES (1, '法律法规', 1, '101,102,103', 1);
INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids, sort) VALUES (2, '安全管理', 1, '101,103', 2);
INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids, sort) VALUES (3, '事故应急', 3, '101,102,103', 3);
INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids, sort) VALUES (4, '消防安全', 3, '101,103', 4);
INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids, sort) VALUES (5, '用电安全', 1, '102,103', 5);
