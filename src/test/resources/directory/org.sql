-- The directory the directory tests read: two orgs (o3 under o1), four departments and one of no org,
-- four users (u3 has left, u4 is virtual), a position, a role and a group.
DELETE FROM SYS_USER_DEPT_POSITION WHERE user_id LIKE 'dir-%';
DELETE FROM SYS_USER_ROLE WHERE user_id LIKE 'dir-%';
DELETE FROM SYS_USER_GROUP WHERE user_id LIKE 'dir-%';
DELETE FROM SYS_USER WHERE id LIKE 'dir-%';
DELETE FROM SYS_DEPT_TL WHERE sys_dept_id LIKE 'dir-%';
DELETE FROM SYS_DEPT WHERE id LIKE 'dir-%';
DELETE FROM SYS_ORG_TL WHERE sys_org_id LIKE 'dir-%';
DELETE FROM SYS_ORG WHERE id LIKE 'dir-%';
DELETE FROM SYS_POSITION_TL WHERE sys_position_id LIKE 'dir-%';
DELETE FROM SYS_POSITION WHERE id LIKE 'dir-%';
DELETE FROM SYS_ROLE WHERE id LIKE 'dir-%';
DELETE FROM SYS_GROUP_TL WHERE sys_group_id LIKE 'dir-%';
DELETE FROM SYS_GROUP WHERE id LIKE 'dir-%';
INSERT INTO SYS_ORG(id, parent_org_id, order_by) VALUES ('dir-o1', NULL, 1), ('dir-o2', NULL, 2), ('dir-o3', 'dir-o1', 3);
INSERT INTO SYS_ORG_TL(sys_org_id, sys_language_code, org_name) VALUES ('dir-o1', 'zh_CN', 'Head office'), ('dir-o2', 'zh_CN', 'Branch'), ('dir-o3', 'zh_CN', 'Sub office');
INSERT INTO SYS_DEPT(id, org_id, parent_dept_id, order_by) VALUES ('dir-d1', 'dir-o1', NULL, 1), ('dir-d2', 'dir-o1', 'dir-d1', 2), ('dir-d3', 'dir-o2', NULL, 3), ('dir-d4', 'dir-o3', NULL, 4), ('dir-d5', NULL, NULL, 5);
INSERT INTO SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) VALUES ('dir-d1', 'zh_CN', 'Board'), ('dir-d2', 'zh_CN', 'Finance'), ('dir-d3', 'zh_CN', 'Sales'), ('dir-d4', 'zh_CN', 'Sub dept');
INSERT INTO SYS_USER(id, login_name, name, status, type, secret_level, order_by) VALUES
  ('dir-u1', 'diralice', 'Alice', '1', '0', 'DIRS1', 1), ('dir-u2', 'dirbob', 'Bob', '1', '0', 'DIRS2', 2),
  ('dir-u3', 'dircarol', 'Carol', '3', '0', NULL, 3), ('dir-u4', 'dirdave', 'Dave', '1', '1', NULL, 4);
INSERT INTO SYS_POSITION(id, position_code) VALUES ('dir-p1', 'DIRMGR');
INSERT INTO SYS_POSITION_TL(sys_position_id, sys_language_code, position_name) VALUES ('dir-p1', 'zh_CN', 'Manager');
INSERT INTO SYS_USER_DEPT_POSITION(id, user_id, dept_id, position_id, chief_flag) VALUES
  ('dir-x1', 'dir-u1', 'dir-d1', 'dir-p1', '1'), ('dir-x2', 'dir-u2', 'dir-d2', NULL, '1'), ('dir-x3', 'dir-u3', 'dir-d2', NULL, '1'),
  ('dir-x4', 'dir-u4', 'dir-d2', NULL, '1'), ('dir-x5', 'dir-u1', 'dir-d2', 'dir-p1', '0');
INSERT INTO SYS_ROLE(id, role_name) VALUES ('dir-r1', 'Approver');
INSERT INTO SYS_USER_ROLE(user_id, role_id) VALUES ('dir-u1', 'dir-r1'), ('dir-u2', 'dir-r1'), ('dir-u3', 'dir-r1');
INSERT INTO SYS_GROUP(id) VALUES ('dir-g1');
INSERT INTO SYS_GROUP_TL(sys_group_id, sys_language_code, group_name) VALUES ('dir-g1', 'zh_CN', 'Committee');
INSERT INTO SYS_USER_GROUP(user_id, group_id) VALUES ('dir-u2', 'dir-g1'), ('dir-u4', 'dir-g1');
DELETE FROM SYS_SECRET_RELATION WHERE user_secret IN ('DIRS1', 'DIRS2');
INSERT INTO SYS_SECRET_RELATION(user_secret, word_secret) VALUES ('DIRS1', 'DIRS1'), ('DIRS2', 'DIRS1'), ('DIRS2', 'DIRS2');
