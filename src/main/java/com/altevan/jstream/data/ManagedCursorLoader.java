package com.altevan.jstream.data;

import android.content.Context;
import android.database.Cursor;

public abstract class ManagedCursorLoader extends android.support.v4.a.a {
    private Cursor cursor;

    @Override
    public void a(Object data) {
        closeCursor((Cursor) data);
    }

    @Override
    public void b(Object data) {
        deliverCursor((Cursor) data);
    }

    @Override
    public Object d() {
        return loadCursor();
    }

    public ManagedCursorLoader(Context context) {
        super(context);
    }

    public void deliverCursor(Cursor cursor) {
        if (j()) {
            // The loader has already been reset.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // Track the result cursor to allow for it to be cleaned up later
            Cursor oldCursor = this.cursor;
            this.cursor = cursor;
            // If the loader is started, we can deliver the results immediately
            if (h()) {
                super.b(cursor);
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
    protected void l() {
        if (cursor != null) {
            deliverCursor(cursor);
        }
        if (s() || cursor == null) {
            n();
        }
    }

    @Override
    protected void p() {
        m();
    }

    public void closeCursor(Cursor realCursor) {
        if (realCursor != null && !realCursor.isClosed()) {
            realCursor.close();
        }
    }

    @Override
    protected void r() {
        super.r();
        p();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
