-- The directory the i4 tests read: two orgs (o3 under o1), four departments and one of no org,
-- four users (u3 has left, u4 is virtual), a position, a role and a group.
DELETE FROM SYS_USER_DEPT_POSITION WHERE user_id LIKE 'i4-%';
DELETE FROM SYS_USER_ROLE WHERE user_id LIKE 'i4-%';
DELETE FROM SYS_USER_GROUP WHERE user_id LIKE 'i4-%';
DELETE FROM SYS_USER WHERE id LIKE 'i4-%';
DELETE FROM SYS_DEPT_TL WHERE sys_dept_id LIKE 'i4-%';
DELETE FROM SYS_DEPT WHERE id LIKE 'i4-%';
DELETE FROM SYS_ORG_TL WHERE sys_org_id LIKE 'i4-%';
DELETE FROM SYS_ORG WHERE id LIKE 'i4-%';
DELETE FROM SYS_POSITION_TL WHERE sys_position_id LIKE 'i4-%';
DELETE FROM SYS_POSITION WHERE id LIKE 'i4-%';
DELETE FROM SYS_ROLE WHERE id LIKE 'i4-%';
DELETE FROM SYS_GROUP_TL WHERE sys_group_id LIKE 'i4-%';
DELETE FROM SYS_GROUP WHERE id LIKE 'i4-%';
INSERT INTO SYS_ORG(id, parent_org_id, order_by) VALUES ('i4-o1', NULL, 1), ('i4-o2', NULL, 2), ('i4-o3', 'i4-o1', 3);
INSERT INTO SYS_ORG_TL(sys_org_id, sys_language_code, org_name) VALUES ('i4-o1', 'zh_CN', 'Head office'), ('i4-o2', 'zh_CN', 'Branch'), ('i4-o3', 'zh_CN', 'Sub office');
INSERT INTO SYS_DEPT(id, org_id, parent_dept_id, order_by) VALUES ('i4-d1', 'i4-o1', NULL, 1), ('i4-d2', 'i4-o1', 'i4-d1', 2), ('i4-d3', 'i4-o2', NULL, 3), ('i4-d4', 'i4-o3', NULL, 4), ('i4-d5', NULL, NULL, 5);
INSERT INTO SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) VALUES ('i4-d1', 'zh_CN', 'Board'), ('i4-d2', 'zh_CN', 'Finance'), ('i4-d3', 'zh_CN', 'Sales'), ('i4-d4', 'zh_CN', 'Sub dept');
INSERT INTO SYS_USER(id, login_name, name, status, type, secret_level, order_by) VALUES
  ('i4-u1', 'i4alice', 'Alice', '1', '0', 'I4S1', 1), ('i4-u2', 'i4bob', 'Bob', '1', '0', 'I4S2', 2),
  ('i4-u3', 'i4carol', 'Carol', '3', '0', NULL, 3), ('i4-u4', 'i4dave', 'Dave', '1', '1', NULL, 4);
INSERT INTO SYS_POSITION(id, position_code) VALUES ('i4-p1', 'I4MGR');
INSERT INTO SYS_POSITION_TL(sys_position_id, sys_language_code, position_name) VALUES ('i4-p1', 'zh_CN', 'Manager');
INSERT INTO SYS_USER_DEPT_POSITION(id, user_id, dept_id, position_id, chief_flag) VALUES
  ('i4-x1', 'i4-u1', 'i4-d1', 'i4-p1', '1'), ('i4-x2', 'i4-u2', 'i4-d2', NULL, '1'), ('i4-x3', 'i4-u3', 'i4-d2', NULL, '1'),
  ('i4-x4', 'i4-u4', 'i4-d2', NULL, '1'), ('i4-x5', 'i4-u1', 'i4-d2', 'i4-p1', '0');
INSERT INTO SYS_ROLE(id, role_name) VALUES ('i4-r1', 'Approver');
INSERT INTO SYS_USER_ROLE(user_id, role_id) VALUES ('i4-u1', 'i4-r1'), ('i4-u2', 'i4-r1'), ('i4-u3', 'i4-r1');
INSERT INTO SYS_GROUP(id) VALUES ('i4-g1');
INSERT INTO SYS_GROUP_TL(sys_group_id, sys_language_code, group_name) VALUES ('i4-g1', 'zh_CN', 'Committee');
INSERT INTO SYS_USER_GROUP(user_id, group_id) VALUES ('i4-u2', 'i4-g1'), ('i4-u4', 'i4-g1');
DELETE FROM SYS_SECRET_RELATION WHERE user_secret IN ('I4S1', 'I4S2');
INSERT INTO SYS_SECRET_RELATION(user_secret, word_secret) VALUES ('I4S1', 'I4S1'), ('I4S2', 'I4S1'), ('I4S2', 'I4S2');
