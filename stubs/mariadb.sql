-- Stand-ins, in this machine's MariaDB, for the Oracle databases the library reads:
-- ims.IMS_HIST_PRSN_V (AdsHelper's historical data), the sh_translate procedures (IUUserIdentity)
-- and ca_org_t (FisValidOrg). Loaded by stubs/start; running it again starts the data afresh.

CREATE DATABASE IF NOT EXISTS ims;
CREATE OR REPLACE TABLE ims.IMS_HIST_PRSN_V (
  EMPLID VARCHAR(11),
  LAST_NAME VARCHAR(30),
  FIRST_NAME VARCHAR(30),
  USERNAME VARCHAR(30),
  EMAIL VARCHAR(100),
  UUID VARCHAR(10)
);
INSERT INTO ims.IMS_HIST_PRSN_V VALUES
  ('0009999991', 'Gone', 'Gordon', 'ggone', 'ggone@university.example', '1999999991'),
  ('0009999992', 'Goneaway', 'Greta', 'ggoneaw', 'ggoneaw@university.example', '1999999992');

CREATE USER IF NOT EXISTS 'historical'@'localhost' IDENTIFIED BY 'historical';
CREATE USER IF NOT EXISTS 'historical'@'127.0.0.1' IDENTIFIED BY 'historical';
GRANT SELECT ON ims.* TO 'historical'@'localhost';
GRANT SELECT ON ims.* TO 'historical'@'127.0.0.1';

CREATE DATABASE IF NOT EXISTS sh_translate;
CREATE OR REPLACE TABLE sh_translate.prsn (
  NETWORK_ID VARCHAR(8),
  SEQ_ID VARCHAR(11),
  EMPL_ID VARCHAR(11),
  UU_ID VARCHAR(10)
);
-- the last two people share an employee id
INSERT INTO sh_translate.prsn VALUES
  ('JDOE', '10000000001', '0001234567', '1234567890'),
  ('BSMITH', '10000000002', '0007654321', '1234567891'),
  ('TWIN1', '10000000003', '0005555555', '1234567892'),
  ('TWIN2', '10000000004', '0005555555', '1234567893');

-- Each procedure takes one id and gives the other three, in the order of its class's TRAN_ID,
-- and the number of people matched.
DELIMITER //
CREATE OR REPLACE PROCEDURE sh_translate.shrd_id_by_prsn_user_id(IN p_id VARCHAR(30),
    OUT p_seq_id VARCHAR(11), OUT p_empl_id VARCHAR(11), OUT p_uu_id VARCHAR(10), OUT p_count INT)
BEGIN
  SELECT COUNT(*) INTO p_count FROM sh_translate.prsn WHERE UPPER(NETWORK_ID) = UPPER(p_id);
  IF p_count > 0 THEN
    SELECT SEQ_ID, EMPL_ID, UU_ID INTO p_seq_id, p_empl_id, p_uu_id
      FROM sh_translate.prsn WHERE UPPER(NETWORK_ID) = UPPER(p_id) LIMIT 1;
  END IF;
END //
CREATE OR REPLACE PROCEDURE sh_translate.shrd_id_by_prsn_univ_id(IN p_id VARCHAR(30),
    OUT p_seq_id VARCHAR(11), OUT p_network_id VARCHAR(8), OUT p_uu_id VARCHAR(10), OUT p_count INT)
BEGIN
  SELECT COUNT(*) INTO p_count FROM sh_translate.prsn WHERE EMPL_ID = p_id;
  IF p_count > 0 THEN
    SELECT SEQ_ID, NETWORK_ID, UU_ID INTO p_seq_id, p_network_id, p_uu_id
      FROM sh_translate.prsn WHERE EMPL_ID = p_id LIMIT 1;
  END IF;
END //
CREATE OR REPLACE PROCEDURE sh_translate.shrd_id_by_prsn_seq_id(IN p_id VARCHAR(30),
    OUT p_empl_id VARCHAR(11), OUT p_network_id VARCHAR(8), OUT p_uu_id VARCHAR(10), OUT p_count INT)
BEGIN
  SELECT COUNT(*) INTO p_count FROM sh_translate.prsn WHERE SEQ_ID = p_id;
  IF p_count > 0 THEN
    SELECT EMPL_ID, NETWORK_ID, UU_ID INTO p_empl_id, p_network_id, p_uu_id
      FROM sh_translate.prsn WHERE SEQ_ID = p_id LIMIT 1;
  END IF;
END //
CREATE OR REPLACE PROCEDURE sh_translate.shrd_id_by_prsn_uid(IN p_id VARCHAR(30),
    OUT p_network_id VARCHAR(8), OUT p_seq_id VARCHAR(11), OUT p_empl_id VARCHAR(11), OUT p_count INT)
BEGIN
  SELECT COUNT(*) INTO p_count FROM sh_translate.prsn WHERE UU_ID = p_id;
  IF p_count > 0 THEN
    SELECT NETWORK_ID, SEQ_ID, EMPL_ID INTO p_network_id, p_seq_id, p_empl_id
      FROM sh_translate.prsn WHERE UU_ID = p_id LIMIT 1;
  END IF;
END //
DELIMITER ;

CREATE DATABASE IF NOT EXISTS suds;
CREATE OR REPLACE TABLE suds.ca_org_t (
  FIN_COA_CD VARCHAR(2),
  ORG_CD VARCHAR(4)
);
INSERT INTO suds.ca_org_t VALUES ('BL', 'UITS'), ('IN', 'MEDS');

-- the database of the OJB example connection (example/settings/example-db.properties)
CREATE DATABASE IF NOT EXISTS test;
