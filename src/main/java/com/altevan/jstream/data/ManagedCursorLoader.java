package com.altevan.jstream.data;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader that owns the last delivered cursor and closes it when it is replaced, cancelled or
 * reset. Subclasses only supply loadCursor().
 */
public abstract class ManagedCursorLoader extends AsyncTaskLoader<Cursor> {
    private Cursor cursor;

    @Override
    public void onCanceled(Cursor data) {
        // A cancelled load is never delivered, so its cursor has to be closed here.
        closeCursor(data);
    }

    @Override
    public void deliverResult(Cursor data) {
        deliverCursor(data);
    }

    @Override
    public Cursor loadInBackground() {
        return loadCursor();
    }

    public ManagedCursorLoader(Context context) {
        super(context);
    }

    /**
     * A result that arrives after reset has no receiver, so it is closed at once.
     */
    public void deliverCursor(Cursor cursor) {
        if (isReset()) {
            // The loader has already been reset.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // Track the result cursor to allow for it to be cleaned up later
            Cursor oldCursor = this.cursor;
            this.cursor = cursor;
            // If the loader is started, we can deliver the results immediately
            if (isStarted()) {
                super.deliverResult(cursor);
            }

            // Because of the above behavior we don't want to close any cursor that is the same
            // one we received previously.
            if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
                oldCursor.close();
            }
        }
    }

    /*
     ***********************************************************
     Abstract method to be implemented by the subclass and
     returns the Cursor to be delivered to the client
     ***********************************************************/
    public abstract Cursor loadCursor();

    /*
     ***********************************************************
     Delegate directly to the superclass methods. Important here
     is the call to deliverCursor
     ***********************************************************/
    @Override
    protected void onStartLoading() {
        // A cached cursor is redelivered at once. A new query runs only when content changed or
        // nothing is cached yet.
        if (cursor != null) {
            deliverCursor(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    public void closeCursor(Cursor realCursor) {
        if (realCursor != null && !realCursor.isClosed()) {
            realCursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
