/*
 * Persists and reads per-question answer rows in the SQLite table question_answer through Room, as
 * the implementation of QuestionAnswerDao. Every method shares one RoomDatabase. The constructor
 * builds a reusable insert adapter and a shared delete statement once, and each call borrows them.
 * Writes run inside a transaction, either on a coroutine through CoroutinesRoom.execute or
 * blocking on the caller's thread in addSync. Reads bind their arguments on the calling thread,
 * then run the query inside the callable, map each row to a QuestionAnswer with its constructor
 * plus setId, and close the cursor and release the query in finally.
 */
package com.soldador.largeclasshomework.mvp.model.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class QuestionAnswerDao_Impl implements QuestionAnswerDao {
  /**
   * The database every call runs against; begin/setTransactionSuccessful/endTransaction on it
   * bracket each write.
   */
  private final RoomDatabase __db;

  /**
   * Created once and reused by both add and addSync, so the INSERT text from createQuery is
   * compiled once rather than per insert.
   */
  private final EntityInsertionAdapter<QuestionAnswer> __insertionAdapterOfQuestionAnswer;

  /**
   * Shared compiled DELETE; each acquire must be matched by a release, which
   * deleteAnswerListByLesson does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAnswerListByLesson;

  public QuestionAnswerDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuestionAnswer = new EntityInsertionAdapter<QuestionAnswer>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of 0 for id, so an entity whose id is still 0 is not
        // stored under id 0; a nonzero id is written as given, and OR REPLACE then overwrites any
        // existing row that conflicts on a unique column instead of failing.
        return "INSERT OR REPLACE INTO `question_answer` (`id`,`courseId`,`questionId`,`userId`,`judgeResult`,`answers`,`h5Answers`,`homeworkId`,`questionType`,`questionCategory`,`diyLessonId`,`answerSize`,`questionIndex`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuestionAnswer value) {
        // Placeholder positions follow the column list in createQuery, 1 for id through 13 for
        // questionIndex; reordering either side without the other stores values in the wrong
        // columns.
        stmt.bindLong(1, value.getId());
        // Nullable strings are bound as SQL NULL when absent because bindString does not accept
        // null; the int and long fields go through bindLong directly.
        if (value.getCourseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCourseId());
        }
        if (value.getQuestionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQuestionId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        stmt.bindLong(5, value.getJudgeResult());
        if (value.getAnswers() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAnswers());
        }
        if (value.getH5Answers() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getH5Answers());
        }
        if (value.getHomeworkId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHomeworkId());
        }
        stmt.bindLong(9, value.getQuestionType());
        stmt.bindLong(10, value.getQuestionCategory());
        if (value.getDiyLessonId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDiyLessonId());
        }
        stmt.bindLong(12, value.getAnswerSize());
        stmt.bindLong(13, value.getQuestionIndex());
      }
    };
    this.__preparedStmtOfDeleteAnswerListByLesson = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders run courseId, userId, diyLessonId, homeworkId, which is not the method's
        // argument order, so the binding code maps each argument to its position explicitly. A
        // bound NULL never satisfies "=", so any null argument makes the delete match no rows.
        final String _query = "DELETE FROM question_answer WHERE courseId = (?) AND userId = (?) AND diyLessonId = (?) AND homeworkId = (?)";
        return _query;
      }
    };
  }

  @Override
  public Object add(final QuestionAnswer answer, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped, and endTransaction in finally
        // rolls the insert back before the exception propagates.
        __db.beginTransaction();
        try {
          __insertionAdapterOfQuestionAnswer.insert(answer);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void addSync(final QuestionAnswer answer) {
    // Throws when called from inside a suspending Room transaction, where a blocking transaction
    // on this thread could conflict with the one Room is coordinating.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuestionAnswer.insert(answer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteAnswerListByLesson(final String userId, final String courseId,
      final String diyLessonId, final String homeworkId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement, so every path must release it; the
        // finally block does so after endTransaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnswerListByLesson.acquire();
        // courseId goes to position 1 and userId to position 2, even though userId is the method's
        // first parameter; swapping them would delete nothing or another user's rows.
        int _argIndex = 1;
        if (courseId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, courseId);
        }
        _argIndex = 2;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userId);
        }
        _argIndex = 3;
        if (diyLessonId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, diyLessonId);
        }
        _argIndex = 4;
        if (homeworkId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, homeworkId);
        }
        // Arguments are bound before the transaction opens. The affected row count from
        // executeUpdateDelete is discarded, so removing zero rows still returns Unit.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAnswerListByLesson.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAnswerByQId(final String userId, final String courseId, final String diyLessonId,
      final String questionId, final String homeworkId,
      final Continuation<? super QuestionAnswer> continuation) {
    // Bind order is questionId, courseId, userId, diyLessonId, homeworkId; a null argument binds
    // NULL and matches nothing.
    final String _sql = "SELECT * FROM question_answer WHERE questionId = (?) AND courseId = (?) AND userId = (?) AND diyLessonId = (?) AND homeworkId = (?)";
    // Takes a pooled query sized for five arguments. It is released only inside the callable,
    // after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (questionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, questionId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 4;
    if (diyLessonId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, diyLessonId);
    }
    _argIndex = 5;
    if (homeworkId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, homeworkId);
    }
    // The false flag runs the read outside a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<QuestionAnswer>() {
      @Override
      public QuestionAnswer call() throws Exception {
        // maybeCopy false returns the live cursor rather than an in-memory copy, and null means no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is resolved once before any row is read; getColumnIndexOrThrow
          // throws if the table lacks one of the thirteen columns, instead of returning partly
          // filled objects.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfJudgeResult = CursorUtil.getColumnIndexOrThrow(_cursor, "judgeResult");
          final int _cursorIndexOfAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answers");
          final int _cursorIndexOfH5Answers = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Answers");
          final int _cursorIndexOfHomeworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "homeworkId");
          final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
          final int _cursorIndexOfQuestionCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "questionCategory");
          final int _cursorIndexOfDiyLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "diyLessonId");
          final int _cursorIndexOfAnswerSize = CursorUtil.getColumnIndexOrThrow(_cursor, "answerSize");
          final int _cursorIndexOfQuestionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "questionIndex");
          final QuestionAnswer _result;
          // Only the first row is read. With no ORDER BY, if several rows share all five keys,
          // which one comes back depends on SQLite's scan order. An empty result yields null.
          if(_cursor.moveToFirst()) {
            final String _tmpCourseId;
            // getString returns null for SQL NULL, so absent text columns come back as null
            // fields.
            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
            final String _tmpQuestionId;
            _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final int _tmpJudgeResult;
            _tmpJudgeResult = _cursor.getInt(_cursorIndexOfJudgeResult);
            final String _tmpAnswers;
            _tmpAnswers = _cursor.getString(_cursorIndexOfAnswers);
            final String _tmpH5Answers;
            _tmpH5Answers = _cursor.getString(_cursorIndexOfH5Answers);
            final String _tmpHomeworkId;
            _tmpHomeworkId = _cursor.getString(_cursorIndexOfHomeworkId);
            final int _tmpQuestionType;
            _tmpQuestionType = _cursor.getInt(_cursorIndexOfQuestionType);
            final int _tmpQuestionCategory;
            _tmpQuestionCategory = _cursor.getInt(_cursorIndexOfQuestionCategory);
            final String _tmpDiyLessonId;
            _tmpDiyLessonId = _cursor.getString(_cursorIndexOfDiyLessonId);
            final int _tmpAnswerSize;
            _tmpAnswerSize = _cursor.getInt(_cursorIndexOfAnswerSize);
            final int _tmpQuestionIndex;
            _tmpQuestionIndex = _cursor.getInt(_cursorIndexOfQuestionIndex);
            // The constructor takes every column except id. setId then attaches the stored id, so
            // passing this object back to add targets the same row.
            _result = new QuestionAnswer(_tmpCourseId,_tmpQuestionId,_tmpUserId,_tmpJudgeResult,_tmpAnswers,_tmpH5Answers,_tmpHomeworkId,_tmpQuestionType,_tmpQuestionCategory,_tmpDiyLessonId,_tmpAnswerSize,_tmpQuestionIndex);
            _result.setId(_cursor.getLong(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor before releasing the query runs even when mapping throws, so
          // neither resource is leaked.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<QuestionAnswer>> continuation) {
    final String _sql = "SELECT * FROM question_answer";
    // Zero arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<QuestionAnswer>>() {
      @Override
      public List<QuestionAnswer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfJudgeResult = CursorUtil.getColumnIndexOrThrow(_cursor, "judgeResult");
          final int _cursorIndexOfAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answers");
          final int _cursorIndexOfH5Answers = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Answers");
          final int _cursorIndexOfHomeworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "homeworkId");
          final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
          final int _cursorIndexOfQuestionCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "questionCategory");
          final int _cursorIndexOfDiyLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "diyLessonId");
          final int _cursorIndexOfAnswerSize = CursorUtil.getColumnIndexOrThrow(_cursor, "answerSize");
          final int _cursorIndexOfQuestionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "questionIndex");
          // Sized from getCount so the list does not grow while filling. An empty table gives an
          // empty list, never null.
          final List<QuestionAnswer> _result = new ArrayList<QuestionAnswer>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once.
          while(_cursor.moveToNext()) {
            final QuestionAnswer _item;
            final String _tmpCourseId;
            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
            final String _tmpQuestionId;
            _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final int _tmpJudgeResult;
            _tmpJudgeResult = _cursor.getInt(_cursorIndexOfJudgeResult);
            final String _tmpAnswers;
            _tmpAnswers = _cursor.getString(_cursorIndexOfAnswers);
            final String _tmpH5Answers;
            _tmpH5Answers = _cursor.getString(_cursorIndexOfH5Answers);
            final String _tmpHomeworkId;
            _tmpHomeworkId = _cursor.getString(_cursorIndexOfHomeworkId);
            final int _tmpQuestionType;
            _tmpQuestionType = _cursor.getInt(_cursorIndexOfQuestionType);
            final int _tmpQuestionCategory;
            _tmpQuestionCategory = _cursor.getInt(_cursorIndexOfQuestionCategory);
            final String _tmpDiyLessonId;
            _tmpDiyLessonId = _cursor.getString(_cursorIndexOfDiyLessonId);
            final int _tmpAnswerSize;
            _tmpAnswerSize = _cursor.getInt(_cursorIndexOfAnswerSize);
            final int _tmpQuestionIndex;
            _tmpQuestionIndex = _cursor.getInt(_cursorIndexOfQuestionIndex);
            _item = new QuestionAnswer(_tmpCourseId,_tmpQuestionId,_tmpUserId,_tmpJudgeResult,_tmpAnswers,_tmpH5Answers,_tmpHomeworkId,_tmpQuestionType,_tmpQuestionCategory,_tmpDiyLessonId,_tmpAnswerSize,_tmpQuestionIndex);
            // Same id handling as the single-row lookup: the id is set after construction.
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAnswerListByLesson(final String userId, final String courseId,
      final String diyLessonId, final String homeworkId,
      final Continuation<? super List<QuestionAnswer>> continuation) {
    // Matches the same four keys as deleteAnswerListByLesson, so it returns exactly the rows that
    // delete would remove. Rows with equal questionIndex have no fixed relative order.
    final String _sql = "SELECT * FROM question_answer WHERE courseId = (?) AND userId = (?) AND diyLessonId = (?) AND homeworkId = (?) ORDER BY questionIndex";
    // Four arguments, bound below in SQL order with courseId first, not in parameter order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (diyLessonId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, diyLessonId);
    }
    _argIndex = 4;
    if (homeworkId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, homeworkId);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<QuestionAnswer>>() {
      @Override
      public List<QuestionAnswer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfJudgeResult = CursorUtil.getColumnIndexOrThrow(_cursor, "judgeResult");
          final int _cursorIndexOfAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answers");
          final int _cursorIndexOfH5Answers = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Answers");
          final int _cursorIndexOfHomeworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "homeworkId");
          final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
          final int _cursorIndexOfQuestionCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "questionCategory");
          final int _cursorIndexOfDiyLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "diyLessonId");
          final int _cursorIndexOfAnswerSize = CursorUtil.getColumnIndexOrThrow(_cursor, "answerSize");
          final int _cursorIndexOfQuestionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "questionIndex");
          // No match gives an empty list rather than null, so callers can iterate without a null
          // check.
          final List<QuestionAnswer> _result = new ArrayList<QuestionAnswer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QuestionAnswer _item;
            final String _tmpCourseId;
            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
            final String _tmpQuestionId;
            _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final int _tmpJudgeResult;
            _tmpJudgeResult = _cursor.getInt(_cursorIndexOfJudgeResult);
            final String _tmpAnswers;
            _tmpAnswers = _cursor.getString(_cursorIndexOfAnswers);
            final String _tmpH5Answers;
            _tmpH5Answers = _cursor.getString(_cursorIndexOfH5Answers);
            final String _tmpHomeworkId;
            _tmpHomeworkId = _cursor.getString(_cursorIndexOfHomeworkId);
            final int _tmpQuestionType;
            _tmpQuestionType = _cursor.getInt(_cursorIndexOfQuestionType);
            final int _tmpQuestionCategory;
            _tmpQuestionCategory = _cursor.getInt(_cursorIndexOfQuestionCategory);
            final String _tmpDiyLessonId;
            _tmpDiyLessonId = _cursor.getString(_cursorIndexOfDiyLessonId);
            final int _tmpAnswerSize;
            _tmpAnswerSize = _cursor.getInt(_cursorIndexOfAnswerSize);
            final int _tmpQuestionIndex;
            _tmpQuestionIndex = _cursor.getInt(_cursorIndexOfQuestionIndex);
            _item = new QuestionAnswer(_tmpCourseId,_tmpQuestionId,_tmpUserId,_tmpJudgeResult,_tmpAnswers,_tmpH5Answers,_tmpHomeworkId,_tmpQuestionType,_tmpQuestionCategory,_tmpDiyLessonId,_tmpAnswerSize,_tmpQuestionIndex);
            // The stored id is attached after construction, as in the other reads.
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Returns the pooled query only after the cursor is closed, on success or failure.
          _statement.release();
        }
      }
    }, continuation);
  }
}
