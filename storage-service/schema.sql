-- 主库 fulllink 与影子库 fulllink_shadow：表结构相同，各自带初始账户和商品

CREATE DATABASE IF NOT EXISTS fulllink_shadow DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS fulllink DEFAULT CHARACTER SET utf8mb4;
USE fulllink;

DROP TABLE IF EXISTS account;
CREATE TABLE account (
    id       BIGINT PRIMARY KEY,
    username VARCHAR(64) NOT NULL
);

DROP TABLE IF EXISTS product;
CREATE TABLE product (
    id      INT PRIMARY KEY,
    stock   INT    NOT NULL,
    version BIGINT NOT NULL DEFAULT 0
);

DROP TABLE IF EXISTS orders;
CREATE TABLE orders (
    id         VARCHAR(32) PRIMARY KEY,
    accountId  BIGINT,
    productId  INT,
    productNum INT,
    status     INT,
    token      VARCHAR(128)
);

DROP TABLE IF EXISTS notify;
CREATE TABLE notify (
    id          BIGINT AUTO_INCREMENT PRIMARY KEY,
    orderId     VARCHAR(32),
    accountName VARCHAR(64),
    type        INT,
    status      INT,
    token       VARCHAR(128),
    createDate  DATETIME
);

INSERT INTO account (id, username) VALUES (1, 'zhangsan'), (2, 'lisi'), (3, 'wangwu');
INSERT INTO product (id, stock, version) VALUES (1, 10, 0), (2, 100, 0);

-- 影子库：复制主库的表结构和初始数据
DROP TABLE IF EXISTS fulllink_shadow.account;
CREATE TABLE fulllink_shadow.account LIKE fulllink.account;
DROP TABLE IF EXISTS fulllink_shadow.product;
CREATE TABLE fulllink_shadow.product LIKE fulllink.product;
DROP TABLE IF EXISTS fulllink_shadow.orders;
CREATE TABLE fulllink_shadow.orders LIKE fulllink.orders;
DROP TABLE IF EXISTS fulllink_shadow.notify;
CREATE TABLE fulllink_shadow.notify LIKE fulllink.notify;
INSERT INTO fulllink_shadow.account SELECT * FROM fulllink.account;
INSERT INTO fulllink_shadow.product SELECT * FROM fulllink.product;
