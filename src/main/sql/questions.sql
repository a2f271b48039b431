-- Builds src/main/assets/questions.db: sqlite3 src/main/assets/questions.db < src/main/sql/questions.sql
-- 1020 arithmetic questions a language; the right answer stands at position "correct" and the
-- three wrong ones are its neighbours.
CREATE TABLE questions (
	language TEXT NOT NULL,
	number INTEGER NOT NULL,
	question TEXT NOT NULL,
	answer1 TEXT NOT NULL,
	answer2 TEXT NOT NULL,
	answer3 TEXT NOT NULL,
	answer4 TEXT NOT NULL,
	correct INTEGER NOT NULL,
	PRIMARY KEY (language, number)
);
WITH RECURSIVE n(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM n WHERE i < 1019),
q(i, a, b, c) AS (SELECT i, i % 51 + 2, i / 51 * 3 + 5, i * 7 % 4 + 1 FROM n),
l(language, asks) AS (VALUES ('english', 'How much is '), ('russian', 'Сколько будет '))
INSERT INTO questions
SELECT language, i, asks || a || ' + ' || b || '?',
	a + b + 1 - c, a + b + 2 - c, a + b + 3 - c, a + b + 4 - c, c
FROM l, q;
