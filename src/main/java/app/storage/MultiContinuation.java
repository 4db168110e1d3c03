/*
 * Does three unrelated jobs, chosen by the constructor and recorded in kind. Kind 0 holds an
 * executor and a CrashCleanupCallable and serves as the success continuation. Kind 1 holds a
 * WorkDatabase_Impl and a WorkTagAdapter and answers queryTags. Kind 2 is a plain pair whose
 * equality, hash and text come from first and second. A method used on the wrong kind fails on its
 * casts or on null fields.
 */
package app.storage;

import android.database.Cursor;

import androidx.room.o_2;
import androidx.work.impl.WorkDatabase_Impl;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import dao.WorkTagAdapter;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class MultiContinuation implements SuccessContinuation
{
    public final int kind;
    public Object first;
    public Object second;

    public MultiContinuation()
    {
        this.kind = 2;
    }

    @Override
    public boolean equals(Object o)
    {
        switch (kind)
        {
            case 2:
                // Equal only when both objects are kind 2 and first and second match under
                // Objects.equals; other kinds compare by identity.
                if (o instanceof MultiContinuation && ((MultiContinuation) o).kind == 2)
                {
                    MultiContinuation p = (MultiContinuation) o;
                    return Objects.equals(p.first, first) && Objects.equals(p.second, second);
                }
                return false;

            default:
                return super.equals(o);
        }
    }

    @Override
    public int hashCode()
    {
        switch (kind)
        {
            case 2:
                // XOR of both hashes, with null counted as 0. Equal pairs have equal parts, so
                // they always hash alike.
                return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());

            default:
                return super.hashCode();
        }
    }

    @Override
    public Task then (Object appSettingsData)
    {
        final CrashCleanupCallable crashCleanupCallable = ((CrashCleanupCallable)second);
        if (appSettingsData == null)
        {
            return Tasks.forResult(null);
        }
        else
        {
            com.google.firebase.crashlytics.internal.common.a_2.b(
                    (com.google.firebase.crashlytics.internal.common.a_2) crashCleanupCallable.controller.crashlyticsController);
            ((com.google.firebase.crashlytics.internal.common.a_2) crashCleanupCallable.controller.crashlyticsController)
                    .m.i(null, (Executor)first);

            ((com.google.firebase.crashlytics.internal.common.a_2) crashCleanupCallable.controller.crashlyticsController)
                    .q.trySetResult(null);
            return Tasks.forResult(null);
        }
    }

    @Override
    public String toString()
    {
        switch (kind)
        {
            case 2:
                return "Pair{" + first + " " + second + "}";

            default:
                return super.toString();
        }
    }

    /**
     * Runs the distinct-tag query for one work spec id on the database in first, and copies column
     * 0 of each row into the list. A null id and a string id are bound by different statement
     * calls. The cursor and statement are released even if reading fails.
     */
    public ArrayList queryTags(String workSpecId)
    {
        final String _sql = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?";
        final o_2 _statement = o_2.e(1, _sql);
        if (workSpecId == null)
        {
            _statement.j(1);
        }
        else
        {
            _statement.l(1, workSpecId);
        }
        ((WorkDatabase_Impl)first).b();
        final Cursor _cursor = ((WorkDatabase_Impl)first).g(_statement);
        try
        {
            final ArrayList _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext())
            {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        }
        finally
        {
            _cursor.close();
            _statement.release();
        }
    }

    public MultiContinuation(WorkDatabase_Impl db)
    {
        this.kind = 1;
        this.first = db;
        this.second = new WorkTagAdapter(db);
    }

    public MultiContinuation (final CrashCleanupCallable crashCleanupCallable, final Executor executor)
    {
        this.kind = 0;
        this.second = crashCleanupCallable;
        this.first = executor;
    }
}
